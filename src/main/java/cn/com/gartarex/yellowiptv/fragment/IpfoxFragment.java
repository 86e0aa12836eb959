/*
 * Shows a single button that asks the package manager for the launch intent of one fixed package,
 * starting it when one exists.
 */
package cn.com.gartarex.yellowiptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gartarex.common.utils.ToastTools;
import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;

/**
 * The Chinese tab: a button that opens the external live-TV app, when it is installed.
 */
public class IpfoxFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ipfox, container, false);
		rootView.findViewById(R.id.jump_chinese).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getActivity().getPackageManager()
						.getLaunchIntentForPackage(IPFoxConstant.CHINESE_PKG_NAME);
				// getLaunchIntentForPackage returns null when the package is missing or has no
				// launcher activity; either case ends in the toast.
				if (intent != null) {
					startActivity(intent);
				} else {
					ToastTools.showToast(getActivity(), getString(R.string.chinese_not_installed));
				}
			}
		});
		return rootView;
	}
}
