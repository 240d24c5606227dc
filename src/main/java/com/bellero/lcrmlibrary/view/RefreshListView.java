/*
 * Adds a pull-up-to-load footer to a ListView. When the list is scrolled to its end and the user
 * drags upward, the footer stretches and its text changes, and releasing past a threshold calls
 * OnRefreshListener.onRefresh(). onScroll keeps lastItemIndex current. onTouchEvent uses it to
 * decide whether a gesture starts at the end of the list, then walks a small state machine, and
 * changeHeaderViewByState() redraws the footer for each state. The state stays REFRESHING until
 * the owner calls onRefreshComplete(), and all of this runs only while isRefreshable is true.
 */
package com.bellero.lcrmlibrary.view;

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

import com.bellero.lcrm.tool.BelleRoLog;
import com.bellero.lcrmlibrary.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "listview";

    /**
     * Footer states; REFRESHING and LOADING both stop drag handling and the release action until
     * the state is set back to DONE.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;

    /**
     * Drag damping: finger travel is integer-divided by this before it is compared with or added
     * to the footer height, so 90 px of travel counts as 30.
     */
    private static final int RATIO = 3;

    private LayoutInflater inflater;
    private LinearLayout   bottomView;
    private ProgressBar    progressBar;
    private TextView       tipsTextview;

    /**
     * Natural height of the footer content, measured once in init(); it is both the threshold for
     * release state and the base of the stretched bottom padding.
     */
    private int  headContentHeight;
    private int  headContentWidth;
    /**
     * Y where the current gesture was recorded; distances are startY minus the current Y, positive
     * when the finger moves up.
     */
    private int  startY;
    /**
     * One past the last visible position, set by onScroll; it equals the adapter count when the
     * last row, the footer, is on screen.
     */
    private int  lastItemIndex;
    private int  state;

    private boolean isBack;
    /**
     * True once a start point is taken for the current gesture; ACTION_UP clears it so the next
     * gesture records afresh.
     */
    private boolean isRecored;
    private boolean isRefreshable;

    private OnRefreshListener refreshListener;


    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // A hint colour of 0 is transparent, so the list's own background shows through while
        // scrolling.
        setCacheColorHint(0);

        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view has no layout params yet and measureView falls back
        // to MATCH_PARENT by WRAP_CONTENT.
        bottomView = (LinearLayout) inflater.inflate(R.layout.view_head, null);

        progressBar = (ProgressBar) bottomView.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) bottomView.findViewById(R.id.head_tipsTextView);

        // The footer is measured by hand because no layout pass has run yet, and its height is
        // needed as the threshold.
        measureView(bottomView);
        headContentHeight = bottomView.getMeasuredHeight();
        headContentWidth = bottomView.getMeasuredWidth();

        bottomView.setPadding(0, 0, 0, 0);
        bottomView.invalidate();

        // Added as a non-selectable footer, so taps on it do not act as item clicks.
        addFooterView(bottomView, null, false);
        setOnScrollListener(this);

        state = DONE;
        isRefreshable = true;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10, 6 visible gives 16; with 15 rows plus the footer the count is
        // 16, so a drag may start.
        lastItemIndex = firstVisibleItem + visibleItemCount;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whatever happens here, super.onTouchEvent still runs below, so normal scrolling is never
        // blocked.
        if (isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    BelleRoLog.e("list Size:" + getAdapter().getCount());
                    // The count from getAdapter() includes the footer added in init(), so this
                    // matches only when the list is at its end.
                    if (lastItemIndex == getAdapter().getCount() && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                        Log.v(TAG, "");
                    }
                break;

                case MotionEvent.ACTION_UP:

                    // Releasing in pull state cancels; releasing in release state starts the
                    // refresh and fires the listener once.
                    if (state != REFRESHING && state != LOADING) {
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            changeHeaderViewByState();

                            Log.v(TAG, "");
                        }
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();

                            Log.v(TAG, "");
                        }
                    }

                    isRecored = false;
                    isBack = false;

                break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();

                    // Records here too, for gestures whose ACTION_DOWN came before the list
                    // reached its end.
                    if (!isRecored && lastItemIndex == getAdapter().getCount()) {
                        isRecored = true;
                        startY = tempY;
                    }

                    // the footer is pulled upwards, so the distance is startY - tempY
                    if (state != REFRESHING && isRecored && state != LOADING) {

                        Log.v(TAG, "status: " + state);

                        // do RELEASE_TO_REFRESH status

                        if (state == RELEASE_To_REFRESH) {
                            // The state checks below run one after another, so a single move can
                            // pass through more than one state.
                            setSelection(getAdapter().getCount());

                            // With headContentHeight 60, a 90 px drag gives 30 < 60, so release
                            // drops back to pull; moving below the start point returns to DONE.
                            if (((startY - tempY) / RATIO < headContentHeight)
                                && (startY - tempY) > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState();

                                Log.v(TAG, "");
                            } else if (startY - tempY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();

                                Log.v(TAG, "");
                            }

                        }
                        // do PULL_TO_REFRESH status
                        if (state == PULL_To_REFRESH) {
                            Log.v(TAG, "");

                            setSelection(getAdapter().getCount());

                            // With headContentHeight 60, a 240 px drag gives 80 > 60, so pull
                            // becomes release.
                            if (((startY - tempY) / RATIO) > headContentHeight) {
                                state = RELEASE_To_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();

                                Log.v(TAG, "");
                            } else if (startY - tempY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();

                                Log.v(TAG, "");
                            }
                        }

                        // done status
                        if (state == DONE) {
                            // Any upward movement from DONE starts pull state, and the padding
                            // below is applied in the same move.
                            if (startY - tempY > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState();
                            }

                        }

                        // Bottom padding is height plus damped travel: 60 + 240/3 = 140 px for the
                        // example above.
                        if (state == PULL_To_REFRESH) {
                            bottomView.setPadding(0, 0, 0, headContentHeight * 1
                                + ((startY - tempY) / RATIO));

                        }

                        if (state == RELEASE_To_REFRESH) {
                            bottomView.setPadding(0, 0, 0, headContentHeight * 1
                                + ((startY - tempY) / RATIO));
                        }

                    }

                break;

                default:
                break;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Only this method and the REFRESHING and DONE cases reset the padding; the drag code sets it
     * while stretching.
     */
    private void changeHeaderViewByState() {
        switch (state) {
        case RELEASE_To_REFRESH:
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);

            tipsTextview.setText(getContext().getString(R.string.list_refresh));
        break;

        case PULL_To_REFRESH:
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);

            if (isBack) {
                isBack = false;
                tipsTextview.setText(getContext().getString(R.string.list_up_refresh));
            } else {
                tipsTextview.setText(getContext().getString(R.string.list_up_refresh));
            }

        break;

        case REFRESHING:
            bottomView.setPadding(0, 0, 0, 0);

            progressBar.setVisibility(View.VISIBLE);

            tipsTextview.setText(getContext().getString(R.string.list_refreshing));

        break;
        case DONE:
            bottomView.setPadding(0, 0, 0, 0);

            progressBar.setVisibility(View.GONE);

            tipsTextview.setText(getContext().getString(R.string.list_get_more));
        break;
        }
    }


    /**
     * Registering a listener also turns touch handling back on.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }


    /**
     * Disabling hides the footer text but leaves the footer view in the list.
     */
    public void setRefreshable(boolean isRefreshable) {
        this.isRefreshable = isRefreshable;
        if (isRefreshable) {
            tipsTextview.setText(getContext().getString(R.string.list_get_more));
            tipsTextview.setVisibility(View.VISIBLE);
        } else {
            tipsTextview.setText("");
            tipsTextview.setVisibility(View.GONE);
        }
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }


    /**
     * Must be called after a refresh finishes, or the list stays in REFRESHING and ignores further
     * pulls.
     */
    public void onRefreshComplete() {
        state = DONE;

        changeHeaderViewByState();

    }


    /**
     * With no listener set, a release still enters REFRESHING but nothing is notified.
     */
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }


    // 估算headView的width以及height
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; WRAP_CONTENT or MATCH_PARENT measure
        // unbounded, so the content sets the height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Overload for BaseAdapter that simply forwards to ListView.setAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

}
