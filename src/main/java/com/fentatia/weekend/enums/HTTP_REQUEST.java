/*
 * Catalogue of the app's server endpoints, each constant holding a full URL, an HTTP method, and
 * an optional client id, cache flag and API version. Callers pick a constant and call execute with
 * a Params bag and a response handler. execute adds client_id and v parameters when the constant
 * carries them, hands the handler a masked description of the request, then sends it through the
 * shared MBRestClient as GET or POST and logs the URL. The delayed overload first waits on an
 * Android Handler and then takes the same path.
 */
package com.fentatia.weekend.enums;

import android.os.Handler;

import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.listeners.MBResponseInterface;
import com.fentatia.weekend.util.MB;

/**
 * Constant arguments select one of the private constructors below: a leading int is a client id, a
 * trailing int is an API version sent as v, and a boolean turns on caching. For example,
 * ORDER_LIST gets version 5 and LEO_DETAIL gets caching plus version 4.
 */
public enum HTTP_REQUEST {
    /**
     * 运行参数和默认设置
     */
    CONFIG("/other/common/config", "get"),
    DISCLAIMER("/common/common/disclaimer", "get"),

    /**
     * 注册与登录&&获取首页推荐列表数据
     */
    THIRDPARTY_LOGIN(3, "/user/common/auth_login", "post"),
    USER_LOGIN(3, "/user/common/login", "post"),
    USER_LOGOUT("/user/common/logout", "post"),
    REGISTER(3, "/user/common/register", "post"),
    GET_INTEREST("/user/common/get_user_interest", "get"),
    UPDATE_INTEREST("/user/common/update_user_interest", "post"),
    BIND_PUSH("/user/common/bind_push", "post"),
    ORDER_DETAIL("/order/order/detail", "get", 2),
    ORDER_COMMON_DETAIL("/order/common/detail", "get"),
    ORDER_LIST("/order/order/list", "get",5),
    LEO_DETAIL("/wh/common/leo_detail", "get", true, 4),
    RECOMMEND_LIST("/main/recommend/index", "get", 9),
    REFUND("/order/order/refunds?", "get"),
    CREATE_ORDER("/order/order/create", "post"), //创建订单
    UPDATE_USER_AND_GET_INDEX("/main/recommend/time_to_go", "post", 1),
    TEST_HOME_LIST("/user/common/getall", "get"),
    CANCEL_POST("/order/order/cancel", "post"),
    COLLECT_LIST("/user/common/get_user_collect", "get"),
    ADD_COLLECT("/user/common/add_user_collect", "post"),
    DELETE_COLLECT("/user/common/delete_user_collect", "post"),
    CHECK_USER_COLLECT("/user/common/check_user_collect", "get"),
    SPLASH_IMAGE_LIST("/cover/common/get_covers", "get"),
    ORDER_PAY("/order/order/pay","get"),
    MARKET_LIST("/market/event/index", "get", 3),
    UPDATE_USER_INFO("/user/common/update_info", "post"),
    GET_ALL("/user/common/getall", "get"),
    IP_REQUEST_LOCATION("/other/common/ip_location", "get"),

    /**
     * LEO列表部分
     */
    GET_CATEGORY_LIST("/wh/common/cats", "get", 4),
    LEOS_SEARCH_LIST("/wh/common/leos", "get", 2),
    LIKE_RECOMMEND_LIST("/main/recommend/recommend", "get", 8),
    NEW_RECOMMEND_LIST("/main/recommend/latest", "get", 2),
    NEAR_RECOMMEND_LIST("/main/recommend/closest", "get", 2),
    GET_TICK_INFO("/common/common/cf015018c8055d4b88a9c43024f55c77", "get"),
    FAQ_TOPIC_GET_LIST("/faq/topic/list", "get"),
    ADD_FEEDBACK_ASK_LIST("/faq/topic/add","post"),
    FAQ_COMMENT_GET_LIST("/faq/comment/list","get"),
    ADD_FEEDBACK_COMMENT("/faq/comment/add","post"),
    FAQ_FEEDBACK_HEADER_LIST("/faq/topic/detail","get"),
    CITY_NAME_TO_CITY_ID("/other/common/city_name_to_city_id", "get"),
    GET_TIME_PRICE("/price/price/get","get"),
    GET_USER_PUSH("/push/event/get_user_push","get"),
    GET_COLLECT_PERSON("/user/common/collectors", "get"),
    GET_ALL_CITY("/district/list/allcity", "get"),

    /*
     * Customized content
     */
    GET_SCHEME_DETAIL("/tailor/scheme/detail", "get"),
    SCHEME_ORDER_CREATE("/order/tailor/create", "post"), //创建定制活动订单
    GET_REQUIRE_LIST("/tailor/requirement/list", "get"),
    SEND_REQUIRE("/tailor/requirement/create", "post"),

    /*
     * customized chat
     */
    GET_CONVERSATION_LIST("/tailor/session/list", "get"),
    GET_CHAT_TOKEN("/common/common/get_chat_token", "get"),
    GET_RONG_USER("/tailor/session/chat_info", "get"),
    SET_IS_READ("/tailor/session/set_isread", "get"),
    COMMENTS_COLLECTOR("/common/common/comments_collector", "get"),
    LEO_RECOMMEND("/main/recommend/related_leos", "get"),

    //更新
    UPDATE("/other/common/download", "get"),
    GETSPLASHADS("/other/common/ad/","get"),
    GETMSGLIST("/notify/", "get"),
    SIGNALREAD("/notify/", "post"),
    GETALBUM("/lohas/topic/list", "get"),
    LOHASLIKE("/lohas/like/", "post"),
    LOHASLIST("/lohas/articles/","get"),
    AREALIST("/other/common/district_filter/","get"),
    HOTKEYWORD("/wh/common/hot_key","get");

    private String baseURL;
    private String reqType;
    /**
     * Zero means no client_id parameter is added, and only the int-first constructor sets anything
     * else.
     */
    private int client_id = 0;
    /**
     * Passed to MBRestClient on every request made through this constant.
     */
    private boolean cache=false;
    /**
     * Only values above zero are sent as v, and -1 is the default for constants without a version.
     */
    private int version=-1;

    /**
     * Prefixes the default host and sets the client id, while the field initializers leave caching
     * off and the version at -1.
     */
    private HTTP_REQUEST(int client_id, String base, String reqType) {
        baseURL = MBRestClient.URL_DEFAULT + base;
        this.reqType = reqType;
        this.client_id = client_id;
    }

    /**
     * All the other constructors delegate here. The path is joined to the host with no separator,
     * so each path starts with a slash.
     */
    private HTTP_REQUEST(String host, String base, String reqType, boolean cache, int version) {
        baseURL = host + base;
        this.reqType = reqType;
        this.cache=cache;
        this.version=version;
    }

    private HTTP_REQUEST(String base, String reqType, boolean cache) {
        this(MBRestClient.URL_DEFAULT, base, reqType,cache,-1);
    }

    private HTTP_REQUEST(String base, String reqType, int version) {
        this(MBRestClient.URL_DEFAULT, base, reqType,false,version);
    }

    private HTTP_REQUEST(String base, String reqType, boolean cache, int version) {
        this(MBRestClient.URL_DEFAULT, base, reqType,cache,version);
    }

    private HTTP_REQUEST(String host, String base, String reqType) {
        this(host, base, reqType,false,-1);
    }

    private HTTP_REQUEST(String base, String reqType) {
        this(MBRestClient.URL_DEFAULT, base, reqType,false,-1);
    }

    private HTTP_REQUEST(String url_defult, String base, String reqType, boolean test) {
        this(url_defult, base, reqType,false,-1);
    }

    /**
     * Runs the request after delayMS milliseconds. new Handler() binds to the calling thread's
     * Looper, so this must be called from a thread that has one, such as the main thread.
     */
    public void execute(final Params params, final MBResponseInterface handler,
                        int delayMS) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                execute(params, handler);
            }
        }, delayMS);
    }

    /**
     * Adds client_id and v to the caller's own Params object before anything is sent.
     */
    public void execute(Params params, MBResponseInterface handler) {
        if (client_id != 0)
            params.put("client_id", client_id + "");
        if(version >0)
            params.put("v",version+"");
        // The handler gets the phone, nickname, URL and parameters joined by ampersands, with the
        // passwd value masked. For example, a passwd of abc turns every abc in that text into
        // ###password###.
        if (handler != null && params != null) {
            String output = ProfileConstant.getInstance().getPhone() + "&"
                    + ProfileConstant.getInstance().getNickname() + "&"
                    + baseURL + "&" + params.toString();
            String passwd = params.get("passwd");
            if (passwd != null)
                output = output.replace(passwd, "###password###");
            handler.setBaseUrl(output);
        }
        // The log line is built apart from the handler text and uses the same masking.
        String URL = baseURL + "/?" + params;
        // keep the password out of the request log
        String loggedPasswd = params != null ? params.get("passwd") : null;
        if (loggedPasswd != null && loggedPasswd.length() > 0)
            URL = URL.replace(loggedPasswd, "###password###");
        // reqType is matched case-insensitively, and any value other than get is sent as POST.
        if ("get".equalsIgnoreCase(reqType)) {
            MBRestClient.getInstance().getURL(baseURL, params, handler,cache);
            MB.i("http", URL);
        } else {
            MBRestClient.getInstance().postURL(baseURL, params, handler,cache);
            MB.i("http", URL);
        }
    }

    @Override
    public String toString() {
        return baseURL;
    }

    /**
     * Builds the same GET-style URL that execute logs, but without masking the password.
     */
    public String getURL(Params params){
        return baseURL+"/?"+params;
    }
}
