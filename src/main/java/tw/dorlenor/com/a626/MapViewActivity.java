/*
 * Shows one place from intent extras and offers a button that opens a geo: URI for it in an app
 * handling ACTION_VIEW. lat and lng stay strings and are inserted unchanged into both the
 * coordinate text and the URI.
 */
package tw.dorlenor.com.a626;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * A place: its title, picture, phone, text and coordinates ("title", "img", "tel", "content",
 * "lat", "lng"), with a link that opens the coordinates in a map app.
 */
public class MapViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);
		final Intent extras = getIntent();
		final String lat = extras.getStringExtra("lat");
		final String lng = extras.getStringExtra("lng");
		((TextView) findViewById(R.id.bar_title)).setText(extras.getStringExtra("title"));
		((TextView) findViewById(R.id.map_tel)).setText(extras.getStringExtra("tel"));
		((TextView) findViewById(R.id.map_content)).setText(extras.getStringExtra("content"));
		((TextView) findViewById(R.id.map_coords)).setText(lat + ", " + lng);
		String img = extras.getStringExtra("img");
		// The picture loads only for a non-empty "img". Otherwise the view stays as the layout
		// defines it.
		if (img != null && !img.equals("")) {
			((PicImageView) findViewById(R.id.map_img)).setPic(img);
		}
		findViewById(R.id.map_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: lat "25.03", lng "121.56" and title "A B" give
				// geo:25.03,121.56?q=25.03,121.56(A%20B). Uri.encode escapes the title's spaces.
				// If no app handles the intent, startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + ","
						+ lng + "(" + Uri.encode(extras.getStringExtra("title")) + ")")));
			}
		});
	}
}
