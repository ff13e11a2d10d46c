/*
 * Holds the app's shared constants: server endpoint URLs, storage key strings, news type and
 * category codes, message codes, font and layout numbers, table names and HTTP client limits.
 * Every endpoint string is built from API_URL once, when the class is first loaded, so the
 * ifuture.api_url system property has to be set before any code touches Constants. Templates
 * containing #name# markers are plain text, and callers must replace each marker before sending a
 * request. Several fields are non-final statics (device size, refresh duration, decimal places,
 * current account and others), so they act as app-wide mutable state: a write from one screen is
 * seen by every other reader.
 */
package com.android.ifuture.utils;

public class Constants {

	// The system property ifuture.api_url points the app at another server, such as the stand-in from stubs/.
	public static final String API_URL = System.getProperty("ifuture.api_url", "http://203.0.113.1:9300/ifuture/");
    
    /**
     * Each URL is a compile-free concatenation evaluated at class load; reassigning the property
     * afterwards leaves all of these unchanged. Example: the default base followed by
     * "validateUser" gives the login URL.
     */
    public static final String API_URL_LOGIN = API_URL + "validateUser";
    public static final String API_URL_FORGETPASSWORD = API_URL + "forgetPassword";
    public static final String API_URL_REGISTER = API_URL + "registerAccount";
    public static final String API_URL_REGISTERTHIRDACCOUNT = API_URL + "registerThirdAccount";
    public static final String API_URL_CHANGEAGENTCODE = API_URL + "changeAgentCode";
    /**
     * The #agentcode# marker is sent literally unless the caller substitutes it first; nothing
     * here URL-encodes the replacement value.
     */
    public static final String API_URL_GETAGENTNAME = API_URL + "getAgentName?agentcode=#agentcode#";
    public static final String API_URL_CHANGEPASSWORD = API_URL + "changePassword";
    public static final String API_URL_POSTFEEDBACK = API_URL + "postFeedback";
    public static final String API_URL_GETNOTIFICATION = API_URL + "getNotification?agentcode=#agentcode#";
    /**
     * Four separate markers (#time#, #type#, #agent#, #levelcode#) must all be replaced, or the
     * server receives the raw marker text as the parameter value.
     */
    public static final String API_URL_GETNEWSLIST = API_URL + "getNewsList?datetime=#time#&type=#type#&agentcode=#agent#&customerlevel=#levelcode#";
    public static final String API_URL_GETOUTLINELIST = API_URL + "getOutlineList?category=#category#&agentcode=#agent#&customerlevel=#levelcode#";
    public static final String API_URL_GETGUIDE = API_URL + "getGuide";
    public static final String API_URL_SETACCOUNTING = API_URL + "setAccounting";
    public static final String API_URL_GETACCOUNTING = API_URL + "getAccounting?account=#account#&id=#id#";
    public static final String API_URL_DELACCOUNTING = API_URL + "deleteAccounting";
    public static final String API_URL_SETQUOTA = API_URL + "setQuote";
    /**
     * Resolves to the same "deleteQuote" URL as API_URL_DELETEQUOTA below, so either name reaches
     * the same endpoint.
     */
    public static final String API_URL_DELQUOTA = API_URL + "deleteQuote";
    public static final String API_URL_GETQUOTA = API_URL + "getQuote?id=#stockid#&account=#account#";
    public static final String API_URL_DELETEQUOTA = API_URL + "deleteQuote";
    public static final String API_URL_GETBACKQUOTA = API_URL + "getBackQuote?id=#stockid#&account=#account#";
    public static final String API_URL_GETFUTURETREND = API_URL + "getFutureTrend?id=#id#&datetime=#time#";
    public static final String API_URL_GETCANDLESTICK = API_URL + "getCandleStick?id=#id#&cycleType=#cycleType#";
    public static final String API_URL_GETABOUTUS = API_URL + "getAboutUs";
    public static final String API_URL_GETBOURSELIST = API_URL + "getBourseList";
    public static final String API_URL_GETCONVERSTIONLIST = API_URL + "getConverstionList";
    public static final String API_URL_GETFUTUREDETAIL = API_URL + "getFutureDetail?id=#id#";
    public static final String API_URL_GETSELECTEDSTOCK = API_URL + "getSelectedStock?account=#account#";
    public static final String API_URL_SETFOCUSFUTURE = API_URL + "setFocusFuture";
    public static final String API_URL_GETBATCHFUTURES = API_URL + "getBatchFutures?ids=#ids#&exchange=#exchange#";
    /**
     * Carries two time markers, #ndatetime# and #odatetime#, each of which needs its own
     * replacement.
     */
    public static final String API_URL_GETNEWSCOUNT = API_URL + "getNewsCount?agentcode=#agentcode#&customerlevel=#customerlevel#&ndatetime=#ndatetime#&odatetime=#odatetime#";
    public static final String API_URL_GETLASTDAYFUTURE = API_URL + "getLastDayFuture?id=#id#";
    public static final String API_URL_GETEXCHANGERATE = API_URL + "getExchangeRate";
    
    //存放sp文件名
    public static final String SP_IFUTURE_FILE  = "sp_ifuture.sp";
    
    //刷新间隔
	public static final String KEY_REFRESH_DURATION = "KEY_REFRESH_DURATION";
	public static final String KEY_OPEN_ANALYSIS_DATA = "KEY_OPEN_ANALYSIS_DATA";
	/**
	 * The value lacks the "KEY_" prefix that the constant's name carries, so search by value when
	 * tracing where it is read.
	 */
	public static final String KEY_IS_FIRST_TIME_LAUNCH = "IS_FIRST_TIME_LAUNCH";//程序第一次启动
	public static final String KEY_IS_FIRST_TIME_KLINE = "KEY_IS_FIRST_TIME_KLINE";//k线 第一次启动

	//存放账号密码。
	public static final String KEY_ACCOUNT = "ACCOUNT";
	public static final String KEY_PASSWORD = "PASSWORD";
    
	public static final String KEY_AGENTCODE = "AGENTCODE";
	
	public static final String KEY_USER_LEVEL = "USER_LEVEL"; //用户级别
    public static final String KEY_USER_LEVEL_NAME = "USER_LEVEL_NAME"; //用户级别名称
    public static final String KEY_USER_NICK_NAME = "USER_NICK_NAME"; //用户昵称
    public static final String KEY_USER_AGENT_CODE = "USER_AGENT_CODE"; //代理代码
    public static final String KEY_USER_AGENT_NAME = "USER_AGENT_NAME"; //代理名称
	
    /**
     * Not final: any code can reassign these tags at runtime, and every later reader then sees the
     * new value.
     */
    public static String TAG_UNREGISTER = "weizhuce";//未注册
    public static String TAG_REGISTER   = "yizhuce";//已注册
    
	public static final String KEY_LAST_TIME_4_NEWS = "last_time_4_news";
	public static final String KEY_LAST_TIME_4_VIPNEWS = "last_time_4_vipnews";
    
	public static final String KEY_BOURSE_NAME = "bourseName";
	public static final String KEY_BOURSE_CODE = "bourseId";
	public static final String KEY_STOCK_ID = "stockId";
	public static final String KEY_STOCK_NAME = "stockName";
	public static final String KEY_INDEX = "index";
	public static final String KEY_FROM_SUMMARY = "is_from_summary";
    
	/**
	 * These code strings are non-final statics, so they can be reassigned at runtime like the tags
	 * above.
	 */
	public static  String NEWS_TYPE_NT01 = "NT01";//点评
	public static  String NEWS_TYPE_NT02 = "NT02";//资讯
	public static  String NEWS_CATEGORY_NC01 = "NC01";//VIP策略
    public static  String NEWS_CATEGORY_NC02 = "NC02";//行情走势
    public static  String NEWS_CATEGORY_NC03 = "NC03";//期货点评
    public static  String NEWS_CATEGORY_NC04 = "NC04";//数据报告
	public static  String NEWS_CATEGORY_OT01 = "OT01";//每日考题
	public static  String NEWS_CATEGORY_OT02 = "OT02";//名词解析
	public static  String NEWS_CATEGORY_OT03 = "OT03";//规则解析
	
	/**
	 * Four distinct negative codes; any other message code dispatched alongside them must avoid -1
	 * to -4 so the cases stay apart.
	 */
	public static final int     MESSAGE_WHAT_1     = -1;
	public static final int     MESSAGE_WHAT_2     = -2;
	public static final int     MESSAGE_WHAT_3     = -3;
	public static final int     MESSAGE_WHAT_4     = -4;
	
	public static final int     RED = 1;
	public static final int     WHITE = 0;
	
	public static final int     ROBOTO_BOLD = 4;
	public static final int     ROBOTO_REGULAR = 5;
	public static final int     ROBOTO_MEDIUM = 6;
	public static final int     ROBOTO_LIGHT = 7;
	public static final int     ROBOTO_BLACK = 8;
	
	/**
	 * MAX starts low (-1) and MIN starts high (100000), the reverse of a real range; both are
	 * mutable statics that nothing here resets.
	 */
	public static double MAX_VALUE = -1;
	public static double MIN_VALUE = 100000;
	
	public static int    SINGLE_CLICK_COUNT = 0;
	
	public static int    PROGRAM_LEFT_WIDTH = 180;
	public static int    HOTITEM_LEFT_WIDTH = 40;
	public static int    PROGRAM_TOP_HEIGHT = 174;
	
	public static final int    FONT_SIZE_MORE_5 = 12;
	public static final int    FONT_SIZE_LESS_5 = 16;
	
	public static final int    DISPLAYNUM_STEP = 5;  //滑动增加5条。
	
	public static int    DEFAULT_COLOR = 0;
	
	public static final String TB_OHLC = "ohlc";
	public static final String TB_MY_STOCK = "my_stock";
	public static final String TB_PRODUCT = "product";
	public static final String TB_BOURSE = "bourse";
	public static final String TB_HOME = "home";
	public static final String TB_NEWS = "news";

	/**
	 * Stay 0 until some code assigns them; integer division by either before then throws
	 * ArithmeticException.
	 */
	public static int DEVICE_WIDTH = 0;
	public static int DEVICE_HEIGHT = 0;
	public static int REFRESH_DURATION = 5;
	
	public static int decimal_format = 2;//保留2位小数
	
	public static final String STOCK_ZSUSD       = "ZSUSD";//币指数。
	public static final String STOCK_ZSYYJG      = "ZSYYJG";//油银金股指
	public static final String STOCK_XHAU        = "XHAU";//黄金指数。
	public static final String STOCK_XHAG        = "XHAG";//白银指数。
	
	
	/**
	 * Units differ: idle time is in seconds (30), timeout is in milliseconds (10 * 1000 = 10000),
	 * so convert before passing them on.
	 */
	public static final int    HTTP_CLIENT_MANAGER_CONNECTION_IDLE_TIME = 30; // 秒
	public static final int    HTTP_CLIENT_MANAGER_CONNECTION_TIMEOUT = 10 * 1000; // 毫秒
	public static final int    HTTP_CLIENT_MANAGER_MAX_CONNECTION_PER_HOST = 10;
	
	/**
	 * Empty until some code assigns the signed-in account; an empty string is the only "no
	 * account" value held here.
	 */
	public static String ACCOUNT = "";//用户账号。
	
}
