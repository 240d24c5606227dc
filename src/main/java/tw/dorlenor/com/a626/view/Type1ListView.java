/*
 * Provides a ListView with a fixed header and a non-selectable footer that stretches when pulled
 * down. When the first row is showing and the finger drags down, the header's top padding grows
 * with the drag, and releasing resets it. onScroll records the first visible position, which
 * onTouchEvent checks before it starts tracking. state moves from DONE to TOP_PULL_To_REFRESH and
 * back. Every touch still passes to ListView's own handling, so normal scrolling continues.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import tw.dorlenor.com.a626.R;

public class Type1ListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private static final String TAG = "listview";
	private static final int TOP_PULL_To_REFRESH = 1;
	private static final int DONE = 3;
	private static final int RATIO = 3;
	private boolean isRecored;
	/**
	 * lastItemIndex receives the visible row count from onScroll, not a position.
	 */
	private int startY, firstItemIndex,lastItemIndex;
	private int state;
	private boolean isBack;
	private LinearLayout headView,bottomView;
	Context mContext;
	public Type1ListView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public Type1ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);
		
	
		headView = (LinearLayout) inflater.inflate(R.layout.view_type1_header, null);
		bottomView = (LinearLayout) inflater.inflate(R.layout.view_type1_bottom, null);
        addFooterView(bottomView, null, false);
		// Measures the header before it is added, so it has a natural height even though it is not
		// yet laid out.
		measureView(headView);
		headView.setPadding(0, 0, 0,0);
		headView.invalidate();
		addHeaderView(headView, null, false);
		this.setOnScrollListener(this);
		state = DONE;
		
	}
	public void removeHeaderFoot(){
		removeHeaderView(headView);
		removeFooterView(bottomView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisibleItem;
        this.lastItemIndex = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the first row is showing, so a drag in the middle of the
			// list does not stretch the header.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) ev.getY();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			// A drag that reaches the top mid-gesture starts tracking from the point where it
			// arrived.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored) {
				if (state == DONE) {
					// Only downward movement from the start point enters the pull state. An upward
					// drag leaves the state at DONE.
					if (tempY - startY > 0) {
						state = TOP_PULL_To_REFRESH;
					}
				}
				if (state == TOP_PULL_To_REFRESH) {
					// Padding is a third of the drag: a 90 px pull gives 30 px of top padding; a
					// drag back above the start gives none.
					headView.setPadding(0, Math.max(0, tempY - startY) / RATIO, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing (or losing the gesture to a parent) clears the padding and scrolls back
			// to the first row.
			if (state == TOP_PULL_To_REFRESH) {
				state = DONE;
				headView.setPadding(0, 0, 0,0);
				setSelection(0);
			}
			isRecored = false;
			isBack = false;
			break;
		}
		// The event always goes on to ListView, so scrolling and taps keep working during a pull.
		return super.onTouchEvent(ev);
	}

	

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the header's layout params with no parent size. Height is exact when
		// the params give a positive value and unspecified otherwise, so wrap_content measures to
		// the content.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	
}
