/*
 * Drives account activation: onResume checks connectivity, then either waits for a typed code or
 * resends the stored one, and activate() sends a GET to the user-info endpoint and switches the
 * screen between input mode and an enter mode that opens HomeViewActivity. SharedKit holds the
 * state kept across runs: the first-status flag, the code (with the literal "empty" as unset
 * marker), package id, serial and message. needReq limits automatic requests to one per arming,
 * re-armed by a reset click or a return from Wi-Fi settings. A spinner choice saves the language
 * and restarts at WelcomeActivity.
 */
package cn.com.gartarex.yellowiptv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gartarex.common.utils.BitmapTools;
import cn.com.gartarex.common.utils.PhoneInfoTools;
import cn.com.gartarex.common.utils.ToastTools;
import cn.com.gartarex.yellowiptv.config.Config;
import cn.com.gartarex.yellowiptv.data.HttpURLConstant;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.entity.CountryInfo;
import cn.com.gartarex.yellowiptv.entity.UserInfo;
import cn.com.gartarex.yellowiptv.unit.DialogTools;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 
 * Activity for Activate account.
 * 
 */
public class ActivateActivity extends Activity implements View.OnClickListener {
	/**
	 * Diagonal size in inches, written by chackDeviceType and read by showTost; it stays 0 until
	 * chackDeviceType has run.
	 */
	public double screenInches;
	public String Imei;
	private BroadcastReceiver receiver;
	private TextView tvMsg;
	private EditText edtCode;
	private Button enter;
	private Button reset;
	private Button desktop;
	/**
	 * Message code handled by handler to open system settings with SET_WIFI_CODE as the request
	 * code.
	 */
	private final int TO_SYSETEM_SET = 16;
	private Context context;
	private FrameLayout mainlayout;
	private LinearLayout loading;// loading layout
	/**
	 * True while the network-settings dialog is up, so repeated onResume calls while offline do
	 * not stack dialogs.
	 */
	private boolean isShow = false;
	private final int GUIDE_CODE = 1002;
	/**
	 * Cleared when onResume issues a request or shows the input; the reset click and a return from
	 * Wi-Fi settings set it again, so ordinary pause and resume cycles do not resend the request.
	 */
	private boolean needReq = true;// if need to request
	/**
	 * Skips the first onItemSelected, which the spinner fires for the programmatic setSelection,
	 * so only a user choice saves a language and restarts.
	 */
	private boolean isInitSpinner = true;// isInitSpinner
	private Spinner spinner;
	/**
	 * Indexed by spinner position, so it must line up entry for entry with Config.getCountrys(),
	 * the list the adapter shows.
	 */
	private String[] countrys;
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case TO_SYSETEM_SET:
				// Using SET_WIFI_CODE makes onActivityResult re-arm needReq when the user comes
				// back from settings.
				toSystemSet(SET_WIFI_CODE);
				break;
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		context = this;
		IPFoxApplication.getInstance().addActivity(this);
		countrys = Config.getInstance().getCountryCodes();
		initView();
		// Must follow initView, since the receiver paints mainlayout.
		registerBG();
	}

	/**
	 * Show set dialog for web
	 */
	private void showSetDialog() {
		isShow = true;
		DialogTools.getSingleton().is2NetSetting(context,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// BUTTON1 opens settings so a later onResume can retry once connected;
						// BUTTON2 closes the activity. Either way isShow is cleared so a later
						// offline resume can show the dialog again.
						if (which == DialogInterface.BUTTON1) {
							toSystemSet(SET_WIFI_CODE);
						} else if (which == DialogInterface.BUTTON2) {
							finish();
						}
						isShow = false;
					}
				});
	}

	/**
	 * Register BROADCAST
	 */
	@SuppressWarnings("deprecation")
	private void registerBG() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.forcetech.android.BG");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.forcetech.android.BG")
						&& SharedKit.getBackground(ActivateActivity.this) != -1) {
					try {

						mainlayout.setBackgroundDrawable(BitmapTools.getBitMap(
								getResources(), SharedKit
										.getBackground(ActivateActivity.this)));

					} catch (Exception e) {
						KLog.e(e.getMessage());
						KLog.e(e.getMessage());
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	/**
	 * initilize controls here~~
	 */
	private void initView() {
		mainlayout = (FrameLayout) findViewById(R.id.activate_bg);
		mainlayout.setBackgroundDrawable(BitmapTools.getBitMap(getResources(),
				SharedKit.getBackground(this)));
		loading = (LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		enter = (Button) findViewById(R.id.activate_enter);
		reset = (Button) findViewById(R.id.activate_reset);
		desktop = (Button) findViewById(R.id.desktop);
		tvMsg = (TextView) findViewById(R.id.tv_activate);
		edtCode = (EditText) findViewById(R.id.edt_input_code);
		enter.setOnClickListener(this);
		reset.setOnClickListener(this);

		spinner = (Spinner) findViewById(R.id.spn_country);
		List<String> list = Arrays.asList(Config.getInstance().getCountrys());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, list);
		spinner.setAdapter(adapter);
		int pos = SharedKit.getLanguagePos(this);
		// Restores the saved language index; this triggers the initial onItemSelected that
		// isInitSpinner swallows.
		spinner.setSelection(pos);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				KLog.i("onItemSelected");
				// Example: saved position 3 comes back as the first callback and is ignored; a
				// later pick of 5 stores position 5 and countrys[5], then restarts through
				// WelcomeActivity.
				if (!isInitSpinner) {
					SharedKit.setLanguagePos(ActivateActivity.this, position);
					SharedKit.setLanguageName(context, countrys[position]);
					restartActivity();
				}
				isInitSpinner = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Only screens with a diagonal of at least 6 inches get the desktop shortcut; e.g.
		// 1920x1080 px at 160 dpi gives sqrt(12^2 + 6.75^2) ≈ 13.8, so it is shown.
		if (chackDeviceType() >= 6) {
			desktop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets a static string flag to "true" before launching GuideActivity.
					IPFoxConstant.IS_DESKTOP = "true";
					Intent intent = new Intent();
					intent.setClass(ActivateActivity.this, GuideActivity.class);
					startActivity(intent);

				}
			});
		} else {
			desktop.setVisibility(View.GONE);
		}

		desktop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					desktop.setBackgroundResource(R.drawable.desk_blue);
				} else {
					desktop.setBackgroundResource(R.drawable.desktop);
				}

			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		KLog.i("start onResume");
		// Offline: show the settings dialog once. Online and armed: decide between waiting for
		// input and activating at once.
		if (!PhoneInfoTools.isOnline(context)) {
			if (!isShow) {
				showSetDialog();
			}
		} else if (needReq) {
			needReq = false;
			// Only a first-run state whose stored code is still the "empty" marker waits for
			// input; every other case, including a first status with a real stored code, activates
			// right away.
			if (SharedKit.getFirstStatus(this)
					&& "empty".equals(SharedKit.getActivateCode(context))) {
				edtCode.setVisibility(View.VISIBLE);
				enter.setVisibility(View.VISIBLE);
				enter.setText(R.string.activate);
			} else {
				edtCode.setVisibility(View.INVISIBLE);
				tvMsg.setText(R.string.activating);
				activate();
			}
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// With device type "box" the back button does nothing here; other types need two presses
		// to exit.
		if (!Config.getInstance().getDeviceType().equals("box")) {
			exitBy2Click();
		}

	}

	private Boolean isExit = false;

	private void exitBy2Click() {
		// 连续点击两次退出程序
		if (isExit == false) {
			// The first press arms the flag and a 2000 ms timer disarms it; a second press inside
			// that window exits the whole application.
			isExit = true;
			ToastTools.showToast(this, getString(R.string.exit_application));
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			IPFoxApplication.getInstance().exit();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes itself from the application's activity list before unregistering the background
		// receiver registered in onCreate.
		IPFoxApplication.getInstance().finishActivity(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activate_reset:
			// Returns to input mode: first status true and needReq re-armed so the next onResume
			// requests again, with the field prefilled from the stored code and focused.
			SharedKit.setFirstStatus(this, true);
			needReq = true;
			enter.setText(R.string.activate);
			tvMsg.setText(R.string.welcome);
			if (TextUtils.isEmpty(SharedKit.getActivateCode(context))) {
				edtCode.setText("");
			} else {
				edtCode.setText(SharedKit.getActivateCode(context));
			}
			edtCode.setText(SharedKit.getActivateCode(context));
			edtCode.setVisibility(View.VISIBLE);
			edtCode.setText(SharedKit.getActivateCode(context));
			edtCode.requestFocusFromTouch();
			edtCode.requestFocus();
			break;
		case R.id.activate_enter:
			if (PhoneInfoTools.isOnline(this)) {
				// First status true means not yet activated, so a non-blank code is required
				// before activate(); after a successful activation the same button opens
				// HomeViewActivity instead.
				if (SharedKit.getFirstStatus(this)) {
					String code = edtCode.getText().toString().trim();
					if (!TextUtils.isEmpty(code)) {
						activate();
					} else {
						ToastTools.showToast(this,
								getString(R.string.activate_code_empty));
					}
				} else {
					Intent intent = new Intent(this, HomeViewActivity.class);
					startActivityForResult(intent, GUIDE_CODE);
				}
			} else {
				ToastTools.showToast(this, getString(R.string.not_online));
			}
			break;
		}
	}

	/**
	 * To whether system set according to path
	 */
	private void toSystemSet(int code) {
		try {
			Intent intent = new Intent();
			// Tries the explicit Settings component first; if starting it throws, for example when
			// no such activity exists, it falls back to the generic settings action. Both pass
			// code so onActivityResult can tell SET_WIFI_CODE from OTHER_SET.
			intent.setClassName("com.android.settings",
					"com.android.settings.Settings");
			startActivityForResult(intent, code);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent("android.settings.SETTINGS");
			startActivityForResult(intent, code);
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// Returning false reports the key as not consumed.
		return false;
	}

	/**
	 * Activity resultcode
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from Wi-Fi settings re-arms needReq; OTHER_SET and GUIDE_CODE results
		// change nothing here.
		if (requestCode == SET_WIFI_CODE) {
			needReq = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		KLog.e("start onStart~~~");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		KLog.e("start onRestart~~~");

	}

	@Override
	protected void onPause() {
		super.onPause();
		KLog.e("start onPause~~~");
	}

	@Override
	protected void onStop() {
		super.onStop();
		KLog.e("start onStop~~~");
	}

	/**
	 * Diagonal in inches from pixel size divided by physical dpi on each axis; dividing an int by
	 * a float dpi keeps the fraction. The result is also cached in screenInches.
	 */
	private double chackDeviceType() {
		// 获取屏幕对象
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// get exact resolution
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// calculate inch
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);
		return screenInches;
	}

	public void showTost() {
		// Warns when screen size and configured device type disagree, with 10 inches as the cut;
		// exactly 10 shows nothing.
		if (screenInches > 10 && Config.getInstance().getDeviceType().equals("mobile")) {
			Toast.makeText(this, R.string.friendly_reminder_box,
					Toast.LENGTH_LONG).show();
		} else if (screenInches < 10 && Config.getInstance().getDeviceType().equals("box")) {
			Toast.makeText(this, R.string.friendly_reminder_mobile,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * List of key and vlue pairs passed to MD5appendParams
	 */
	public void SecondPutMap() {
		// Same code choice as activate(): the typed, trimmed, upper-cased code while not yet
		// activated and non-blank, otherwise the stored one.
		String code = edtCode.getText().toString().trim().toUpperCase();
		// LinkedHashMap keeps insertion order, so m, s, a, pv and tm reach the log and
		// MD5appendParams in that fixed order; this map has no "k" entry, unlike the one activate
		// builds.
		Map<String, String> MD5params = new LinkedHashMap<String, String>();

		if (SharedKit.getFirstStatus(this) && !TextUtils.isEmpty(code)) {
			MD5params.put("m", PhoneInfoTools.getSerial());
			MD5params.put("s", PhoneInfoTools.getSerial());
			MD5params.put("a", code);
			MD5params.put("pv", "2");
			MD5params.put("tm", IPFoxConstant.TM);

		} else {
			MD5params.put("m", PhoneInfoTools.getSerial());
			MD5params.put("s", PhoneInfoTools.getSerial());
			MD5params.put("a", SharedKit.getActivateCode(this));
			MD5params.put("pv", "2");
			MD5params.put("tm", IPFoxConstant.TM);
		}
		// 遍历 获取到的内容
		Iterator<Map.Entry<String, String>> iter = MD5params.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			KLog.i("key2 = " + key + ",val2 = " + val);
		}

		// A WelcomeActivity is constructed directly just to call its MD5appendParams with this map
		// and URL.
		new WelcomeActivity().MD5appendParams(
				"http://www.streamhost.example/api/Activate.php", MD5params);
	}

	/**
	 * Activate. get USERINFO data from server
	 */
	public void activate() {
		// SecondPutMap runs first, and chackDeviceType refreshes screenInches before the request
		// goes out.
		SecondPutMap();
		chackDeviceType();

		KLog.i("serial == " + PhoneInfoTools.getSerial());
		Log.i("DevLog", "imei == "
				+ PhoneInfoTools.getIMEI(getApplicationContext()));
		Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The loading overlay stays visible until one of the callbacks below hides it.
		loading.setVisibility(View.VISIBLE);

		// get the trimmed and upper-cased activate code
		final String code = edtCode.getText().toString().trim().toUpperCase();
		// 创建参数
		Map<String, String> params = new LinkedHashMap<String, String>();

		// Example: on first run a typed " ab12 " is sent as "AB12"; on an automatic resend after
		// activation the stored code is sent instead.
		if (SharedKit.getFirstStatus(this) && !TextUtils.isEmpty(code)) {
			params.put("m", PhoneInfoTools.getSerial());
			params.put("s", PhoneInfoTools.getSerial());
			params.put("a", code);
			params.put("pv", "2");
			params.put("tm", IPFoxConstant.TM);
			params.put("k", IPFoxConstant.KEY);

		} else {
			params.put("m", PhoneInfoTools.getSerial());
			params.put("s", PhoneInfoTools.getSerial());
			params.put("a", SharedKit.getActivateCode(this));
			params.put("pv", "2");
			params.put("tm", IPFoxConstant.TM);
			params.put("k", IPFoxConstant.KEY);
		}
		// 遍历 获取到的内容
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			// the key value is a secret and is not logged
			Object val = "k".equals(key) ? "***" : entry.getValue();
			KLog.i("key = " + key + ",val = " + val);
		}

		// Sends the params as a GET to the user-info URL with a fixed User-Agent header.
		new OkHttpRequest.Builder().url(HttpURLConstant.getUserInfo())
				.params(params).addHeader("User-Agent", "okhttp/2.5.0")
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						loading.setVisibility(View.GONE);
						showErrorMsg(e);
						resetView();// after error, reset text and first status
					}

					// Puts the screen back into input mode and sets first status true, filling the
					// field with the stored code unless it is the "empty" marker.
					private void resetView() {
						tvMsg.setText(R.string.welcome);
						edtCode.setVisibility(View.VISIBLE);
						enter.setVisibility(View.VISIBLE);
						enter.setText(R.string.activate);
						SharedKit.setFirstStatus(ActivateActivity.this, true);
						if (SharedKit.getActivateCode(context).equals("empty")) {
							edtCode.setText("");
						} else {
							edtCode.setText(SharedKit.getActivateCode(context));
						}
					}

					@Override
					public void onResponse(String response) {
						if (response != null && !response.equals("")) {
							// response succeed
							Gson gson = new Gson();
							UserInfo userInfo = gson.fromJson(response,
									UserInfo.class);
							KLog.i(userInfo.toString());
							// Status "100" is treated as success; any other status goes through
							// setActivateFalse with the server's message.
							if (userInfo.getStatus().equals("100")) {
								// An automatic resend with an empty field keeps the stored code
								// and message; only a non-blank sent code replaces them. The saved
								// message is the tail of the server message from its last
								// "Active".
								if (!TextUtils.isEmpty(code)) {
									// all is ok show msg
									SharedKit.setActivateCode(
											ActivateActivity.this, code);
									SharedKit
											.setMsg(
													context,
													userInfo.getMessage()
															.substring(
																	userInfo
																			.getMessage()
																			.lastIndexOf(
																					"Active")));
								}
								SharedKit.setPackageId(ActivateActivity.this,
										userInfo.getPackage_id());
								SharedKit.setSerialNumber(
										ActivateActivity.this,
										PhoneInfoTools.getSerial());
								// Switches to enter mode: field hidden, enter focused, and first
								// status false so the next enter click opens HomeViewActivity.
								reset.setVisibility(View.VISIBLE);
								tvMsg.setText(userInfo.getMessage());
								enter.setText(R.string.enter);
								enter.requestFocus();
								enter.requestFocusFromTouch();
								edtCode.setVisibility(View.INVISIBLE);
								reset.setVisibility(View.VISIBLE);// set reset
								SharedKit.setFirstStatus(
										ActivateActivity.this, false);
							} else {
								setActivateFalse(userInfo.getMessage());
							}
							loading.setVisibility(View.GONE);

						} else {
							// reposne is not succeed
							setActivateFalse("Invalid Code");
							loading.setVisibility(View.GONE);
						}
					}

					private void setActivateFalse(String message) {
						// /Set some error view
						tvMsg.setText(message);
						// If the rejected code is the stored one, it is reset to the "empty"
						// marker so later resumes stop resending it; a different typed code leaves
						// the stored code intact.
						if (code.equals(SharedKit.getActivateCode(context))) {
							SharedKit.setActivateCode(ActivateActivity.this,
									"empty");
						}
						if (SharedKit.getActivateCode(context).equals("empty")) {
							edtCode.setText("");
						} else {
							edtCode.setText(SharedKit.getActivateCode(context));
						}
						edtCode.setVisibility(View.VISIBLE);
						enter.setText(R.string.activate);
						// Forces first status back to true and replaces the saved message with a
						// fixed unknown marker.
						SharedKit.setFirstStatus(ActivateActivity.this, true);
						SharedKit.setMsg(context, "UNKNOW");
					}
				});
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long-pressing back or menu opens settings with OTHER_SET, which does not re-arm needReq.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			toSystemSet(OTHER_SET);
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	private final int SET_WIFI_CODE = 18;
	private final int OTHER_SET = 19;

	private void showErrorMsg(Throwable e) {
		KLog.e("showErrorMsg == " + e.toString());
		// The exception only goes to the log; the user sees a generic bad-URL toast.
		ToastTools.showToast(context, getString(R.string.badurl));
	}

	private void checkCountry() {
		loading.setVisibility(View.VISIBLE);
		new OkHttpRequest.Builder().url(HttpURLConstant.getCountryID())
				.addHeader("User-Agent", "okhttp/2.5.0")
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						showErrorMsg(e);
					}

					@Override
					public void onResponse(String response) {
						KLog.i("country ==" + response);
						Gson gson = new Gson();
						CountryInfo countryInfo = gson.fromJson(response,
								CountryInfo.class);
						// Code 0 means the lookup worked; a country id of "CN" then shows a
						// message whose button and cancel both close this activity.
						if (countryInfo.getCode() == 0) {
							CountryInfo.DataEntity entity = countryInfo.getData();
							String id = entity.getCountry_id();
							KLog.i("country_id == " + id);
							if (id.equals("CN")) {
								DialogTools.getSingleton().showMsg(context,
										R.string.country_limit,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										},
										new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface dialog) {
												finish();
											}
										});
							}
						} else {
							KLog.e("get data error");
						}
					}
				});
	}

	private void restartActivity() {
		KLog.i("restartActivity");
		Intent intent = new Intent();
		intent.setClass(context, WelcomeActivity.class);
		// WelcomeActivity is started from this context before the application's exit() is called.
		context.startActivity(intent);
		IPFoxApplication.getInstance().exit();
	}
}
