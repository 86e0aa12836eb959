/*
 * Builds a tab screen from the tab modules in Config: one radio button per module inside the tab
 * bar's RadioGroup, a fragment only for fragment-type modules, and a launch intent only for the
 * module whose id is TOP_BAR_CHINESE. Which tab opens first is chosen from the static
 * IPFoxConstant.HOME_CLICK and IS_DESKTOP values that the home screen sets before starting this
 * activity. The activity also acts as the TipCallBack that shows or hides the top hint and
 * switches its text on favourite state, and it reloads its background from SharedKit whenever the
 * background broadcast arrives.
 */
package cn.com.gartarex.yellowiptv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gartarex.common.utils.BitmapTools;
import cn.com.gartarex.common.utils.Tools;
import cn.com.gartarex.common.utils.callback.TipCallBack;
import cn.com.gartarex.common.utils.view.FragmentTabBar;
import cn.com.gartarex.yellowiptv.config.Config;
import cn.com.gartarex.yellowiptv.config.Module;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab bar built from the configured tab modules and shows the favourite tips for live
 * and VOD items.
 */
public class GuideActivity extends FragmentActivity implements TipCallBack {

	/**
	 * Created in onCreate only after every radio button and fragment exists; onActivityResult
	 * relies on it already being set.
	 */
	public FragmentTabBar tabBar;
	
	/**
	 * Top hint whose text and visibility are driven through the TipCallBack methods below.
	 */
	private TextView tips;
	private TextView tab_line;
	
	public LinearLayout layout_bar;
	public RelativeLayout layout;
	
	/**
	 * Registered at the end of onCreate and unregistered first in onDestroy, so it is non-null
	 * whenever onDestroy runs after a full onCreate.
	 */
	private BroadcastReceiver receiver;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-resolves the external launch intent each time the tab bar's request returns, so the
		// tab named "Chinese" gets a freshly resolved intent rather than the one from onCreate.
		if (requestCode == FragmentTabBar.REQUEST_TAB_INTENT) {
			tabBar.upgradeIntent("Chinese", getJumpIntent());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KLog.e("start onCreate~~~");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Tracked by the application so exit() can finish it; onDestroy removes it again.
		IPFoxApplication.getInstance().addActivity(this);
		
		tips = (TextView)findViewById(R.id.top_tips);
		tab_line = (TextView)findViewById(R.id.tab_line);		
		
		layout = (RelativeLayout)findViewById(R.id.gudie_bg);
		layout.setBackgroundDrawable(BitmapTools.getBitMap(getResources(), SharedKit.getBackground(this)));
		
		layout_bar = (LinearLayout)findViewById(R.id.navigation_content);
		
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fms = fm.getFragments();
		// getFragments() can return null, hence the check before emptying its list.
		if (fms != null)
			fms.clear();
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.tabbar);
		ViewGroup container = (ViewGroup)findViewById(R.id.container);
		
		List<Module> modules = Config.getInstance().getModuleConfig().getTabbarModules();
		List<Fragment> fts = new ArrayList<Fragment>();
		Module m;
		for (int i=0; i<modules.size(); i++) {
			m = modules.get(i);
			// Buttons are added in module order, so button position i matches module i; the
			// "Chinese" button is still added but hidden with GONE, keeping that alignment while
			// taking no space.
			RadioButton radio = (RadioButton)LayoutInflater.from(this).inflate(R.layout.tab_item, radioGroup, false);
			if(m.getName().equals("Chinese")){
				radio.setVisibility(View.GONE);
			}
			radio.setText(m.getName());
			// This intrinsic-size icon is replaced three lines below by the same drawable with
			// bounds from integer dip resources converted to pixels, so those resources set the
			// icon's on-screen size.
			radio.setCompoundDrawablesWithIntrinsicBounds(0, m.getIcon(), 0, 0);
			Drawable drawable = getResources().getDrawable(m.getIcon());
			drawable.setBounds(0, 0, Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_img_width)), Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_img_height)));
			radio.setCompoundDrawables(null, drawable, null, null);
			// The button id is the module id, the same id later passed to addTabIntent for this
			// module.
			radio.setId(m.getId());
			radio.setPadding(Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_img_padding_hor)), Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_img_padding_ver)), Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_img_padding_hor)), Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_img_padding_ver)));
			// Weight 1 on every button shares the bar's width equally; only a left margin is set.
			LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layoutParams.setMargins(Tools.dip2px(this, getResources().getInteger(R.integer.top_bar_rg_margin)), 0, 0, 0);
			radioGroup.addView(radio, layoutParams);
			
			// Only fragment-type modules add a fragment, and a failed instantiation is logged and
			// skipped, so the fragment array can be shorter than the module count passed to
			// FragmentTabBar.
			if (m.getType() == Module.MODULE_TYPE_FRAGMENT) {
				try {
					Fragment ft = m.getFragment().newInstance();
					fts.add(ft);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		Fragment[] fragments = new Fragment[fts.size()];
		fts.toArray(fragments);
		tabBar = new FragmentTabBar(this, modules.size(), radioGroup, container, fragments);
		
		// Every module gets a tab intent entry; only the TOP_BAR_CHINESE one gets the launch
		// intent, which is null when that package has no launch activity.
		for (int i=0; i<modules.size(); i++) {
			m = modules.get(i);
			if (m.getId()==IPFoxConstant.TOP_BAR_CHINESE) {
				Intent intent = getJumpIntent();
				tabBar.addTabIntent(m.getId(), m.getName(), intent );
			} else {
				tabBar.addTabIntent(m.getId(), m.getName(), null);
			}
		}
		
		tabBar.setTabAnimation(-1, -1);
				
		//设置默认焦点
		if(IPFoxConstant.HOME_CLICK.equals("live")){
			tabBar.setSelectedItem(0);
		} else if(IPFoxConstant.IS_DESKTOP.equals("true")  || IPFoxConstant.HOME_CLICK.equals("app")) {
			IPFoxConstant.IS_DESKTOP = "false";
			tabBar.setSelectedItem(3);//APP
		} else if(IPFoxConstant.HOME_CLICK.equals("movies")){
			tabBar.setSelectedItem(2);
		}else if(IPFoxConstant.HOME_CLICK.equals("tv_plus")){
			tabBar.setSelectedItem(1);
		} else if(IPFoxConstant.HOME_CLICK.equals("setting")){
			tabBar.setSelectedItem(4);
		} else if(IPFoxConstant.HOME_CLICK.equals("about")){
			tabBar.setSelectedItem(4);
		}
		registerBG();
	}

	/**
	 * Resolves the launch intent of a fixed external package; getLaunchIntentForPackage returns
	 * null when that package has no launch activity, and that null replaces the empty Intent
	 * created first.
	 */
	public Intent getJumpIntent(){
		PackageManager packageManager = getPackageManager();    
		Intent intent = new Intent(); 
		try {
			intent =packageManager.getLaunchIntentForPackage("com.elinkway.tvlive2");
		} catch (Exception e) {
		}
		return intent;
	}
	
	/**
	 * Listens for the background-change action and reloads the layout's background from the
	 * drawable id stored in SharedKit, the same source onCreate uses.
	 */
	private void registerBG(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.forcetech.android.BG");
		 receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
			    if (intent.getAction().equals("com.forcetech.android.BG")){
			    	try {
			    		layout.setBackgroundDrawable(BitmapTools.getBitMap(getResources(), SharedKit.getBackground(GuideActivity.this)));
					} catch (Exception e) {
						layout.setBackgroundDrawable(BitmapTools.getBitMap(getResources(), SharedKit.getBackground(GuideActivity.this)));
					}
			    }
			 }
		 };	
		 registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before the activity is finished so the receiver, an inner class holding a
		// reference to this activity, does not stay registered.
		unregisterReceiver(receiver);
		KLog.e("start onDestroy~~~");
		IPFoxApplication.getInstance().finishActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void changeTipsLive(String id) {
		KLog.i("change, changeTipsLive");
		if (DBManager.getInstance(this).isFavorite(id)) {
			tips.setText(R.string.tips3);
		} else {
			tips.setText(R.string.tips2);
		}
	}

	@Override
	public void changeTipsVod(String id) {
		KLog.i("change, changeTipsVod");
		if (DBManager.getInstance(this).isFavoriteMoive(id)) {
			tips.setText(R.string.tips3);
		} else {
			tips.setText(R.string.tips2);
		}
	}
	
	@Override
	public void switchTips(String tag) {
		if (tag.equals("live") 
				|| tag.equals("vod")) {
			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * This and the following lifecycle overrides only log the transition after the superclass
	 * call.
	 */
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
	protected void onResume() {
		super.onResume();
		KLog.e("start onResume~~~");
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
}
