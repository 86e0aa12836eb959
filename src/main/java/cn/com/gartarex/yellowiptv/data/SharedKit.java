/*
 * Persists app settings and device identity in one private SharedPreferences file. Every setter
 * opens an editor, writes a single key and calls commit(), which writes synchronously; its success
 * result is ignored. Every getter supplies its own default, so a value read before it was ever
 * saved comes back as that default rather than failing.
 */
package cn.com.gartarex.yellowiptv.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import cn.com.gartarex.yellowiptv.R;

public class SharedKit {

	/**
	 * 制定SharedPreferences名字
	 */
	private static final String SHARED_NAME = "examination";
	private static final String LOGIN_KEY = "isLogin";
	private static final String UPDATE_KEY = "upDateTime";
	private static final String IS_FIRST = "firstRun";
	private static final String IMEI = "IMEI";
	private static final String ACTIVATE_CODE = "activate_code";
	private static final String PACKAGE_ID = "packageId";
	private static final String BACKGROUD = "background";
	private static final String MAC = "mac";
	private static final String SERIAL_NUMBER = "serial";
	private static final String LANGUAGE = "language";
	private static final String STYLE = "style";
	private static final String EXPIRES = "expires";
	private static final String LANGUAGE_NAME = "language_name";
	
	
	/**
	 * 普通存储
	 */
	private static SharedPreferences getShared(Context context) {
		// MODE_PRIVATE limits the file to this app. Every accessor goes through here, so renaming
		// SHARED_NAME would orphan the values already stored.
		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}
	
	public static void setLogin(Context context, boolean value) {
		SharedPreferences shared = getShared(context);
		Editor edit = shared.edit();
		edit.putBoolean(LOGIN_KEY, value);
		edit.commit();
	}

	public static boolean isLogin(Context context) {
		// False until setLogin(true) has been saved.
		return getShared(context).getBoolean(LOGIN_KEY, false);
	}
	
	/**
	 * 更新时间
	 * @param context
	 * @param valuse
	 */
	public static void setUpdateTime(Context context, long valuse) {
		SharedPreferences shared = getShared(context);
		Editor edit = shared.edit();
		edit.putLong(UPDATE_KEY, valuse);
		edit.commit();
	}
	
	public static long getUpdateTime(Context context) {
		// 0 means no update time was ever stored.
		return getShared(context).getLong(UPDATE_KEY, 0);
	}

	/**
	 * 第一次运行标记
	 */
	public static boolean getFirstStatus(Context context) {
		// Defaults to true, so a fresh install reports a first run until setFirstStatus(false) is
		// saved.
		return getShared(context).getBoolean(IS_FIRST, true);
	}
	
	public static void setFirstStatus(Context context, boolean first) {
		SharedPreferences shared = getShared(context);
		Editor edit = shared.edit();
		edit.putBoolean(IS_FIRST, first);
		edit.commit();
	}
	
	/**
	 * IMEI数据存储
	 */
	public static String getIMEI(Context context) {
		return getShared(context).getString(IMEI, "");
	}
	
	public static void setIMEI(Context context, String str) {
		SharedPreferences shared = getShared(context);
		Editor edit = shared.edit();
		edit.putString(IMEI, str);
		edit.commit();
	}

	/**
     * 激活码
     */
    public static String getActivateCode(Context context) {
    	// Returns the word "empty" when no code has been stored, not a blank string, so callers
    	// must test for that word.
    	return getShared(context).getString(ACTIVATE_CODE, "empty");
    }
    
    public static void setActivateCode(Context context, String code) {
    	SharedPreferences shared = getShared(context);
		Editor edit = shared.edit();
		edit.putString(ACTIVATE_CODE, code);
		edit.commit();
    }

	/**
     * 使用Package Id
     */
    public static void setPackageId(Context context, String id) {
        SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putString(PACKAGE_ID, id);
        editor.commit();
    }

    public static String getPackageId(Context context) {
        // Defaults to 01 when no package has been chosen.
        return getShared(context).getString(PACKAGE_ID, "01");
    }
    
    /**
     * 背景资源
     * @param context
     */
    public static int getBackground(Context context){
    	// Stores a drawable resource id and falls back to main_bg5. Resource ids may change
    	// between builds, so a saved id is only reliable for the build that saved it.
    	return getShared(context).getInt(BACKGROUD, R.drawable.main_bg5);
    }
    
    public static void setBackgroud(Context context, int resId){
    	SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putInt(BACKGROUD, resId);
        editor.commit();
    }
    

    /**
     * 存储Mac Address
     * @param context
     * @param str
     */
    public static void setMacAddress(Context context, String str) {
        SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putString(MAC, str);
        editor.commit();
    }

    public static String getMac(Context context) {
        // The MAC address and the serial number default to the same placeholder when nothing was
        // stored, so an unset value cannot be told apart from a device that actually reports it.
        return getShared(context).getString(MAC, "12345");
    }
    
    /**
     * 存储Serial Number
     * @param context
     * @param str
     */
    public static void setSerialNumber(Context context, String str) {
        SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putString(SERIAL_NUMBER, str);
        editor.commit();
    }

    public static String getSerialNumber(Context context) {
        return getShared(context).getString(SERIAL_NUMBER, "12345");
    }

    /**
     * 设置语言
     * @param context
     * @param languageId
     */

    public static void setLanguagePos(Context context, int languageId) {
    	// Logs every saved position at info level.
    	Log.i("SharedKit", "languageId==" + languageId);
        SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putInt(LANGUAGE, languageId);
        editor.commit();
    }

    public static int getLanguagePos(Context context) {
        // Returns -1 when no language position was saved, which callers can use to detect the
        // unset case.
        return getShared(context).getInt(LANGUAGE, -1);
    }

    /**
     * 设置语言名称
     * @param context
     * @param languageName
     */
    public static void setLanguageName(Context context, String languageName){
    	SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putString(LANGUAGE_NAME, languageName);
        editor.commit();
    }

    public static String getLanguageName(Context context){
    	// Returns a blank string when no language name has been saved.
    	return getShared(context).getString(LANGUAGE_NAME, "");
    }
    
    /**
     * 应用启动风格
     * @param context
     * @param styleId
     */
    public static void setStyle(Context context, int styleId){
    	SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putInt(STYLE, styleId);
        editor.commit();
    }

    public static int getStyle(Context context) {
        // Returns style 1 when no style was saved.
        return getShared(context).getInt(STYLE, 1);
    }

	/**
     * 存储 Message数据
     */
    public static String getMsg(Context context) {
        // The message is kept under the EXPIRES key, so it shares that entry; the default is
        // UNKNOW as spelled.
        return getShared(context).getString(EXPIRES, "UNKNOW");
    }

    public static void setMsg(Context context, String id) {
        SharedPreferences shared = getShared(context);
        Editor editor = shared.edit();
        editor.putString(EXPIRES, id);
        editor.commit();
    }
    
}
