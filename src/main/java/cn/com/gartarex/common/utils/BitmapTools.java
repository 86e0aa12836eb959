package cn.com.gartarex.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapTools {

	/**
	 * Decodes the image resource in RGB_565, which takes half the memory of ARGB_8888, and wraps
	 * it in a BitmapDrawable.
	 */
	public static Drawable getBitMap(Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = resources.openRawResource(resId);
		// If decoding fails, bitmap stays null and the drawable is still built around it.
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} finally {
			// The stream is closed even when decoding throws. A failed close is only logged, so
			// the decoded bitmap is still returned.
			try {
				is.close();
			} catch (IOException e) {
				KLog.e("BitmapTools", "close: " + e.getMessage());
			}
		}
		return new BitmapDrawable(resources, bitmap);
	}
}
