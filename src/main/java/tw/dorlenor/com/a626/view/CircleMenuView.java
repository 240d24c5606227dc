package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.object.ModuleObject;
import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * The modules' icons on the upper arc of a circle of radius mRadius centred at the bottom middle
 * of the view. A tap on an icon tells the listener its index in the modules.
 */
public class CircleMenuView extends FrameLayout {
	public int mRadius;
	private List<ModuleObject> mModules = new ArrayList<ModuleObject>();
	private OnClickIconListener mListener;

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
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int centreX = (right - left) / 2;
		int centreY = bottom - top;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double angle = Math.PI + Math.PI * (i + 1) / (count + 1);
			int x = centreX + (int) (mRadius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = centreY + (int) (mRadius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
