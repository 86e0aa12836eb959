package cn.com.gartarex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.socks.library.KLog;

import java.net.NetworkInterface;

/**
 * Static helpers that read information about the device and this app.
 */
public class PhoneInfoTools {

	private static final String TAG = "PhoneInfoTools";

	/** Returned by getSerial when the device gives no usable serial. */
	private static final String UNKNOWN = "UNKNOWN";

	/**
	 * Returns the string value of the application's meta-data entry with the given key, or null
	 * when there is no such entry.
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all. getString also
			// gives null for a missing key or a value that is not a string.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			KLog.e(TAG, "getAppMetaData: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Whether there is an active network and it is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, hence the null check.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Logs the screen size in pixels and its density.
	 */
	public static void showScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		KLog.i(TAG, "screen width = " + dm.widthPixels + ", height = " + dm.heightPixels
				+ ", density = " + dm.density + ", densityDpi = " + dm.densityDpi);
	}

	/**
	 * This app's versionCode, 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			KLog.e(TAG, "getVersionCode: " + e.getMessage());
			return 0;
		}
	}

	/**
	 * The device serial, or "UNKNOWN" when there is none; never null.
	 */
	public static String getSerial() {
		String serial = Build.SERIAL;
		// null, empty and the platform's own unknown marker all map to this class's UNKNOWN, so
		// callers never get null.
		if (serial == null || serial.length() == 0 || Build.UNKNOWN.equals(serial)) {
			return UNKNOWN;
		}
		return serial;
	}

	/**
	 * The telephony device id, or "" when the system does not give it.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			KLog.e(TAG, "getIMEI: " + e.getMessage());
			return "";
		}
	}

	/**
	 * The device's MAC address as "aa:bb:cc:dd:ee:ff": that of the wired port eth0 when there is
	 * one, else the Wi-Fi one, else "".
	 */
	public static String getBoxMac(Context context) {
		String mac = getInterfaceMac("eth0");
		// The wired address wins. Wi-Fi is only asked when eth0 is absent or has no hardware
		// address.
		if (mac.length() > 0) {
			return mac;
		}
		WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			// Lower-cased to match the format of the eth0 branch.
			return info.getMacAddress().toLowerCase();
		}
		return "";
	}

	/**
	 * The hardware address of the named network interface, or "" when it is absent or has none.
	 */
	private static String getInterfaceMac(String name) {
		try {
			NetworkInterface ni = NetworkInterface.getByName(name);
			if (ni == null) {
				return "";
			}
			byte[] address = ni.getHardwareAddress();
			// A null or empty hardware address counts the same as a missing interface.
			if (address == null || address.length == 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < address.length; i++) {
				if (i > 0) {
					sb.append(':');
				}
				// & 0xff gives an int in 0..255, and %02x pads it to two digits: 10 gives "0a",
				// 171 gives "ab".
				sb.append(String.format("%02x", address[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			KLog.e(TAG, "getInterfaceMac: " + e.getMessage());
			return "";
		}
	}
}
