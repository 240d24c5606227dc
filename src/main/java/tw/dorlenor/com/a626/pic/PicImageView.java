package tw.dorlenor.com.a626.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.dorlenor.com.a626.R;

/**
 * A picture loaded by URL, in the ImageView mPic (pic_imageView).
 */
public class PicImageView extends RelativeLayout {
	public ImageView mPic;
	private String mUrl;

	public PicImageView(Context context) {
		super(context);
		init();
	}

	public PicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_pic_image, this, true);
		mPic = (ImageView) findViewById(R.id.pic_imageView);
	}

	public void setPic(String url) {
		setPic(url, false);
	}

	/** With clear, the old picture goes at once instead of staying until the new one is loaded. */
	public void setPic(final String url, boolean clear) {
		mUrl = url;
		if (clear) {
			mPic.setImageDrawable(null);
		}
		ImageLoader.getPicBitmap(getContext(), url, new LoadCallback() {
			@Override
			public void result(int status, String message, Object data) {
				if (status == LOAD_SUCCESS && url.equals(mUrl)) {
					mPic.setImageBitmap((Bitmap) data);
				}
			}
		});
	}
}
