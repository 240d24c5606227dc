package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper library (not served): CropImage.activity(uri) starts
 * CropImageActivity, which crops the picture and answers its Uri with request code 203.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // A null Intent throws here, while the library's method returns null for it.
        return new ActivityResult((Uri) data.getParcelableExtra(CropImageActivity.RESULT_URI));
    }

    /** What to crop and how. */
    public static final class ActivityBuilder {
        private final Uri uri;
        private int aspectX = 1;
        private int aspectY = 1;
        private int width;
        private int height;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(uri)
                    .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                    .putExtra("width", width).putExtra("height", height);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped picture. */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
