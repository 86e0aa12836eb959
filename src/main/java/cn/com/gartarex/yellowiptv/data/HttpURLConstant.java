/*
 * Builds API addresses by appending a path to a fixed base. Channel lists, on-demand lists and
 * update checks all share the Run2 address.
 */
package cn.com.gartarex.yellowiptv.data;

public class HttpURLConstant {

    /**
     * 接口地址
     */
    private static final String INDEX_URL = "http://www.tv-portal.example/api";
    /**
     * 获取用户信息
     */
    private static final String URL_ACTIVATE = "/Activate.php";
    /**
     * 通用请求地址
     */
    private static final String URL_RUN = "/Run2.php";
    /**
     * SCAN URL
     */
    private static final String SCAN = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
    
    /**
     * Plain concatenation with no separator added, so each path must begin with a slash, as
     * URL_ACTIVATE and URL_RUN do.
     */
    public static String get(String url){
    	return INDEX_URL+url;
    }
    
    /**
     * 频道列表、点播列表和升级信息均使用该地址
     * @return
     */
    public static String getChannelsList(){
    	return get(URL_RUN);
    }
    
    public static String getUserInfo(){
    	return get(URL_ACTIVATE);
    }
    
    public static String getVodList() {
    	return get(URL_RUN);
    }
    
    public static String getCountryID() {
		// Returns SCAN whole; it is not joined to the base address.
		return SCAN;
    	
    }
    
    public static String getUpdataAppInfo() {
		return get(URL_RUN);
    	
    }

	

}
