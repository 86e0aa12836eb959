package cn.com.gartarex.common.utils;

import android.content.Context;
import android.os.Environment;

/**
 * File locations.
 */
public class FileTools {

	/**
	 * The path of the update APK: the package name plus ".apk" at the root of the external
	 * storage, which the installer can read through a file:// Uri.
	 */
	public static String getFilePath(Context context) {
		// The path depends only on the package name, so every call gives the same file. For
		// example, package a.b gives <root>/a.b.apk.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + ".apk";
	}
}
