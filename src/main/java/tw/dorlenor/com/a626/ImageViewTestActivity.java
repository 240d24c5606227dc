/*
 * Shows the image from the "path" extra in a PicImageView built in code, scaled with FIT_CENTER so
 * it fits the screen and keeps its proportions.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;
import android.widget.ImageView;

import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * The full-size picture at "path" (a URL).
 */
public class ImageViewTestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PicImageView picture = new PicImageView(this);
		picture.mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
		picture.setPic(getIntent().getStringExtra("path"));
		setContentView(picture);
	}
}
