/*
 * Shows read-only app details: onCreate inflates the layout, fills the version text from the
 * package manager and the device text from PhoneInfoTools.getSerial(), then registers a broadcast
 * receiver. The receiver repaints the root layout's background from the resource id that SharedKit
 * stores each time the background broadcast arrives. onDestroy unregisters it, so it gets
 * broadcasts only between creation and destruction.
 */
package cn.com.gartarex.yellowiptv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gartarex.common.utils.BitmapTools;
import cn.com.gartarex.common.utils.PhoneInfoTools;
import cn.com.gartarex.yellowiptv.data.SharedKit;

import com.socks.library.KLog;

/*
 * 
 * About activity ,display the app's description, contact and website.
 *
 */
public class AboutActivity extends Activity {
	private Context context;

	private TextView product;
	private TextView product_txt;
	private TextView vendor;
	private TextView vendor_txt;
	private TextView versioncode;
	private TextView versioncode_txt;
	private TextView device_id;
	private TextView device_id_txt;
	private TextView description;
	private TextView description_txt;
	private TextView contanct;
	private TextView contanct_txt;
	private TextView website;
	private TextView website_txt;

	private LinearLayout linearlayout;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		context = this;
		initView();
		// Runs after initView so linearlayout is already bound when the first broadcast is
		// delivered.
		registerBG();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in registerBG, so the receiver, which refers to this
		// activity's layout, stops getting broadcasts once the activity is gone.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * initilize controls.
	 */
	public void initView() {
		linearlayout = (LinearLayout) findViewById(R.id.about_bg);
		product = (TextView) findViewById(R.id.product);
		product_txt = (TextView) findViewById(R.id.product_txt);
		vendor = (TextView) findViewById(R.id.vendor);
		vendor_txt = (TextView) findViewById(R.id.vendor_txt);
		versioncode = (TextView) findViewById(R.id.versioncode);
		versioncode_txt = (TextView) findViewById(R.id.versioncode_txt);
		// If the package lookup throws, getVersion's fixed fallback string is shown instead of a
		// version name.
		versioncode_txt.setText(getVersion());
		device_id = (TextView) findViewById(R.id.device_id);
		device_id_txt = (TextView) findViewById(R.id.device_id_txt);
		device_id_txt.setText(PhoneInfoTools.getSerial().toString());
		website = (TextView) findViewById(R.id.website);
		website_txt = (TextView) findViewById(R.id.website_txt);
		contanct = (TextView) findViewById(R.id.contact);
		contanct_txt = (TextView) findViewById(R.id.contact_txt);
		description = (TextView) findViewById(R.id.description);
		description_txt = (TextView) findViewById(R.id.description_txt);
	}

	/**
	 * return current version name.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Flags 0 requests only basic package data, which is enough to read versionName.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "xxxxxxx";
		}
	}

	@SuppressWarnings("deprecation")
	private void registerBG() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.forcetech.android.BG");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A stored value of -1 is treated as no background: the broadcast is then ignored
				// and the current drawable kept.
				if (intent.getAction().equals("com.forcetech.android.BG")
						&& SharedKit.getBackground(AboutActivity.this) != -1) {
					try {

						// Decoding failures are caught and logged, so a failing decode leaves the
						// old background instead of propagating out of onReceive.
						linearlayout.setBackgroundDrawable(BitmapTools
								.getBitMap(getResources(), SharedKit
										.getBackground(AboutActivity.this)));

					} catch (Exception e) {
						KLog.e(e.getMessage());
						KLog.e(e.getMessage());
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}

}
