package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's list inside a scroll view: the same as the member library's, as tall as its rows.
 */
public class MyListView extends com.bellero.lcrmlibrary.view.MyListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
