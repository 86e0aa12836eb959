/*
 * Stand-in for the KLog logging library, which no registry serves: the members the app calls,
 * written over android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {

	private static final String TAG = "KLog";
	private static boolean isShowLog = true;

	public static void init(boolean showLog) {
		isShowLog = showLog;
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isShowLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
