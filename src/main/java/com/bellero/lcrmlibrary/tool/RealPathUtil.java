/*
 * All three entry points share one lookup. A file Uri gives its own path, and any other Uri is
 * queried for the media DATA column. The lookup gives null when the query returns no cursor or no
 * row. The cursor is closed in finally, even when reading throws.
 */
package com.bellero.lcrmlibrary.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked picture's Uri, where the provider tells it.
 */
public class RealPathUtil {
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		return getRealPathFromURI_API11to18(context, uri);
	}

	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		return getRealPathFromURI_API11to18(context, uri);
	}
}
