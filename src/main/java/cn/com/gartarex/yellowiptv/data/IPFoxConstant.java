/*
 * Central store of the string keys and ids shared across the app: HTTP header values, customer and
 * device flags, tab bar ids, storage keys, JSON field names, intent extras, Chinese app database
 * columns and request parameter names. Most members are compile-time constants. A few are
 * non-final statics that act as process-wide state (the desktop and Home flags and the
 * authentication values), which any code can reassign at runtime.
 */
package cn.com.gartarex.yellowiptv.data;

public class IPFoxConstant {

    /**
     * User-Agent
     */
    public static final String USER_AGENT = "User-Agent";

    public static final String USER_AGENT_VALUE = "okhttp/2.5.0";

    public static final String BG = "com.forcetech.android.BG";

    public static final String MOVIES = "movies";
    public static final String LIVE = "live";

    /**
     * CUSTOMER_FLAG
     * */
    public static final String CUSTOMER_FLAG = "CUSTOMER_FLAG";
    /**
     * Customer flags. Config.getCustomer returns BEARTV, VIDEO_STRONGER or ATNTV for versions 2 to
     * 4, while version 1 yields a separate literal.
     */
    public static final String CUSTOMER_IPFOX = "ipfox";
    public static final String CUSTOMER_BEARTV = "beartv";
    public static final String CUSTOMER_VIDEO_STRONGER = "vs";
    public static final String CUSTOMER_ATNTV = "ATN";

    /**
     * DEVICE_FLAG
     * */
    public static final String DEVICE_FLAG = "DEVICE_FLAG";
    /**
     * Same strings as Config.Type.Box and Config.Type.Mobile, so values from the two sets compare
     * equal.
     */
    public static final String DEVICE_BOX = "box";
    public static final String DEVICE_MOBILE = "mobile";

    public static final String SETTING = "setting";

    /**
     * Chinese App数据库Key
     */
    public static final String DB_FAVORITE = "favorite";
    public static final String DB_FAVORITE_MOVIE = "movie";

    /**
     * TopBar模块ID
     */
    public static final int TOP_BAR_LIVE = 48;
    public static final int TOP_BAR_VOD = 49;
    public static final int TOP_BAR_APP = 50;
    public static final int TOP_BAR_SET = 51;
    public static final int TOP_BAR_CHINESE = 52;

    /**
     * 需要存储的Key
     */

    public static final String APP = "app";

    public static final String ICON_URL = "icon_url";
    public static final String POSTER_URL = "poster_url";
    public static final String DETAILS = "details";
    public static final String NUMBER = "number";
    public static final String PASSWORD = "password";
    /**
     * Chinese App
     */
    public static final String CHINESE_CHANNELS = "Chinese";
    public static final String CHINESE_PKG_NAME = "com.elinkway.tvlive2";


    /**
     * JSON数据解析
     */
    public static final String JSON_STATUS = "Status";
    public static final String JSON_LINK = "Link";
    public static final String JSON_MSG = "Msg";
    /**
     * This key contains a space, so JSON lookups must match it exactly.
     */
    public static final String JSON_MSG_ID = "Msg ID";
    /**
     * 频道列表，电影列表等信息
     */
    public static final String TV_CHANNEL = "tv_channel";
    public static final String TV_CATEGORIES = "tv_categories";
    public static final String TV_CATEGORY = "tv_category";
    public static final String TV_CATEGORY_ID = "tv_category_id";

    public static final String CHANNEL_LIST = "channelsList";
    public static final String VOD_LIST = "vodMovieList";

    public static final String V_URL = "v_url";
    public static final String ID = "id";
    public static final String CAPTION = "caption";
    public static final String CATEGORY_ID= "category_id";
    public static final String VALUE = "value";
    public static final String VOD_CATEGORIES = "vod_categories";
    public static final String VOD_CATEGORY = "vod_category";
    public static final String VOD_CATEGORY_ID= "vod_category_id";
    public static final String PACKAGE_ID = "package_id";

    /**
     * IntentKey
     */
    public static final String INTENT_STREAM_PARAMS = "stream_item";
    public static final String INTENT_MOVIE_PARAMS = "movie_item";

    /*
    * Database key for Chinese
    * */
    public static final String CN_ID = "_id";
    /**
     * Several CN_ keys share strings with the general keys above; for example, CN_ICON_URL and
     * ICON_URL are both icon_url, so either name reads the same column or field.
     */
    public static final String CN_ICON_URL = "icon_url";
    public static final String CN_CATEGORY_ID = "tv_category_id";
    public static final String CN_VOD_CATEGORY_ID = "vod_category_id";
    public static final String CN_STREAM_URL = "streaming_url";
    public static final String CN_POSTER_URL = "poster_url";
    public static final String CN_CHN_ID = "channel_id";
    public static final String CN_CHN_NUM = "channel_number";
    public static final String CN_PAST_EPG_DAY = "num_past_epg_days";
    public static final String CN_FUTURE_EPG_DAY = "num_future_epg_days";
    public static final String CN_V_URL = "v_url";
    public static final String CN_PARENT_CAPTION = "parent_caption";
    public static final String CN_DETAIL_CAP = "detail_caption";
    public static final String CN_DETAIL_VALUE = "detail_value";
    public static final String CN_CAPTION = "caption";

    /**
     * 桌面状态与Home键标记
     */
    public static String IS_DESKTOP = "false";
    public static String HOME_CLICK = "";

    /**
     * 鉴权参数
     */
    public static final String PARAM_V = "v";
    public static final String PARAM_M = "m";
    public static final String PARAM_S = "s";
    public static final String PARAM_TM = "tm";
    public static final String PARAM_K = "k";
    public static final String PARAM_P = "p";
    public static final String PARAM_A = "a";
    public static final String PARAM_TZ = "tz";
    public static final String PARAM_PV = "pv";

    /**
     * 鉴权参数值
     */
    public static int VERSION_CODE = 0;
    public static String KEY = "";
    public static String TM = "";
    public static String UU_ID = "";
    public static String PASSWORD_CODE = "";

    /**
     * 购买链接
     */
    public static final String BUY_LINK = "www.store-link.example";

    /**
     * 参数 C，cus,p
     */
    public static final String PARAMS_C = "cus";

    /**
     * PARAMS_V and PARAMS_P repeat the strings of PARAM_V and PARAM_P, so the two groups name the
     * same parameters.
     */
    public static final String PARAMS_V ="v";
    public static final String PARAMS_T = "t";
    public static final String PARAMS_P = "p";
    public static final String PARAMS_P_VALUE = "autoupdate";

}
