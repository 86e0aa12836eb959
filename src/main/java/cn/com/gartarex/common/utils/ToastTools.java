package cn.com.gartarex.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts.
 */
public class ToastTools {

	/**
	 * Shows the message in a short toast.
	 */
	public static void showToast(Context context, String msg) {
		// Must be called on a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
