/*
 * Gathers fixed string keys for SharedPreferences entries, the web addresses the app opens or
 * calls, image size limits and chat-list item keys into one class of static final fields that
 * holds no state. String and int constants like these are inlined into callers at compile time, so
 * a changed value reaches a caller only after that caller is rebuilt.
 */
package com.privenia.weigong.constant;

public class Constant {
	//sharedPreferences用户登录名
	public static final String SP_NAME="userwechat";
	//sharedPreferences用户id
	public static final String SP_KEY_ID="userId";
	//sharedPreferences用户类型id
	public static final String SP_TYPE_ID="typeId";
	//sharedPreferences用户地理id
	public static final String SP_LOCATION_ID="locationId";
	//sharedPreferences用户昵称
	public static final String SP_PERSONAL_NAME="personalName";
	//sharedPreferences选择个人信息
	public static final String SP_PERSONAL_ID="personalInfoId";
	//sharedPreferences选择头像
	public static final String SP_LOGIN_HEAD="header";
	//log打印key
	public static final String LOG_NAME="user";
	//自带SharedPreferences的key
	public final static String SP_KEY_RAO = "rao";
	/**
	 * Preferences key for the chosen location name, stored next to SP_LOCATION_ID.
	 */
	public final static String SP_LOCATION_NAME="locationName";
	//短连接
	public static final String BASE_URL = "http://m.jobs.example/linggb-ws/ws/0.1";
	/**
	 * Weibo's public short-URL API endpoint, kept apart from the app's own server root above.
	 */
	public static final String WEIBO_SHORT_URL= "http://api.weibo.com/2/short_url/shorten.json";
		
	//sharedPreferences缓存程序第一次进入 
	public final static String SP_KEY_FIRST = "first";
	//sharedPreferences缓存程序快捷方式
	public final static String SP_KEY_APP_FIRST = "shortCut";
	//shareSDK职位地址
	public static final String SHARESDK_URL = "http://m.jobs.example/pages/detail/job.html?home=";
	//shareSDK我的页面地址
	public static final String MINE_SHARESDK_URL = "http://m.jobs.example/pages/user/invite_friends_register.html?";
	//家页面缓存
	//数据
	public final static String SP_KEY_HOME_DATA = "homedata";
	//类型
	public final static String SP_KEY_HOME_TYPE = "homeType";
	//工时
	public final static String SP_KEY_HOME_TIME = "homeTime";
	//学历
	public final static String SP_KEY_HOME_EDUCATION = "homeEducation";
	//期望薪资类型
	public final static String SP_KEY_HOME_MONEY_TYPE = "homeMoneyType";
	//期望薪资工时
	public final static String SP_KEY_HOME_MONEY_TIME = "homeMoneyTime";
	//期望薪资
	public final static String SP_KEY_HOME_MONEY_PAY = "homeMoneyPay";
	//环信用户id
	public final static String SP_KEY_HOME_APP_HX_USERNAME = "hxusername";
	//应用版本号
	public final static String SP_KEY_HOME_APP_VERSION = "appVersion";
	//经度
	public final static String SP_KEY_HOME_APP_LONGITUDE = "longitude";
	//纬度
	public final static String SP_KEY_HOME_APP_LATITUDE = "latitude";
	//手机唯一编号
	public final static String SP_KEY_HOME_USER_PHONE_IMEI = "userPhoneImei";
	//手机无线
	public final static String SP_KEY_HOME_USER_PHONE_WIFI = "userPhoneWifi";
	//手机token
	public final static String SP_KEY_HOME_USER_PHONE_TOKEN = "userPhoneToken";
	//管理员用户名
	public static final String SP_ADMIN_NAME = "adminUserName";
	public static final String SP_COLLECT_PHONE = "collectPhone";
	//数据库版本号
	public final static String SP_KEY_HOME_VERSION = "dbVersion";
	//用户协议地址
	public static final String NET_AGREEMENT_URL = "http://m.jobs.example/pages/static/protocol_client.html";
	/**
	 * Help page address on the same host as the agreement page.
	 */
	public static final String NET_AGREEMENT_HELP = "http://m.jobs.example/pages/static/help_client.html";
	/**
	 * Maximum image height, paired with the 600 width below.
	 */
	public static final int IMG_MAX_HEIGHT=800;
	// 图片显示的最大宽度
	public static final int IMG_MAX_WIDTH=600;
	
	/**
	 * 聊天和群聊参数设置
	 */
	// 聊天室相关的常量
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * Like NEW_FRIENDS_USERNAME, these are fixed keys for special chat-list entries rather than
	 * real user names.
	 */
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	// 账号在别处登录
	public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * Message attribute names read from chat messages.
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    // 通话记录
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
}
