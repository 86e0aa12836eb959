/*
 * Contract for the per-customer tab bar providers; Config holds one, IPFoxConfig by default.
 */
package cn.com.gartarex.yellowiptv.config;

import java.util.List;

public interface ModuleConfig {

    /**
     * 获取导航栏模块
     * @return
     */
    List<Module> getTabbarModules();
}
