package cn.com.gartarex.common.utils.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.com.gartarex.common.utils.callback.TipCallBack;

/**
 * Tab bar built on a RadioGroup: checking a tab's radio either starts the tab's intent or shows
 * the tab's fragment in the container. Fragments are hidden, not removed, when another tab is
 * shown, so each keeps its state.
 */
public class FragmentTabBar {

	/** Request code of the tab intents; the activity's onActivityResult answers it. */
	public static final int REQUEST_TAB_INTENT = 85;

	private final FragmentActivity activity;
	private final int count;
	private final RadioGroup radioGroup;
	private final ViewGroup container;
	private final Fragment[] fragments;

	private final int[] ids;
	private final String[] names;
	private final Intent[] intents;
	/** Whether fragments[i] has already been added to the container. */
	private final boolean[] added;
	/** Number of tabs registered through addTabIntent. */
	private int registered = 0;
	/** Index of the tab whose fragment is shown, -1 for none. */
	private int current = -1;

	private int enterAnim = -1;
	private int exitAnim = -1;

	/**
	 * @param activity the hosting activity; it gets switchTips calls when it is a TipCallBack
	 * @param count the number of tabs
	 * @param radioGroup holds the tabs' radio buttons, whose view ids are the tab ids
	 * @param container the view the fragments are shown in
	 * @param fragments fragments[i] is the fragment of tab i
	 */
	public FragmentTabBar(FragmentActivity activity, int count, RadioGroup radioGroup, ViewGroup container, Fragment[] fragments) {
		this.activity = activity;
		this.count = count;
		this.radioGroup = radioGroup;
		this.container = container;
		this.fragments = fragments;
		ids = new int[count];
		names = new String[count];
		intents = new Intent[count];
		// Sized by the fragment array, while the other arrays are sized by count. Every tab shown
		// as a fragment needs an entry in fragments.
		added = new boolean[this.fragments.length];
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radios whose ids were not registered give -1 and are ignored.
				int index = indexOfId(checkedId);
				if (index >= 0) {
					switchTo(index);
				}
			}
		});
	}

	/**
	 * Registers the next tab, in the order of the radio buttons. A non-null intent makes it a
	 * tab that starts that intent instead of showing its fragment.
	 */
	public void addTabIntent(int id, String name, Intent intent) {
		// Registering more than count tabs throws ArrayIndexOutOfBoundsException.
		ids[registered] = id;
		names[registered] = name;
		intents[registered] = intent;
		registered++;
	}

	/**
	 * Replaces the intent of the tab with this name; null turns it back into a fragment tab.
	 */
	public void upgradeIntent(String name, Intent intent) {
		for (int i = 0; i < registered; i++) {
			// Every tab with this name is changed, not just the first.
			if (names[i].equals(name)) {
				intents[i] = intent;
			}
		}
	}

	/**
	 * Sets the fragment transition animations (anim resource ids); -1 for none.
	 */
	public void setTabAnimation(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
	}

	/**
	 * Checks the radio of tab index, which switches to that tab.
	 */
	public void setSelectedItem(int index) {
		// ids[index] must already have been registered through addTabIntent.
		if (radioGroup.getCheckedRadioButtonId() == ids[index]) {
			// Already checked, so check() would not call the listener.
			if (current != index) {
				switchTo(index);
			}
			return;
		}
		radioGroup.check(ids[index]);
	}

	private int indexOfId(int id) {
		for (int i = 0; i < registered; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	private void switchTo(int index) {
		Intent intent = intents[index];
		if (intent != null) {
			// An intent tab starts its activity each time it is checked, and leaves current and
			// the shown fragment unchanged.
			activity.startActivityForResult(intent, REQUEST_TAB_INTENT);
		} else {
			showFragment(index);
		}
		// The tips switch for both kinds of tab.
		if (activity instanceof TipCallBack) {
			((TipCallBack)activity).switchTips(names[index]);
		}
	}

	private void showFragment(int index) {
		if (index == current) {
			return;
		}
		Fragment fragment = fragments[index];
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// Both animations must be set; one alone is ignored.
		if (enterAnim != -1 && exitAnim != -1) {
			ft.setCustomAnimations(enterAnim, exitAnim);
		}
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		// A fragment the manager already holds is shown, not added a second time.
		if (!added[index] && !fragment.isAdded()) {
			ft.add(container.getId(), fragment, names[index]);
		} else {
			ft.show(fragment);
		}
		added[index] = true;
		// Allowing state loss lets a switch go through after the state was saved, but that switch
		// may be missing after a restore.
		ft.commitAllowingStateLoss();
		current = index;
	}
}
