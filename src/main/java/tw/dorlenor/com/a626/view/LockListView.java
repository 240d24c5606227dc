package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose scrolling can be locked, so that a pager in its header can be swiped.
 */
public class LockListView extends ListView {
	private boolean mLock;

	public LockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLock(boolean lock) {
		mLock = lock;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mLock && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLock && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
