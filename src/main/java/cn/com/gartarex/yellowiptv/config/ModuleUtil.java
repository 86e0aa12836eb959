/*
 * Builds the tab bar Module objects that the customer configs assemble. Each factory method
 * returns a new fragment-type Module with a name, a drawable icon, a fragment class and a
 * TOP_BAR_* id from IPFoxConstant. Because every call creates a fresh object, callers can change
 * the modules they get without affecting other lists.
 */
package cn.com.gartarex.yellowiptv.config;

import android.content.Context;

import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.fragment.AppLaunchFragment;
import cn.com.gartarex.yellowiptv.fragment.IpfoxFragment;
import cn.com.gartarex.yellowiptv.fragment.LiveColumnFragment;
import cn.com.gartarex.yellowiptv.fragment.SettingFragment;
import cn.com.gartarex.yellowiptv.fragment.VodColumnFragment;

import java.util.HashMap;
import java.util.Map;

public class ModuleUtil {

	private static Map<String, Module> LZ_MAP = new HashMap<String, Module>();
	private static Context CONTEXT;

	/**
	 * Stores the given Context in a static field that lasts for the whole process.
	 */
	public static void init(Context context) {
		CONTEXT = context;
	}

	/**
	 * 获取直播频道Fragment
	 *
	 * @return
	 */
	public static Module getLiveColumnFragment() {
		// The id here is IPFoxConstant.TOP_BAR_LIVE (48). Each factory uses a distinct id between
		// 48 and 52, so an id identifies its tab uniquely.
		Module module = new Module("live", Module.MODULE_TYPE_FRAGMENT, R.drawable.style1_live);
		module.setFragment(LiveColumnFragment.class);
		module.setId(IPFoxConstant.TOP_BAR_LIVE);
		return module;
	}


	/**
	 * 获取视频点播Fragment
	 *
	 * @return
	 */
	public static Module getVodColumnFragment() {
		Module module = new Module("vod", Module.MODULE_TYPE_FRAGMENT, R.drawable.style1_vod);
		module.setFragment(VodColumnFragment.class);
		module.setId(IPFoxConstant.TOP_BAR_VOD);
		return module;
	}


	/**
	 * 获取Applaunch Fragment
	 *
	 * @return
	 */
	public static Module getApplaunchFragment() {
		Module module = new Module("app", Module.MODULE_TYPE_FRAGMENT, R.drawable.style1_app);
		module.setFragment(AppLaunchFragment.class);
		module.setId(IPFoxConstant.TOP_BAR_APP);
		return module;
	}

    /**
     * 获取设置Fragment
     *
     * @return
     */
    public static Module getSetttingFragment() {
        Module module = new Module("setting", Module.MODULE_TYPE_FRAGMENT, R.drawable.style1_set);
        module.setFragment(SettingFragment.class);
        module.setId(IPFoxConstant.TOP_BAR_SET);
        return module;
    }
    
    /**
     * 获取 Chinese App Fragment
     * for IPFOX
     * @return
     */
    public static Module getChineseApp() {
    	// Only IPFoxConfig includes this module; its fragment is IpfoxFragment and its id is 52.
    	Module module = new Module("Chinese", Module.MODULE_TYPE_FRAGMENT, R.drawable.chinese);
    	module.setFragment(IpfoxFragment.class);
    	module.setId(IPFoxConstant.TOP_BAR_CHINESE);
    	return module;
    }


}
