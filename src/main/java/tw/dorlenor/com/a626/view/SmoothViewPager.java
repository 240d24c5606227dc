/*
 * Adds nothing to ViewPager; its one constructor just passes the context and XML attributes up, so
 * layouts can inflate it.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screens' banner pager.
 */
public class SmoothViewPager extends ViewPager {
	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
