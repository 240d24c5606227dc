package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the cropper's screen: crops the centre of the picture to the asked aspect ratio,
 * scales it to the asked size, saves it as a JPEG in the cache and answers its file Uri.
 */
public class CropImageActivity extends Activity {
    static final String RESULT_URI = "cropped";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int aspectX = getIntent().getIntExtra("aspectX", 1);
            int aspectY = getIntent().getIntExtra("aspectY", 1);
            int w = source.getWidth();
            int h = w * aspectY / aspectX;
            if (h > source.getHeight()) {
                h = source.getHeight();
                w = h * aspectX / aspectY;
            }
            // The library lets the user choose the crop; this stub always takes the centred
            // window.
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int width = getIntent().getIntExtra("width", 0);
            int height = getIntent().getIntExtra("height", 0);
            if (width > 0 && height > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
            }
            File file = new File(getCacheDir(), "cropped.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(RESULT_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            // Failure gives RESULT_CANCELED here; the library instead answers its own error result
            // code.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
