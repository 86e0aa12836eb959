/*
 * Holds the process-wide application singleton and a list of open activities so exit() can finish
 * them all and end the process. Startup seeds a default language and background in SharedKit when
 * none is stored, installs the crash handler, opens the database, sets HTTP timeouts, and picks
 * the customer variant and module config from manifest metadata.
 */
package cn.com.gartarex.yellowiptv;

import android.app.Activity;
import android.app.Application;

import cn.com.gartarex.common.utils.PhoneInfoTools;
import cn.com.gartarex.common.utils.exception.CrashHandler;
import cn.com.gartarex.yellowiptv.config.BeartvConfig;
import cn.com.gartarex.yellowiptv.config.Config;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import com.socks.library.KLog;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IPFoxApplication extends Application {
	/**
	 * Set in onCreate, so getInstance() returns null before the application has been created.
	 */
	private static IPFoxApplication instance;
	
	/**
	 * The ArrayList allows duplicates; finishActivity removes one occurrence per call.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	
	public static IPFoxApplication getInstance() {
		return instance;
	}
	
	/**
	 * 增加一个Activity到List<Activity>里。
	 * */
	public void addActivity(Activity activity) {
		if (activity != null) {
			activities.add(activity);
		}
	}
	
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes every tracked activity, then System.exit(0) ends the process.
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}		
		System.exit(0);
	}
	
	public Map<String, List> columnMap = new HashMap<String, List>();
	
	@Override
	public void onCreate() {
		
		// An empty stored language name means none was saved yet, so English is stored together
		// with position 0.
		if (SharedKit.getLanguageName(getApplicationContext()).equals("")) {
			SharedKit.setLanguageName(getApplicationContext(), Locale.ENGLISH.getLanguage());
			SharedKit.setLanguagePos(getApplicationContext(), 0);
		}
		
		super.onCreate();
		instance = this;
		KLog.init(true);
		
		CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
		crashHandler.init(getApplicationContext());
		DBManager.getInstance(getApplicationContext());
		
		// -1 from getBackground marks no stored background, so main_bg5 becomes the default the
		// activities read.
		if (SharedKit.getBackground(getApplicationContext()) == -1) {
			SharedKit.setBackgroud(getApplicationContext(), R.drawable.main_bg5);
		}
		
		OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient();
		// Both timeouts are 100000 ms, i.e. 100 seconds.
		client.setConnectTimeout(100000L, TimeUnit.MILLISECONDS);
		client.setReadTimeout(100000L, TimeUnit.MILLISECONDS);

		String customer = PhoneInfoTools.getAppMetaData(getApplicationContext(), "CUSTOMER_FLAG");
		Config.getInstance().setDeviceType(PhoneInfoTools.getAppMetaData(getApplicationContext(), "DEVICE_FLAG"));
		KLog.i("ddddd = " + Config.getInstance().getDeviceType());
		// "beartv" sets both the customer value and BeartvConfig as module config; "vs" changes
		// only the customer value; any other flag leaves Config as it was.
		if (customer.equals("beartv")) {
			Config.getInstance().VERSION = Config.Customer.BearTV;
			Config.getInstance().setModuleConfig(new BeartvConfig());
		} else if (customer.equals("vs")) {
			Config.getInstance().VERSION = Config.Customer.VideoStrong;
		}

		Config.getInstance().setCountrys(getApplicationContext());
		Config.getInstance().setCountryCodes(getApplicationContext());
	}
}
