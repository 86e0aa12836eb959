/*
 * Runs the launch screen. For the IPFox customer build it plays a scaling splash animation, checks
 * network connectivity through the handler, then asks a server whether a newer APK exists; other
 * builds go straight to ActivateActivity. The single handler is the hub: it retries the
 * connectivity check, navigates or exits, and receives DownLoadTask messages that drive the
 * progress dialog and open the package installer once the download finishes. While offline the
 * user is sent to system settings, and onActivityResult resumes the same check-then-update path.
 */
package cn.com.gartarex.yellowiptv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.gartarex.common.utils.FileTools;
import cn.com.gartarex.common.utils.PhoneInfoTools;
import cn.com.gartarex.common.utils.ToastTools;
import cn.com.gartarex.common.utils.Tools;
import cn.com.gartarex.common.utils.download.DownLoadTask;
import cn.com.gartarex.yellowiptv.config.Config;
import cn.com.gartarex.yellowiptv.data.HttpURLConstant;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.entity.UpgradeInfo;
import cn.com.gartarex.yellowiptv.unit.DialogTools;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.MD5Util;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WelcomeActivity extends Activity {
	private static final String TAG = "yellowiptv";
	public String BoxPackageName = "cn.com.gartarex.yellowiptv";
	public String UnsatllPack;
	public String MobilePackageName = "cn.com.gartarex.yellowiptv.phone";
	public String Version_Before = "";
	public String Version_After = "";
	/**
	 * Handler message codes; WAIT_WIFI and SET_REQUEST_CODE are both 18 but never meet, since one
	 * is a message "what" and the other an activity request code.
	 */
	private final int NEXT_ACTIVITY = 16;
	private final int EXIT_ACTIVITY = 17;
	private final int WAIT_WIFI = 18;
	public Map<String, String> device_type;
	/**
	 * Counts WAIT_WIFI retries so the connectivity poll stops after five delayed attempts instead
	 * of looping forever.
	 */
	private int waitCount = 0;
	/**
	 * Guards against stacking several network-settings dialogs; set when one is shown and cleared
	 * when a button is pressed.
	 */
	private boolean isShow = false;
	private LinearLayout loading;
	private final int SET_REQUEST_CODE = 18;
	HashMap<String, String> mHashMap;
	private ImageView imageView;
	private ProgressDialog mypDialog;
	private DownLoadTask task;
	private TelephonyManager telephonyManager;
	public double unixTime3;
	private Context context;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEXT_ACTIVITY:

				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, ActivateActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
				break;
			case EXIT_ACTIVITY:
				WelcomeActivity.this.finish();
				break;
			case WAIT_WIFI:
				// Example: offline on every check, waitCount goes 0→1→…→5 across five 10-second
				// retries; at 5 the loop ends, the counter resets and the settings dialog opens
				// unless one is already showing.
				if (PhoneInfoTools.isOnline(context) || waitCount >= 5) {
					waitCount = 0;
					if (PhoneInfoTools.isOnline(context)) {
						// Only the IPFox build contacts the update server; others proceed
						// directly.
						if(Config.getInstance().VERSION == Config.Customer.IPFox){
							Log.i("ArloWellWAIT_WIFI", "WERSION=="+Config.getInstance().VERSION+"  4");
							checkUpdate();
						} else {
							handler.sendEmptyMessage(NEXT_ACTIVITY);
						}
					} else {
						if (!isShow) {
							showSetDialog();
						}
					}
				} else {
					waitCount++;
					handler.sendEmptyMessageDelayed(WAIT_WIFI, 10000);
				}
				break;
			case DownLoadTask.MSG_SIZE_KNOWN:
				// Progress is reported as a percentage, so the maximum is fixed at 100 rather than
				// the file size.
				mypDialog.setMax(100);
				break;
			case DownLoadTask.MSG_PROGRESS:
				KLog.i("down size == " + task.getDownFileSize());
				// Example: 250 of 1000 bytes downloaded gives 0.25, shown as 25; the float cast
				// keeps the ratio from truncating to 0.
				float temp = (float) task.getDownFileSize() / task.getFileSize();
				int progress = (int) (temp * 100);
				mypDialog.setProgress(progress);
				break;
			case DownLoadTask.MSG_COMPLETE:
				mypDialog.dismiss();
				ToastTools.showToast(context, context.getString(R.string.down_success));
				// Same path that doDownload handed to DownLoadTask, so the installer opens the
				// file just written.
				String fileName = FileTools.getFilePath(context);
				Intent updateIntent = new Intent("android.intent.action.VIEW");
				updateIntent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
				startActivity(updateIntent);
				WelcomeActivity.this.finish();
				break;
			case DownLoadTask.MSG_FAILED:
				mypDialog.dismiss();
				ToastTools.showToast(context, context.getString(R.string.down_failed));
				break;
			}
		}
	};

	/**
	 * On the very first launch it stores false under "isFirstRun" and opens the settings dialog;
	 * on later launches it only shows a toast.
	 */
	private void isFirstRun() {
		SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		Editor editor = sharedPreferences.edit();
		if (isFirstRun) {
			// app 第一次运行
			Log.d("debug", "第一次运行");
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			showSetDialog();
		} else {
			// app 不是第一次运行
			Toast.makeText(WelcomeActivity.this, "Please check your network...", Toast.LENGTH_LONG).show();
			Log.d("debug", "不是第一次运行");
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = WelcomeActivity.this;
		IPFoxApplication.getInstance().addActivity(this);
		loading = (LinearLayout) findViewById(R.id.loading);
		Locale locale = new Locale(SharedKit.getLanguageName(WelcomeActivity.this));
		Tools.setLanguage(context, locale);
		// Non-IPFox builds skip the splash and the network wait entirely.
		if(Config.getInstance().VERSION == Config.Customer.IPFox){
			startAnim();
		} else {
			handler.sendEmptyMessage(NEXT_ACTIVITY);
		}
		// 分辨率判断
		PhoneInfoTools.showScreenInfo(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 设置启动广告动画
	 */
	private void startAnim() {
		imageView = (ImageView) findViewById(R.id.iv_ads);
		imageView.setBackgroundResource(R.drawable.welcome);
		
		Animation scal = AnimationUtils.loadAnimation(this, R.anim.scale_welcome);
		scal.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts the connectivity loop only after the splash animation has finished.
				WelcomeActivity.this.handler.sendEmptyMessageAtTime(WAIT_WIFI, 10000);
			}
		});
		imageView.startAnimation(scal);
	}

	/**
	 * Pending messages are removed and the tagged update request cancelled so no navigation or
	 * toast fires after the activity is gone.
	 */
	protected void onDestroy() {
		IPFoxApplication.getInstance().finishActivity(this);
		handler.removeMessages(EXIT_ACTIVITY);
		handler.removeMessages(NEXT_ACTIVITY);
		handler.removeMessages(WAIT_WIFI);
		OkHttpClientManager.getInstance().cancelTag("update");
		super.onDestroy();
	}

	public boolean checkPackage_isexit(String packageName) {
		ApplicationInfo packageInfo;
		// Null or empty names count as not installed without querying the package manager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds apps removed but whose data was kept; a missing
			// package throws, which maps to false.
			packageInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			packageInfo = null;
		}
		return packageInfo == null ? false : true;
	}

	public void mobile_uninstall_box() {
		// 通过包名卸载app
		Intent intent = new Intent();
		// 指定动作
		intent.setAction("android.intent.action.DELETE");
		// 当前包名
		String thispackname = this.getPackageName();
		// UnsatllPack stays null unless set elsewhere, and equals(null) is false, so by default
		// the system uninstall prompt is launched.
		if (!thispackname.equals(UnsatllPack)) {
			// 指定Uri
			intent.setData(Uri.parse("package:cn.com.gartarex.ipfox"));
			// 启动活动
			startActivity(intent);
		}
	}

	public void box_uninstall_mobile() {
		// 通过包名卸载app
		Intent intent = new Intent();
		// 指定动作
		intent.setAction("android.intent.action.DELETE");
		// 当前包名
		String thispackname = this.getPackageName();
		// ACTION_DELETE only opens the system's confirmation screen; the user still decides
		// whether to remove the package.
		if (!thispackname.equals("package:cn.com.gartarex.ipfox.phone")) {
			// 指定Uri
			intent.setData(Uri.parse("package:cn.com.gartarex.ipfox.phone"));
			// 启动活动
			startActivity(intent);
		}
	}

	/**
	 * Fetches version.xml over a blocking HTTP GET and returns true only when its "version" value
	 * exceeds the installed version code; any network or parse error leaves mHashMap as before,
	 * giving false on first use.
	 */
	private boolean isUpdate() {
		// 获取当前软件版本号
		int versionCode = getVersionCode(context);
		// 读取服务端的版本信息xml
		ParseXmlService service = new ParseXmlService();
		try {
			String path = "http://203.0.113.8:7049/forcetech/data/version.xml";
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				InputStream inStream = conn.getInputStream();
				mHashMap = service.parseXml(inStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mHashMap) {
			// Integer.valueOf throws NumberFormatException if the XML has no "version" entry.
			int serviceCode = Integer.valueOf(mHashMap.get("version"));
			// 判断 当前版本号 与 服务端版本号的大小
			if (serviceCode > versionCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取软件版本号
	 */
	private int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = ctx.getPackageManager().getPackageInfo("cn.com.gartarex.yellowiptv.phone", 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Published globally so other code can read the value without another lookup.
		IPFoxConstant.VERSION_CODE = versionCode;
		return versionCode;
	}

	/**
	 * Builds "url?k=v&k=v" and, as a side effect, stores its salted MD5 in IPFoxConstant.KEY.
	 */
	public String MD5appendParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		sb.append(url + "?");
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				sb.append(key).append("=").append(params.get(key)).append("&");
			}
		}
		// Drops the trailing "&", or the "?" when there are no params: url "u" with {a=1} gives
		// "u?a=1&" then "u?a=1"; with no params "u?" becomes "u". HashMap iteration order decides
		// parameter order, so the signed string follows it.
		sb = sb.deleteCharAt(sb.length() - 1);
		IPFoxConstant.KEY = MD5Util.getMD5String(sb.toString() + "<SIGN_SALT>"); //获取参数MD5加密计算值并添加到IPFoxConstant.KEY 
		return sb.toString();
	}
	
	private  void checkUpdatebefore() {
		long unixTime = System.currentTimeMillis() / 1000L;
		// Seconds scaled by 1.234/1000: 1000000 s gives 1234.0, stored as the string "1234.0".
		unixTime3 = unixTime * 1.234 / 1000;
		IPFoxConstant.TM = String.valueOf(unixTime3);

		Map<String, String> paramsupdate = new HashMap<>();
		paramsupdate.put("p", "autoupdate");
		paramsupdate.put("cus", Config.getInstance().getCustomer(Config.getInstance().VERSION));
		Log.i("ArloWel", "getCustomer=="+Config.getInstance().VERSION);
		paramsupdate.put("t", Config.getInstance().getDeviceType());//设置类型
		paramsupdate.put("v", String.valueOf(PhoneInfoTools.getVersionCode(context)));
		paramsupdate.put("pv", "2");
		paramsupdate.put("tm", IPFoxConstant.TM);

		// The returned URL is discarded; the call exists for the KEY it writes, so TM and KEY are
		// set from the same parameter set.
		new WelcomeActivity().MD5appendParams("http://www.update-api.example/api/Run2.php", paramsupdate);
	}

	private void checkUpdate() {
		// Must run first so IPFoxConstant.TM and KEY are current before the update request is
		// built.
		checkUpdatebefore();
		Map<String, String> params = new HashMap<>();
		params.put("p", "autoupdate");
		params.put("cus", Config.getInstance().getCustomer(Config.getInstance().VERSION));
		Log.i("ArloWel2", "getCustomer=="+Config.getInstance().VERSION);
		params.put("t", Config.getInstance().getDeviceType());
		params.put("v", String.valueOf(PhoneInfoTools.getVersionCode(context) ));
		KLog.i("yellowiptv", "autoupdate"+ "," + Config.getInstance().getCustomer(Config.getInstance().VERSION) + "," + Config.getInstance().getDeviceType()+ "," + String.valueOf(PhoneInfoTools.getVersionCode(context)));
		Log.i("ArloWellyellowiptv", "autoupdate"+ "," + Config.getInstance().getCustomer(Config.getInstance().VERSION) + "," + Config.getInstance().getDeviceType()+ "," + String.valueOf(PhoneInfoTools.getVersionCode(context)));
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(HttpURLConstant.getUpdataAppInfo())
				.params(params)
				.addHeader("User-Agent", "okhttp/2.5.0")
				.tag("update")
				.get(new ResultCallback<String>(){
			@Override
			public void onError(Request request, Exception e) {
				KLog.e("onError , e = " + e.getMessage());
				ToastTools.showToast(context, getString(R.string.badurl));
				// The short delay lets the bad-URL toast appear before the activity closes.
				handler.sendEmptyMessageDelayed(EXIT_ACTIVITY, 1000);
			}

			@Override
			public void onResponse(String response) {
				KLog.i(response);
				Gson gson = new Gson();
				final UpgradeInfo info = gson.fromJson(response, UpgradeInfo.class);
				// A status of "200" means an update is offered; any other status continues to
				// activation.
				if (info.getStatus().equals("200") ) {
					DialogTools.getSingleton().showMsg(context, R.string.has_update_app, new DialogInterface .OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// initDialog must come before doDownload, which shows mypDialog and
							// starts the task whose messages update it.
							initDialog();
							doDownload(info.getLink().trim());
							dialogInterface.dismiss();
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing the update prompt closes the app rather than continuing
							// with the old version.
							handler.sendEmptyMessage(EXIT_ACTIVITY);
						}
					});
				} else {
					handler.sendEmptyMessage(NEXT_ACTIVITY);
				}
			}
		});
	}

	private void initDialog() {
		mypDialog = new ProgressDialog(this, R.style.dialogTop);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mypDialog.setTitle(getString(R.string.down_apk));
		mypDialog.setIndeterminate(false);
		mypDialog.setCancelable(true);
		// Cancelling the download interrupts the task and closes the activity.
		mypDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.i("ArloWelcome", "取消升级");
				task.interrupt();
				WelcomeActivity.this.finish();
			}
		});
	}

	private void doDownload(String downloadUrl) {
		mypDialog.show();
		// One download thread; DownLoadTask reports size, progress, completion or failure back
		// through the handler.
		int threadNum = 1;
		String filepath = FileTools.getFilePath(context);
		KLog.i(filepath);
		task = new DownLoadTask(downloadUrl, handler, threadNum, filepath);
		task.start();
	}

	private void showSetDialog() {
		isShow = true;
		// Positive opens system settings, negative finishes the activity; either way the guard is
		// cleared.
		DialogTools.getSingleton().is2NetSetting(context, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					toSystemSet();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					finish();
				}
				isShow = false;
			}
		});
	}

	private void toSystemSet() {
		try {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings", "com.android.settings.Settings");
			// Tries the explicit Settings component first; if starting it throws, the generic
			// ACTION_SETTINGS intent is used instead, both returning to onActivityResult.
			startActivityForResult(intent, SET_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivityForResult(intent, SET_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from settings: still offline re-shows the dialog, online resumes the same path the
		// handler's WAIT_WIFI branch takes.
		if (requestCode == SET_REQUEST_CODE) {
			if (!PhoneInfoTools.isOnline(context)) {
				if (!isShow) {
					showSetDialog();
				}
			} else {
				if(Config.getInstance().VERSION == Config.Customer.IPFox){
					checkUpdate();
				} else {
					handler.sendEmptyMessageDelayed(NEXT_ACTIVITY, 500);
				}
			}
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
				toSystemSet();
				flag = true;
				break;
			default:
				flag = super.onKeyLongPress(keyCode, event);
				break;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back also closes any open download dialog before the default Back behaviour runs.
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
