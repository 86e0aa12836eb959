/*
 * Supplies the ATN build's tab bar as four fragment modules in display order: live, on-demand, app
 * launcher, then settings, each newly built by ModuleUtil.
 */
package cn.com.gartarex.yellowiptv.config;

import java.util.ArrayList;
import java.util.List;

public class ATNConfig implements ModuleConfig {
	
	public List<Module> getTabbarModules() {
		List<Module> moduleList = new ArrayList<Module>();
		moduleList.add(ModuleUtil.getLiveColumnFragment());
		moduleList.add(ModuleUtil.getVodColumnFragment());
		moduleList.add(ModuleUtil.getApplaunchFragment());
		moduleList.add(ModuleUtil.getSetttingFragment());
		return moduleList;
	}
}
