package com.bellero.lcrmlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The login screen's background video view.
 */
public class MyVideoView extends VideoView {
	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
