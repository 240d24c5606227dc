package tw.dorlenor.com.a626;

import android.os.Bundle;

import tw.dorlenor.com.a626.view.Type1GalleryView;

/**
 * Shows an album's photos ("list", with "titles") in the gallery, from "position".
 */
public class GalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Type1GalleryView gallery = new Type1GalleryView(this, getIntent().getStringArrayListExtra("list"),
				getIntent().getStringArrayListExtra("titles"));
		setContentView(gallery);
		gallery.setCurrentImage(getIntent().getIntExtra("position", 0));
	}
}
