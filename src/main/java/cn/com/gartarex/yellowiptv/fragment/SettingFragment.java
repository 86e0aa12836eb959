/*
 * Builds the whole settings view in onCreateView from values kept by SharedKit and Config. The
 * language spinner's positions index both Config.getCountrys and Config.getCountryCodes, so the
 * two arrays must stay in the same order. A user's language choice is written to SharedKit before
 * the app restarts. A background tap writes the chosen drawable id and sends the IPFoxConstant.BG
 * broadcast.
 */
package cn.com.gartarex.yellowiptv.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.IPFoxApplication;
import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.WelcomeActivity;
import cn.com.gartarex.yellowiptv.config.Config;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;

import com.socks.library.KLog;

import java.util.Arrays;

/**
 * The settings tab: language, activation code, expiry message, version, and the background
 * picker, whose choice is stored and broadcast so every open screen repaints.
 */
public class SettingFragment extends Fragment {

	/**
	 * Grid position i shows entry i, and the value stored on a tap is the drawable id itself
	 * rather than the position.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.main_bg1, R.drawable.main_bg2,
			R.drawable.main_bg3, R.drawable.main_bg4, R.drawable.main_bg5 };

	private Context context;
	/**
	 * Swallows the spinner's first onItemSelected, which comes from the initial selection, as
	 * ActivateActivity does.
	 */
	private boolean isInitSpinner = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		context = getActivity();

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spn_setting_language);
		spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.spinner_item,
				Arrays.asList(Config.getInstance().getCountrys())));
		// The stored position is applied before the listener is attached; the later initial
		// callback is what isInitSpinner absorbs.
		spinner.setSelection(SharedKit.getLanguagePos(context));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For example, picking the second entry stores position 1 and
				// getCountryCodes()[1], then restarts; a repeated choice of the current entry
				// still restarts once past the first call.
				if (!isInitSpinner) {
					SharedKit.setLanguagePos(context, position);
					SharedKit.setLanguageName(context, Config.getInstance().getCountryCodes()[position]);
					restartApp();
				}
				isInitSpinner = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((TextView) rootView.findViewById(R.id.tv_value_code)).setText(SharedKit.getActivateCode(context));
		((TextView) rootView.findViewById(R.id.tv_value_expires)).setText(SharedKit.getMsg(context));
		((TextView) rootView.findViewById(R.id.tv_value_version)).setText(getVersionName());

		GridView backgrounds = (GridView) rootView.findViewById(R.id.bgv_bg);
		backgrounds.setAdapter(new BackgroundAdapter());
		backgrounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is stored before the broadcast is sent, so any receiver that reads it
				// back sees the new value.
				SharedKit.setBackgroud(context, BACKGROUNDS[position]);
				context.sendBroadcast(new Intent(IPFoxConstant.BG));
			}
		});
		return rootView;
	}

	/**
	 * Reads this app's own versionName; if the package lookup fails, the error is logged and the
	 * version field shows an empty string.
	 */
	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			KLog.e(e.getMessage());
			return "";
		}
	}

	/**
	 * Starts the app again from the splash, so the new language applies, as ActivateActivity
	 * does.
	 */
	private void restartApp() {
		// context is the hosting activity, so the splash can be started without adding
		// FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(context, WelcomeActivity.class);
		context.startActivity(intent);
		IPFoxApplication.getInstance().exit();
	}

	private class BackgroundAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Five tiles, one per entry in BACKGROUNDS.
			return BACKGROUNDS.length;
		}

		@Override
		public Object getItem(int position) {
			return BACKGROUNDS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled tile is reused, and its image is set again for the new position.
				convertView = LayoutInflater.from(context).inflate(R.layout.bgv_item, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.bg_item)).setImageResource(BACKGROUNDS[position]);
			return convertView;
		}
	}
}
