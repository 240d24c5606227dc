package com.bellero.lcrmlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellero.lcrmlibrary.R;

/**
 * The back button of the title bar (view_title_bar): a tap closes its screen.
 */
public class BackButton extends RelativeLayout {
	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity screen = (Activity) getContext();
				screen.finish();
				screen.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
