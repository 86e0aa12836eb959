/*
 * Supplies the IPFox tab bar as five fragment modules: live, the Chinese app tab, on-demand, app
 * launcher and settings. Config uses this set unless setModuleConfig swaps it.
 */
package cn.com.gartarex.yellowiptv.config;

import java.util.ArrayList;
import java.util.List;

public class IPFoxConfig implements ModuleConfig {

    public List<Module> getTabbarModules() {
        List<Module> moduleList = new ArrayList<Module>();
        moduleList.add(ModuleUtil.getLiveColumnFragment());
        moduleList.add(ModuleUtil.getChineseApp());
        moduleList.add(ModuleUtil.getVodColumnFragment());
        moduleList.add(ModuleUtil.getApplaunchFragment());
        moduleList.add(ModuleUtil.getSetttingFragment());
        return moduleList;
    }
}
