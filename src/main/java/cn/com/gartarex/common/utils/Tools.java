package cn.com.gartarex.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Small helpers for resources.
 */
public class Tools {

	/**
	 * Applies the locale to the app's resources.
	 */
	public static void setLanguage(Context context, Locale locale) {
		Resources resources = context.getResources();
		// A copy is changed, not the configuration object the resources hand out.
		Configuration config = new Configuration(resources.getConfiguration());
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Converts dp to pixels: dp times the screen density, rounded.
	 */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// For example, 10 dp at density 1.5 gives 15 px, and 5 dp gives 7.5, rounded to 8.
		return Math.round(dp * density);
	}
}
