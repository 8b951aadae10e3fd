/*
 * Keeps the logged-in user's ids, login flag, device details, location, links and cached home-page
 * lists in app-private SharedPreferences, one static setter and getter per key. Almost every key
 * lives in the file "userwechat". The avatar and the display name each get their own file
 * ("pic_pic", "personName_p"), so each can be emptied with clear() without touching the rest.
 * Every method reopens its file through MyApplication.getAppContext(), so that context must exist
 * before any call. Every setter ends with commit(). Getters return the default handed to the
 * platform call when a key is absent instead of throwing.
 */
package com.privenia.weigong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privenia.weigong.constant.Constant;

/**
 * The class has no fields; all state sits in the preference files, so values outlive the process
 * and every caller in the app sees the same data.
 */
public class UserPreferencesUtil {
    /**
     * 存储userid
     */
    public static void saveUserId(Long userid, Long personalInfoId ){
        // Both ids go through one editor and one commit, so the two keys are replaced together.
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // putLong takes a primitive long, so a null userid or personalInfoId throws
        // NullPointerException on unboxing before anything is committed.
        edit.putLong("userId", userid);
        edit.putLong("personalInfoId", personalInfoId);
        // commit() writes to disk before it returns, so the calling thread waits for the write;
        // every setter below does the same.
        edit.commit();
    }

    /**
     * Rewrites only personalInfoId; the userId saved by saveUserId keeps its value.
     */
    public static void savepersonalInfoId(Long personalInfoId ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("personalInfoId",personalInfoId);
        edit.commit();
    }
    /**
     * 设置用户名
     */
    public static void setUserName(String adminUserName ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("adminUserName", adminUserName);
        edit.commit();
    }
    /**
     * 获取用户名
     */
    public static String getUserName(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns an empty string until setUserName has been called.
        return sp.getString("adminUserName", "");
    }
    /**
     * 设置地区名称
     */
    public static void setLocationName(String locationName ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("locationName", locationName);
        edit.commit();
    }
    /**
     * 获取地区名称
     */
    public static String getLocationName(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Read independently of locationId; setting one does not update the other, so callers keep
        // name and id in step themselves.
        return sp.getString("locationName", "");
    }
    /**
     * 设置地区id
     */
    public static void setLocationId(Long locationId ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The id is stored as a long, which is why getLocationId cannot read it back with
        // getString; a null locationId throws NullPointerException on unboxing.
        edit.putLong("locationId", locationId);
        edit.commit();
    }
    /**
     * 获取地区id
     */
    public static String getLocationId(){
        // Calling getString on this key would throw ClassCastException because the stored value is
        // a Long; getAll() hands back the raw object whatever type it was written with.
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // 地区id以long存储，按原值转为字符串返回
        Object locationId = sp.getAll().get("locationId");
        // An absent key yields an empty string; a stored 310100L comes back as "310100" through
        // String.valueOf.
        return locationId == null ? "" : String.valueOf(locationId);
    }
    /**
     * 设置为前台或后台用户
     */
    public static void setUserTypeId(String typeId ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // typeId is kept as free text, so callers compare strings; before the first call
        // getUserTypeId gives an empty string.
        edit.putString("typeId", typeId);
        edit.commit();
    }
    /**
     * 获取为前台或后台用户
     */
    public static String getUserTypeId(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("typeId", "");
    }
    /**
     * 设置登录人名称
     */
    public static void setPersonalName(String personalName ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("personalName", personalName);
        edit.commit();
    }
    /**
     * 获取登录人名称
     */
    public static String getPersonalName(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // personalName is a different key from personName in the "personName_p" file, so
        // setPersonName does not change what this returns.
        return sp.getString("personalName", "");
    }
    /**
     * 获取userdid
     */
    public static Long getUserId(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Yields 0 rather than null when nothing was saved; the primitive from getLong is boxed
        // into the Long return.
        return sp.getLong("userId", 0);
    }
    /**
     * 获取userPersonal
     */
    public static Long getUserPersonal(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Reads the personalInfoId key that both saveUserId and savepersonalInfoId write,
        // defaulting to 0.
        return sp.getLong("personalInfoId", 0);
    }
    /**
     * 存储登录请求头
     */
    public static void setUserLoginHeaders(String header){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The header text is stored exactly as given and returned unchanged by
        // getUserLoginHeaders.
        edit.putString("header", header);
        edit.commit();

    }
    /**
     * 获取登录请求头
     */
    public static String getUserLoginHeaders(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("header", "");
    }
    /**
     * 检测用户是否已经登录
     */
    public static boolean isUserLogin(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // The login flag lives under the key "rao", which setUserLogin writes; before that first
        // write this reports false.
        return sp.getBoolean("rao", false);
    }
    /**
     * 保存用户是否登录
     */
    public static void setUserLogin(boolean rao){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Only the flag changes; userId, header and the other session keys stay in "userwechat"
        // until overwritten, so passing false does not erase them.
        edit.putBoolean("rao", rao);
        edit.commit();
    }
    /**
     * 保存collectPhone
     */
    public static void saveUserPhone(String collectPhone){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("collectPhone", collectPhone);
        edit.commit();
    }
    /**
     * 获取  collectPhone
     */
    public static String getUserPhone(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns an empty string until saveUserPhone has run.
        return sp.getString("collectPhone", "");

    }

    /**
     * 设置用户第一次打开app
     */
    public static void setUserFirst(boolean first ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("first", first);
        edit.commit();
    }

    /**
     * 获取用户是第一次打开app
     */
    public static boolean isUserFirst(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first launch until setUserFirst(false)
        // is committed.
        return sp.getBoolean("first", true);
    }

    /**
     * 设置快捷键
     */
    public static void setAppShortcut( ){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Always writes true, and this class has no call that writes false to shortCut, so once
        // set isAppShortcut keeps returning true while the file exists.
        edit.putBoolean("shortCut", true);
        edit.commit();
    }
    /**
     * 判断判断是否存在快捷方式
     */
    public static boolean isAppShortcut(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getBoolean("shortCut", false);
    }

    /**
     * 保存首页工作供需
     * @param homedata
     */
    public static void setObtainHomeData(String homedata){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The home-page caches are plain strings to this class; whatever serialized text the
        // caller passes comes back unchanged from the matching getter.
        edit.putString("homedata", homedata);
        edit.commit();
    }

    /**
     * 获取首页工作供需
     */
    public static String getObtainHomeData(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // An empty string means nothing is cached yet, so the caller has to fetch or build the
        // data itself.
        return sp.getString("homedata", "");
    }

    /**
     * 保存首页工种分类
     * @param hometype
     */
    public static void setObtainHomeType(String hometype){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("homeType", hometype);
        edit.commit();
    }

    /**
     * 获取首页工种分类
     */
    public static String getObtainHomeType(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Stored under "homeType", a key separate from homedata, so each cache is replaced on its
        // own.
        return sp.getString("homeType", "");
    }
    /**
     * 保存本地数据建档版本
     */
    public static  void setUserVersion(String dbVersion){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The data version is stored as text; any ordering of versions is left to callers.
        edit.putString("dbVersion", dbVersion);
        edit.commit();

    }
    /**
     * 获取本地数据建档版本
     */
    public static String getUserVersion(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("dbVersion", "");
    }
    /**
     * 保存本地应用的版本
     */
    public static void setUserAppVersion(String version){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // appVersion is a separate key from dbVersion, so the app version and the local data
        // version change independently.
        edit.putString("appVersion", version);
        edit.commit();
    }
    /**
     * 获取本地应用的版本
     */
    public static String getUserAppVersion(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("appVersion", "");
    }


    /**
     * 保存手机toke
     */
    public static void setUserPhoneToken(String userPhoneToken){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userPhoneToken", userPhoneToken);
        edit.commit();
    }
    /**
     * 获取手机toke
     */
    public static String getUserPhoneToken(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns an empty string until setUserPhoneToken has stored a value.
        return sp.getString("userPhoneToken", "");
    }

    /**
     * 保存手机IMEI
     */
    public static void setUserPhoneIMEI(String userPhoneImei){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Kept as a String under "userPhoneImei"; getUserPhoneIMEI returns it unchanged or an
        // empty string.
        edit.putString("userPhoneImei", userPhoneImei);
        edit.commit();
    }
    /**
     * 获取手机IMEI
     */
    public static String getUserPhoneIMEI(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("userPhoneImei", "");
    }
    /**
     * 保存手机经纬度
     */
    public static void setLocationMap(String latitude,String longitude){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Latitude and longitude share one commit, so the pair is replaced together; as strings
        // they keep the exact text the caller passed.
        edit.putString("latitude", latitude);
        edit.putString("longitude", longitude);
        edit.commit();
    }
    /**
     * 获取手机纬度
     */
    public static String getLocationLatitude(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Read apart from the longitude; an empty string here means setLocationMap has not run.
        return sp.getString("latitude", "");
    }

    /**
     * 获取手机经度
     */
    public static String getLocationLongitude(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("longitude", "");
    }

    /**
     * 保存手机WIFI
     */
    public static void setUserPhoneWIFI(int userPhoneWifi){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stored with putInt; getUserPhoneWIFI falls back to 0, so a saved 0 cannot be told apart
        // from a missing value.
        edit.putInt("userPhoneWifi", userPhoneWifi);
        edit.commit();
    }
    /**
     * 获取手机WIFI
     */
    public static int getUserPhoneWIFI(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getInt("userPhoneWifi", 0);
    }
    /**
     * 保存环信的id
     */
    public static void setHXUserName(String hxUserName){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The key is spelled "hxusername" in lower case; getHXUserName reads the same spelling.
        edit.putString("hxusername", hxUserName);
        edit.commit();
    }
    /**
     * 获取取环信id
     */
    public static String getHXUserName(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("hxusername", "");
    }
    /**
     * 保存帮助链接
     */
    public static void setHelpUrl(String helpUrl){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("helpUrl", helpUrl);
        edit.commit();
    }
    /**
     * 获取帮助链接
     */
    public static String getHelpUrl(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // With no saved help link, the fallback is Constant.NET_AGREEMENT_HELP instead of an empty
        // string.
        return sp.getString("helpUrl", Constant.NET_AGREEMENT_HELP);
    }
    /**
     * 保存合同链接
     */
    public static void setagreemUrl(String agreemUrl){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("agreemUrl", agreemUrl);
        edit.commit();
    }
    /**
     * 获取合同链接
     */
    public static String getAgreemUrl(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Same fallback pattern, with Constant.NET_AGREEMENT_URL returned when agreemUrl was never
        // saved.
        return sp.getString("agreemUrl", Constant.NET_AGREEMENT_URL);
    }
    /**
     * 保存足迹开关
     */
    public static void setOpen(String isOpen){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The switch is stored as a String, not a boolean, so getOpen hands back exactly the text
        // passed in, or an empty string if never set.
        edit.putString("isOpen", isOpen);
        edit.commit();
    }
    /**
     * 获取足迹开关
     */
    public static String getOpen(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        return sp.getString("isOpen", "");
    }
    /**
     * 保存工作工期
     */
    public static void setObtainHomeTime(String homeTime){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("homeTime", homeTime);
        edit.commit();
    }
    /**
     * 获取工作工期
     */
    public static String getObtainHomeTime(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Read back as stored, with an empty string before setObtainHomeTime runs.
        return sp.getString("homeTime", "");
    }
    /**
     * 保存工作结算
     */
    public static void setObtainHomeMoneyTime(String homeMoneyTime){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("homeMoneyTime", homeMoneyTime);
        edit.commit();
    }
    /**
     * 获取工作结算
     */
    public static String getObtainHomeMoneyTime(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns the cached text under "homeMoneyTime", or an empty string when absent.
        return sp.getString("homeMoneyTime", "");
    }

    /**
     * 保存工资类型
     */
    public static void setObtainHomeMoneyType(String homeMoneyType){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("homeMoneyType", homeMoneyType);
        edit.commit();
    }

    /**
     * 获取工资类型
     */
    public static String getObtainHomeMoneyType(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns the cached text under "homeMoneyType", or an empty string when absent.
        return sp.getString("homeMoneyType", "");
    }

    /**
     * 保存学历
     */
    public static void setObtainHomeEducation(String homeEducation){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("homeEducation", homeEducation);
        edit.commit();
    }

    /**
     * 获学历
     */
    public static String getObtainHomeEducation(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns the cached text under "homeEducation", or an empty string when absent.
        return sp.getString("homeEducation", "");
    }

    /**
     * 保存工资结算方式
     */
    public static void setObtainHomeMoneyPay(String homeMoneyPay){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("homeMoneyPay", homeMoneyPay);
        edit.commit();
    }

    /**
     * 获取工资结算方式
     */
    public static String getObtainHomeMoneyPay(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("userwechat", Context.MODE_PRIVATE);
        // Returns the cached text under "homeMoneyPay", or an empty string when absent.
        return sp.getString("homeMoneyPay", "");
    }

    /**
     * 更换头像
     */

    public static void setPic( String picUrl ){
        // The avatar goes in its own file "pic_pic", so cleanPic can empty it without touching the
        // login data in "userwechat".
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("pic_pic",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("pic", picUrl);
        edit.commit();
    }
    /**
     * 获取头像
     */

    public static String getPic(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("pic_pic",Context.MODE_PRIVATE);
        // An empty string means no avatar link is stored, either never set or removed by cleanPic.
        return sp.getString("pic", "");
    }
    /**
     * 更换姓名
     */

    public static void setPersonName( String personName ){
        // The name gets its own file "personName_p" for the same reason; cleanPersonName empties
        // it.
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("personName_p",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("personName", personName);
        edit.commit();
    }
    /**
     * 获取姓名
     */

    public static String getPersonName(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("personName_p",Context.MODE_PRIVATE);
        // Returns an empty string after cleanPersonName or before any setPersonName call.
        return sp.getString("personName", "");
    }

    /**
     * 清楚头像
     */
    public static void cleanPic(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("pic_pic",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // clear() removes every key in "pic_pic"; in this class only setPic writes there, so after
        // commit getPic returns an empty string.
        edit.clear();
        edit.commit();
    }

    /**
     * 清楚姓名
     */
    public static void cleanPersonName(){
        SharedPreferences sp = MyApplication.getAppContext().getSharedPreferences("personName_p",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Same for "personName_p": after commit getPersonName returns an empty string, while
        // personalName in "userwechat" stays as it was.
        edit.clear();
        edit.commit();
    }

}
