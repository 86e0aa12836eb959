/*
 * Supplies the BearTV build's tab bar: the same four fragment modules, in the same order, as the
 * ATN configuration, each newly created on every call.
 */
package cn.com.gartarex.yellowiptv.config;

import java.util.ArrayList;
import java.util.List;

public class BeartvConfig implements ModuleConfig {
	
	public List<Module> getTabbarModules() {
		List<Module> moduleList = new ArrayList<Module>();
		moduleList.add(ModuleUtil.getLiveColumnFragment());
		moduleList.add(ModuleUtil.getVodColumnFragment());
		moduleList.add(ModuleUtil.getApplaunchFragment());
		moduleList.add(ModuleUtil.getSetttingFragment());
		return moduleList;
	}
}
