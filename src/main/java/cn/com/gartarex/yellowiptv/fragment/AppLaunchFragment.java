/*
 * Asks the package manager once, when the view is created, for every activity that declares a
 * launcher entry. It sorts that list by display label and shows it in a grid. The list is shared
 * by the grid's adapter and the click handler, so a grid position is also an index into it. A
 * click builds an explicit launch intent for the chosen entry's component.
 */
package cn.com.gartarex.yellowiptv.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.R;

import java.util.Collections;
import java.util.List;

/**
 * The apps tab: the installed apps that have a launcher entry; a click starts one.
 */
public class AppLaunchFragment extends Fragment {

	private PackageManager packageManager;
	private List<ResolveInfo> apps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_app_launcher, container, false);
		packageManager = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Yields one ResolveInfo per launcher activity, so a package with two launcher activities
		// appears twice, and this app itself can be listed.
		apps = packageManager.queryIntentActivities(mainIntent, 0);
		// Sorted before the adapter is set, so the grid order and the indexes used on click agree;
		// the list is not changed afterwards.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

		GridView gridView = (GridView) rootView.findViewById(R.id.app_grid_view);
		gridView.setAdapter(new AppAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResolveInfo info = apps.get(position);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// The explicit component opens exactly the activity that was listed, even if other
				// activities also match MAIN and LAUNCHER.
				intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				// Opens the chosen app in a task of its own rather than on top of this activity's
				// back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		return rootView;
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused, and the icon and label are set again on each call, so it
			// never shows the previous app.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.browse_app_item, parent, false);
			}
			ResolveInfo info = apps.get(position);
			((ImageView) convertView.findViewById(R.id.imgApp)).setImageDrawable(info.loadIcon(packageManager));
			((TextView) convertView.findViewById(R.id.tvAppLabel)).setText(info.loadLabel(packageManager));
			return convertView;
		}
	}
}
