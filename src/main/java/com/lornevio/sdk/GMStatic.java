/*
 * Process-wide static store of SDK settings and player state. Its lazy getters build GMConfig,
 * GMData and GMAppsflyer from mContext on first use, so mContext has to be set before any of them
 * runs. Each setter updates the static field and writes the same key to GMData. Each getter
 * returns the field while it is non-empty and otherwise reloads it from GMData. The request-code
 * constants are plain ints with no behavior of their own.
 */
package com.lornevio.sdk;

import android.content.Context;

import com.lornevio.base.GMData;

public class GMStatic {
    /**
     * Captured by the lazy instances when they are first created; changing it later does not
     * affect instances that already exist.
     */
    public static Context mContext;
    public static GMAppsflyer gmAppsflyer;
    private static GMData gmdata;
    private static GMConfig gmConfig;
    /**
     * Public and starts true; nothing in this class changes it.
     */
    public static boolean isFirstLogin = true;
    private static String GameId = "";
    private static String ChannelId = "";
    private static String WXAppId = "";
    private static String ConfigURL = "";
    private static String PackageType = "";
    private static String ServerId = "";
    private static String Extra = "";
    private static String RoleId = "";
    /**
     * RoleName and ItemCode start null instead of empty. The getters treat null and empty alike,
     * so both trigger a GMData lookup.
     */
    private static String RoleName;
    private static int RoleLevel = 0;
    private static String ItemCode;
    /**
     * All eleven codes below are different values, from 1000 up to 10005, so any one of them
     * matches a single case when compared.
     */
    public static final int Orther_RequestCode = 10000;
    public static final int GMLOGIN_RequestCode = 1000;
    public static final int GMRegister_RequestCode = 1001;
    public static final int GMPAY_RequestCode = 1002;
    public static final int GMUSERLIST__RequestCode = 1003;
    public static final int GMGoogplay_RequestCode = 1004;
    public static final int GMActivity_RequestCode = 1006;
    public static final int GMPrivacy_RequestCode = 1007;
    public static final int WechatPay_RequestCode = 1008;
    public static final int Channel_RequestCode = 1009;
    public static final int GMUSER_RequestCode = 10005;
    public static GMConfig getGMConfig(){
        if(gmConfig == null){
            gmConfig = new GMConfig(mContext);
        }
        return gmConfig;
    }
    public static GMData getGMData(){
        if(gmdata == null) {
            gmdata = new GMData(mContext);
        }
        return  gmdata;
    }
    public static GMAppsflyer getGMAppsflyer(){
        if(gmAppsflyer == null) {
            gmAppsflyer = new GMAppsflyer(mContext);
        }
        return  gmAppsflyer;
    }
    /**
     * Unlike the other getters, this reads GMData on every call and keeps no static copy.
     */
    public static String getPayKey(){
        return getGMData().get("PayKey");
    }
    public static String getGameId(){
        // The field is only a cache, and an empty value means unset. For example, after a fresh
        // process start GameId is "", so the first call reads the GameId key from GMData and later
        // calls return the cached value.
        if(GameId == null || GameId.equals("") || GameId.length() == 0){
            GameId = getGMData().get("GameId");
        }
        return GameId;
    }
    public static void setGameId(String _GameId){
        GameId = _GameId;
        getGMData().set("GameId", _GameId);
    }
    public static String getChannelId(){
        if(ChannelId == null || ChannelId.equals("") || ChannelId.length() == 0){
            ChannelId = getGMData().get("ChannelId");
        }
        return ChannelId;
    }
    public static void setChannelId(String _ChannelId){
        ChannelId = _ChannelId;
        getGMData().set("ChannelId", _ChannelId);
    }
    public static String getConfigURL(){
        if(ConfigURL == null || ConfigURL.equals("") || ConfigURL.length() == 0){
            ConfigURL = getGMData().get("ConfigURL");
        }
        return ConfigURL;
    }
    public static void setConfigURL(String _ConfigURL){
        ConfigURL = _ConfigURL;
        getGMData().set("ConfigURL", _ConfigURL);
    }
    public static String getPackageType(){
        if(PackageType == null || PackageType.equals("") || PackageType.length() == 0){
            PackageType = getGMData().get("PackageType");
        }
        return PackageType;
    }
    public static void setPackageType(String _PackageType){
        PackageType = _PackageType;
        getGMData().set("PackageType", _PackageType);
    }

    public static String getServerId(){
        if(ServerId == null || ServerId.equals("") || ServerId.length() <= 0){
            ServerId = getGMData().get("ServerId");
        }
        return ServerId;
    }
    public static void setServerId(String _ServerId){
        ServerId = _ServerId;
        getGMData().set("ServerId", _ServerId);
    }
    public static String getExtra(){
        if(Extra == null || Extra.equals("") || Extra.length() <= 0){
            Extra = getGMData().get("Extra");
        }
        return Extra;
    }
    public static void setExtra(String _Extra){
        Extra = _Extra;
        getGMData().set("Extra", _Extra);
    }
    public static String getItemCode() {
        if(ItemCode == null || ItemCode.equals("") || ItemCode.length() <= 0){
            ItemCode = getGMData().get("ItemCode");
        }
        return ItemCode;
    }
    public static void setItemCode(String _ItemCode){
        ItemCode = _ItemCode;
        getGMData().set("ItemCode", _ItemCode);
    }
    public static String getRoleId(){
        if(RoleId == null || RoleId.equals("") || RoleId.length() <= 0){
            RoleId = getGMData().get("RoleId");
        }
        return RoleId;
    }
    public static void setRoleId(String _RoleId){
        RoleId = _RoleId;
        getGMData().set("RoleId", _RoleId);
    }
    public static String getRoleName(){
        if(RoleName == null || RoleName.equals("") || RoleName.length() <= 0){
            RoleName = getGMData().get("RoleName");
        }
        return RoleName;
    }
    public static void setRoleName(String _RoleName){
        RoleName = _RoleName;
        getGMData().set("RoleName", _RoleName);
    }
    /**
     * Zero means not loaded, so the stored string is parsed only when the field is 0. For example,
     * a stored "15" becomes 15 and is cached, while a stored "0" or empty string leaves 0 and is
     * reread on the next call. A non-numeric stored value throws NumberFormatException.
     */
    public static int getRoleLevel(){
        if(RoleLevel == 0){
            String level = getGMData().get("RoleLevel");
            if(!level.equals("")){
                RoleLevel = Integer.valueOf(level);
            }
        }
        return RoleLevel;
    }
    public static void setRoleLevel(int _RoleLevel){
        RoleLevel = _RoleLevel;
        // Stored as text, the form getRoleLevel parses back.
        getGMData().set("RoleLevel", String.valueOf(_RoleLevel));
    }
    public static String getWXAppId(){
        if(WXAppId == null || WXAppId.equals("") || WXAppId.length() <= 0){
            WXAppId = getGMData().get("WXAppId");
        }
        return WXAppId;
    }
    public static void setWXAppId(String _WXAppId){
        WXAppId = _WXAppId;
        getGMData().set("WXAppId", _WXAppId);
    }
}
