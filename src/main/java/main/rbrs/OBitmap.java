/*
 * Static helpers that decode a bitmap from a resource id or from a file in the assets folder. The
 * asset stream is closed whether or not decoding succeeds, and a read failure is logged under the
 * tag WEB.
 */
package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class OBitmap {
	public static Bitmap LoadBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * Returns null when the asset can't be read.
	 */
	public static Bitmap LoadBitmapAssets(Resources res, String path) {
		try {
			InputStream is = res.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.d("WEB", "LoadBitmapAssets " + path + ": " + e);
			return null;
		}
	}
}
