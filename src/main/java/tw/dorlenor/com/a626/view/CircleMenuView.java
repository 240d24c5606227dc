package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.object.ModuleObject;
import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * The modules' icons on a wheel of radius mRadius centred at the bottom middle of the view, a fixed
 * angle apart so that none covers its neighbour. Only the icons on the upper arc that fit on the
 * view show; a drag across the icons turns the wheel to bring the others into view. A tap on an icon
 * tells the listener its index in the modules.
 */
public class CircleMenuView extends FrameLayout {
	public int mRadius;
	private List<ModuleObject> mModules = new ArrayList<ModuleObject>();
	private OnClickIconListener mListener;
	/** The angle from the top of the first icon; null until the wheel is first laid out. */
	private Double mTurn;
	private float mLastX;
	private boolean mTurning;

	public interface OnClickIconListener {
		void OnSelect(int key);
	}

	public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setModules(List<ModuleObject> modules) {
		mModules = modules;
	}

	public void setOnClickListener(OnClickIconListener listener) {
		mListener = listener;
	}

	/** Builds one icon with its name per module. */
	public void setupViews() {
		removeAllViews();
		mTurn = null;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mModules.size(); i++) {
			final int key = i;
			View item = inflater.inflate(R.layout.view_circle_menu_item, this, false);
			((TextView) item.findViewById(R.id.item_module_name)).setText(mModules.get(i).title);
			if (!mModules.get(i).icon.equals("")) {
				((PicImageView) item.findViewById(R.id.item_module_icon)).setPic(mModules.get(i).icon);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.OnSelect(key);
					}
				}
			});
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mTurning = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			mTurning = true;
		}
		return mTurning;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTurning && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTurn != null) {
			mTurn += (ev.getX() - mLastX) / mRadius;
			mLastX = ev.getX();
			requestLayout();
		}
		return mTurning;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int width = 0, height = 0;
		for (int i = 0; i < count; i++) {
			width = Math.max(width, getChildAt(i).getMeasuredWidth());
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		// icons a chord of their diagonal apart, shown where they fit above the centre and inside the sides
		double step = 2 * Math.asin(Math.min(1, Math.hypot(width, height) / (2.0 * mRadius)));
		double span = Math.min(Math.asin(Math.min(1, (right - left - width) / (2.0 * mRadius))),
				Math.acos(Math.min(1, height / (2.0 * mRadius))));
		double first = Math.min(-(count - 1) * step / 2, span - (count - 1) * step);
		double last = Math.max(-span, -(count - 1) * step / 2);
		mTurn = Math.max(first, Math.min(last, mTurn == null ? last : mTurn));
		int centreX = (right - left) / 2;
		int centreY = bottom - top;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double angle = mTurn + i * step;
			child.setVisibility(Math.abs(angle) <= span + 1e-6 ? VISIBLE : INVISIBLE);
			int x = centreX + (int) (mRadius * Math.sin(angle)) - child.getMeasuredWidth() / 2;
			int y = centreY - (int) (mRadius * Math.cos(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
