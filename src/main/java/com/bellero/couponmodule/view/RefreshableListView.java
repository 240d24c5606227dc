/*
 * A ListView with a footer that loads more items when the user pulls up past the bottom. onScroll
 * tracks whether the last row is on screen. onTouchEvent starts following a drag only then, and
 * moves a state machine through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING while it
 * stretches the footer's bottom padding. changeHeaderViewByState updates the footer's text and
 * progress bar for each state. Releasing in RELEASE_To_REFRESH calls the listener, and the owner
 * must call onRefreshComplete to get back to DONE.
 */
package com.bellero.couponmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellero.couponmodule.R;
import com.bellero.couponmodule.tool.BelleRoLog;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "listview";

	/**
	 * Finger travel is divided by this before it is compared with the footer height or added to
	 * its padding.
	 */
	private static final int RATIO = 3;

	private static final int PULL_To_REFRESH = 1;

	private static final int RELEASE_To_REFRESH = 0;

	private static final int REFRESHING = 2;

	private static final int DONE = 3;

	private static final int LOADING = 4;

	private LayoutInflater inflater;

	private LinearLayout bottomView;

	private TextView tipsTextview;

 
	private ProgressBar progressBar;


	private int startY;

	private int state;

	private boolean isBack;

	private OnRefreshListener refreshListener;

 
	/**
	 * True once startY has been recorded for the current gesture. ACTION_UP clears it so the next
	 * gesture records a new start point.
	 */
	private boolean isRecored;

	private int headContentWidth;

	private int headContentHeight;

	private boolean isRefreshable;

	/**
	 * The footer is counted here, just as in getAdapter().getCount(). With 10 rows plus the
	 * footer, firstVisibleItem 5 and 6 visible items give 11, which equals the count, so the list
	 * is at its bottom.
	 */
	private int lastItemIndex;// 当前Listview中最后一个item位置

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItemIndex = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 初始化方法
	 * 
	 * @param context
	 */
	private void init(Context context) {

		setCacheColorHint(0);
 

		inflater = LayoutInflater.from(context);
		bottomView = (LinearLayout) inflater
				.inflate(R.layout.view_head, null);

		progressBar = (ProgressBar) bottomView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) bottomView
				.findViewById(R.id.head_tipsTextView);

	
		// Measures the footer before layout so that headContentHeight is known for the drag
		// thresholds.
		measureView(bottomView);
		headContentHeight = bottomView.getMeasuredHeight();
		headContentWidth = bottomView.getMeasuredWidth();

		bottomView.setPadding(0, 0, 0, 0);
		bottomView.invalidate();

		addFooterView(bottomView, null, false);
		// lastItemIndex is updated only while this view stays its own scroll listener.
		setOnScrollListener(this);

		state = DONE;
		isRefreshable = true;
	}

 

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (isRefreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				BelleRoLog.e("list Size:" + this.getAdapter().getCount());
				// Starts tracking on touch-down only when the bottom is already visible;
				// ACTION_MOVE below can also start tracking once the list has scrolled to the
				// bottom.
				if (lastItemIndex == this.getAdapter().getCount() && !isRecored) {
					isRecored = true;
					startY = (int) ev.getY();
					Log.v(TAG, "上拉更新");
				}
				break;

			case MotionEvent.ACTION_UP:

				// A release while still in PULL_To_REFRESH means the user did not pull far enough,
				// so nothing loads. Only RELEASE_To_REFRESH triggers the listener.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();

						Log.v(TAG, "更新完畢");
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();

						Log.v(TAG, "更新中");
					}
				}

				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();

				if (!isRecored && lastItemIndex == this.getAdapter().getCount()) {
					isRecored = true;
					startY = tempY;
				}
				// The three state blocks below run in order during one move event, so a state set
				// by an earlier block is checked again in a later one. For example, DONE becomes
				// PULL_To_REFRESH and gets its padding in the same event.
				if (state != REFRESHING && isRecored && state != LOADING) {

					Log.v(TAG, "status: " + state);

					if (state == RELEASE_To_REFRESH) {
						// 上拉獲取数据
						setSelection(this.getAdapter().getCount());
						// 往上推了一段距離
						if ((startY - tempY) / RATIO < headContentHeight
								&& startY - tempY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
							Log.v(TAG, "上拉更新");
						} else if (startY - tempY <= 0) {
							// 往回推

							state = DONE;
							changeHeaderViewByState();
							Log.v(TAG, "更新完畢");
						}
					}
					if (state == PULL_To_REFRESH) {
						Log.v(TAG, "上拉中");
						setSelection(this.getAdapter().getCount());
						// Example with headContentHeight 60: pulling up 150px gives 50, so the
						// state stays PULL_To_REFRESH with padding 110; pulling up 200px gives 66,
						// which is above 60, so the state becomes RELEASE_To_REFRESH.
						if ((startY - tempY) / RATIO > headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;

							changeHeaderViewByState();
							Log.v(TAG, "放開更新");
						} else if (startY - tempY <= 0) {
							state = DONE;
							changeHeaderViewByState();
							Log.v(TAG, "更新完畢");

						}
					}
					// 更新状态完畢後再往上拉，轉為上拉狀態
					if (state == DONE) {
						if (startY - tempY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					// 更新底部空间的偏移
					if (state == PULL_To_REFRESH)
						bottomView.setPadding(0, 0, 0, headContentHeight * 1
								+ (startY - tempY) / RATIO);
					// The bottom padding grows with the pull, so the footer stretches as the user
					// pulls up.
					if (state == RELEASE_To_REFRESH)
						bottomView.setPadding(0, 0, 0, headContentHeight * 1
								+ (startY - tempY) / RATIO);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	 
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);

			tipsTextview.setText(this.getContext().getString(
					R.string.list_refresh));

			break;

		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);

			// Clears the isBack flag that was set on entering RELEASE_To_REFRESH; the footer shows
			// the pull text in either case.
			if (isBack) {
				isBack = false;
				tipsTextview.setText(this.getContext().getString(
						R.string.list_up_refresh));
			} else {
				//往上推，更改內容
				tipsTextview.setText(this.getContext().getString(
						R.string.list_up_refresh));
			}
 
			break;

		case REFRESHING:
			// REFRESHING and DONE both set the padding back to 0, which removes the stretch left
			// by the drag.
			bottomView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
		 
			tipsTextview.setText(this.getContext().getString(
					R.string.list_refreshing));
		
			break;
		case DONE:
			bottomView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.GONE);
			
			tipsTextview.setText(this.getContext().getString(
					R.string.list_get_more));
		 
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Setting a listener also turns refreshing back on, even after setRefreshable(false).
		isRefreshable = true;
	}

	public void setRefreshable( boolean isRefreshable ){
		this.isRefreshable = isRefreshable;
		if( this.isRefreshable ){
			tipsTextview.setText(this.getContext().getString( R.string.list_get_more ));
			tipsTextview.setVisibility( View.VISIBLE );
			bottomView.setVisibility( View.VISIBLE );
		}else{
			tipsTextview.setText("");
			tipsTextview.setVisibility( View.GONE );
			bottomView.setVisibility( View.GONE );
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 預先測量 view，以取得其寬高
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A view inflated with a null parent has no layout params, so the default is a full-width,
		// wrap-content height.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		// Only a fixed positive height is measured exactly; wrap-content and match-parent are
		// measured with UNSPECIFIED so the footer reports its natural height.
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
