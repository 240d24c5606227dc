/*
 * Both constructors only pass through to ImageView. setPic hands a non-empty URL to Picasso, which
 * loads it into this view; a null or empty URL is ignored, and the current picture stays.
 */
package com.bellero.lcrmlibrary.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An ImageView that loads its picture from a URL.
 */
public class PicImageView extends ImageView {
	public PicImageView(Context context) {
		super(context);
	}

	public PicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPic(String url) {
		if (url != null && !url.equals("")) {
			Picasso.with(getContext()).load(url).into(this);
		}
	}
}
