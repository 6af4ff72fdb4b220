/*
 * Hosts the Unity player and connects it to the GM SDK. onCreate reads the pkgType, GmKey and
 * channel manifest meta-data strings and builds the GMApp that doLogin and doPay call into. Login
 * results arrive in onActivityResult and go back to Unity through callUnityFunc, which sends
 * "func;params" to the OnMsg method of the object named by setUnityGameObjectName; until that name
 * is set, messages are only logged and dropped. doRecordLoginOrLevelUp reports role events through
 * a lazily created GMAnalysis.
 */
package com.zenvitec.lornevio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lornevio.sdk.GMAnalysis;
import com.lornevio.sdk.GMApp;
import com.lornevio.sdk.GMInterface;
import com.lornevio.sdk.GMStatic;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "EKi_MainActivity";
    private GMApp gmApp;
    private GMAnalysis gmAnalysis;
    /**
     * Target Unity object for callUnityFunc; it stays null until Unity sets it.
     */
    String gameObjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing meta-data keys read as empty strings, so GMApp can be built with empty values.
        String pkgType = GetMetaValue(this, "pkgType", "string");
        String gmKey = GetMetaValue(this, "GmKey", "string");
        String channelID = GetMetaValue(this, "channel", "string");
        Log.d(TAG, "init>>" + pkgType + "," + gmKey + "," + channelID);
        gmApp = new GMApp(this, gmKey, pkgType, channelID);
    }

    public void callUnityFunc(String funcName, String paramStr) {
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.e("unity.support", "gameObject is null, please set gameObject first>" + funcName + "_" + paramStr);
            return;
        }
        // For example, funcName "OnLoginFailed" with "0" sends "OnLoginFailed;0", while a null
        // paramStr sends the name alone.
        String param = funcName;
        if (paramStr != null) {
            param = funcName + ";" + paramStr;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, "OnMsg", param);
    }

    public void setUnityGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
        Log.d(TAG, "bind gameObjectName=" + gameObjectName);
    }

    public void doLogin(String extra, String serverID) {
        Log.d(TAG, "开始登陆" + extra + "__" + serverID);
        gmApp.GMLogin(extra, serverID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // The login request code carries the login result.
            case GMStatic.GMLOGIN_RequestCode:
                //sdk执行登录成功回调重写执行的登录地方
                if(resultCode == RESULT_OK){
                    // Each extra is read by key, and a missing key becomes an empty string, so the
                    // JSON below carries all three fields.
                    Bundle d = data.getExtras();
                    //接收游戏所需要的参数
                    String UserId = "";
                    String NickName = "";
                    String UserSign = "";
                    if(d.get("UserId") == null)
                    {
                        UserId = "";
                    }
                    else
                    {
                        UserId = d.get("UserId").toString();
                    }
                    if(d.get("UserSign") == null)
                    {
                        UserSign = "";
                    }
                    else
                    {
                        UserSign = d.get("UserSign").toString();
                    }

                    if(d.get("NickName") == null)
                    {
                        NickName = "";
                    }
                    else
                    {
                        NickName = d.get("NickName").toString();
                    }
                    // GMShowPrivacy runs on each successful login, before Unity is told of the
                    // result.
                    gmApp.GMShowPrivacy();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userId", UserId);
                        json.put("sign", UserSign);
                        json.put("userName", NickName);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage() + "_登陆成功异常");
                    }
                    // Sends OnLoginSuccess followed by a JSON object with keys userId, sign and
                    // userName.
                    callUnityFunc("OnLoginSuccess", json.toString());
                }
                else
                {
                    // Any other result code is passed as text, for example "0" for
                    // RESULT_CANCELED.
                    callUnityFunc("OnLoginFailed", resultCode + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expects a JSON object with string fields productId, serverID, roleId and roleName and an
     * integer roleLevel; roleVip defaults to 0 and extra to "" when absent. Payment success and
     * failure are only logged, and no result is sent to Unity from here.
     */
    public void doPay(String jsonStr) {
        JsonParser parser= new JsonParser();
        JsonObject json= (JsonObject) parser.parse(jsonStr);

        String pid = json.get("productId").getAsString();
        String sid = json.get("serverID").getAsString();
        String roleId=json.get("roleId").getAsString();
        String roleName=json.get("roleName").getAsString();
        int level=json.get("roleLevel").getAsInt();
        int vip=0;
        if(json.get("roleVip") != null)
        {
            vip=json.get("roleVip").getAsInt();
        }
        String extra="";
        if(json.get("extra") != null)
        {
            extra = json.get("extra").getAsString();
        }
        gmApp.GMPay(pid, sid, roleId, roleName, level, extra, new GMInterface.GMPayResult() {
            @Override
            public void OnSuccess(Object result) {
                Log.d(TAG, "支付成功");
            }

            @Override
            public void OnError(String error) {
                Log.d(TAG, "支付失败");
            }
        }, vip,0L, 0);
    }

    /**
     * The GMAnalysis instance is created on first use and reused afterwards; isLogin chooses
     * between InGame and LevelUp with the same four role values.
     */
    public void doRecordLoginOrLevelUp(boolean isLogin, String serverId, String roleId, String roleName, int roleLevel) {
        if (gmAnalysis == null) {
            gmAnalysis=new GMAnalysis(this);
        }
        if(isLogin){
            gmAnalysis.InGame(serverId,roleId,roleName,roleLevel);
        }
        else
        {
            gmAnalysis.LevelUp(serverId,roleId,roleName,roleLevel);
        }
    }

    /**
     * Reads a manifest meta-data value as text, choosing the Bundle getter by type "int",
     * "string", "bool", "float" or "long". An absent key gives that type's default, such as "0"
     * for int or "false" for bool, and an unknown type gives "". A value stored under a different
     * type also yields the default, since Bundle getters return the default on a type mismatch.
     */
    public static String GetMetaValue(Context context, String key, String type) {
        Bundle bundle = getMetaBundle(context);
        String s = "";
        switch (type	) {
            case "int":
                int iValue = bundle.getInt(key, 0);
                s = Integer.toString(iValue);
                break;
            case "string":
                s = bundle.getString(key, "");
                break;
            case "bool":
                boolean booleanValue = bundle.getBoolean(key, false);
                s = Boolean.toString(booleanValue);
                break;
            case "float":
                float floatValue = bundle.getFloat(key, 0f);
                s = Float.toString(floatValue);
                break;
            case "long":
                long longValue = bundle.getLong(key, 0);
                s = Long.toString(longValue);
                break;
            default:
                s = "";
                break;
        }
        return s;
    }
    /**
     * Never returns null: it returns an empty Bundle when the package lookup fails or the app has
     * no meta-data.
     */
    private static Bundle getMetaBundle(Context context) {
        Bundle metaData;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                metaData = appInfo.metaData;
            } else {
                metaData = new Bundle();
            }
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
            e.printStackTrace();
        }
        return metaData;
    }

}
