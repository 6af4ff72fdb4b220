package com.lornevio.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the platform's HTTP API. Each action posts form fields to {ConfigURL}/api/{Action}
 * on a background thread; the answer {"Code":0,"Msg":"","Data":...} calls OnSuccess(Data) when
 * Code is 0, else OnError(Msg). Callbacks come on that thread.
 */
public class GMAPI {
    private static final String TAG = "GM API";
    // The balance last answered by the platform; stale until then, and after BalanceUnBrush.
    private static String Balance;
    private static boolean BalanceStale = true;
    private Context mContext;

    public enum GMPayTypeId {
        Token_Pay,
        CT_Google手機支付
    }

    public interface APIResult {
        void OnSuccess(Object Data);
        void OnError(String Msg);
    }

    public GMAPI(Context context) {
        mContext = context;
    }

    /**
     * RegType 1 account, 2 guest (the device id, no password), 3 WeChat (UserName is its auth
     * code). On success the user is saved as the current login before OnSuccess.
     */
    public void Login(String UserName, final String Password, final int RegType, final APIResult result) {
        Map<String, String> params = GameParams();
        params.put("UserName", UserName);
        params.put("Password", Password);
        params.put("RegType", String.valueOf(RegType));
        Post("Login", params, new APIResult() {
            public void OnSuccess(Object Data) {
                JSONObject user = (JSONObject) Data;
                ContentValues values = new ContentValues();
                values.put("UserId", user.optLong("UserId"));
                values.put("UserSign", user.optString("UserSign"));
                values.put("UserKey", user.optString("UserKey"));
                values.put("UserName", user.optString("UserName"));
                values.put("Password", Password);
                values.put("RegType", RegType);
                new GMUsersManage(mContext).Save(values);
                result.OnSuccess(Data);
            }

            public void OnError(String Msg) {
                result.OnError(Msg);
            }
        });
    }

    public void BalanceUnBrush() {
        BalanceStale = true;
    }

    /**
     * The user's platform balance; the one kept from before unless BalanceUnBrush marked it
     * stale.
     */
    public void getBalance(final APIResult result) {
        if (!BalanceStale) {
            result.OnSuccess(Balance);
            return;
        }
        Post("Balance", UserParams(), new APIResult() {
            public void OnSuccess(Object Data) {
                Balance = String.valueOf(Data);
                BalanceStale = false;
                result.OnSuccess(Balance);
            }

            public void OnError(String Msg) {
                result.OnError(Msg);
            }
        });
    }

    /**
     * Pays for the current item from the platform balance; Data is the OrderSN.
     */
    public void BalancePay(APIResult result) {
        BalanceStale = true;
        Post("BalancePay", OrderParams(), result);
    }

    /**
     * Creates an order for the current item and role; Data is the OrderSN.
     */
    public void GMPay_CreateOrder(GMPayTypeId PayTypeId, String PayParam, APIResult result) {
        Map<String, String> params = OrderParams();
        params.put("PayTypeId", PayTypeId.name());
        params.put("PayParam", PayParam);
        Post("CreateOrder", params, result);
    }

    /**
     * Hands the channel's proof of payment for an order to the platform.
     */
    public void GMPay_Callback(GMPayTypeId PayTypeId, String OrderSN, String ChannelOrderSN, String OriginalJson, APIResult result) {
        Map<String, String> params = UserParams();
        params.put("PayTypeId", PayTypeId.name());
        params.put("OrderSN", OrderSN);
        params.put("ChannelOrderSN", ChannelOrderSN);
        params.put("OriginalJson", OriginalJson);
        Post("PayCallback", params, result);
    }

    /**
     * Tells the platform that the game was given the result of an order.
     */
    public void GMPayment_Result(String OrderSN) {
        Map<String, String> params = UserParams();
        params.put("OrderSN", OrderSN);
        Post("PaymentResult", params, new APIResult() {
            public void OnSuccess(Object Data) {
            }

            public void OnError(String Msg) {
            }
        });
    }

    private Map<String, String> UserParams() {
        GMUsersManage users = new GMUsersManage(mContext);
        Map<String, String> params = GameParams();
        params.put("UserId", String.valueOf(users.getLoginUserId()));
        params.put("UserKey", users.getLoginUserKey());
        params.put("ServerId", GMStatic.getServerId());
        return params;
    }

    private Map<String, String> OrderParams() {
        Map<String, String> params = UserParams();
        params.put("ItemCode", GMStatic.getItemCode());
        params.put("RoleId", GMStatic.getRoleId());
        params.put("RoleName", GMStatic.getRoleName());
        params.put("RoleLevel", String.valueOf(GMStatic.getRoleLevel()));
        params.put("RoleVip", GMStatic.getGMData().get("RoleVip"));
        params.put("Extra", GMStatic.getExtra());
        return params;
    }

    private Map<String, String> GameParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("GameId", GMStatic.getGameId());
        params.put("ChannelId", GMStatic.getChannelId());
        params.put("PackageType", GMStatic.getPackageType());
        return params;
    }

    private void Post(final String Action, Map<String, String> params, final APIResult result) {
        final StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            result.OnError(e.getMessage());
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                JSONObject answer;
                try {
                    answer = new JSONObject(Request(GMStatic.getConfigURL() + "/api/" + Action, form.toString()));
                } catch (Exception e) {
                    Log.i(TAG, "GMLog_" + Action + " failed: " + e);
                    result.OnError(String.valueOf(e.getMessage()));
                    return;
                }
                Log.i(TAG, "GMLog_" + Action + " " + answer);
                if (answer.optInt("Code", -1) == 0) {
                    result.OnSuccess(answer.opt("Data"));
                } else {
                    result.OnError(answer.optString("Msg"));
                }
            }
        }).start();
    }

    /**
     * GETs url, or POSTs form to it when form is not null, and returns the body; anything but
     * HTTP 200 throws.
     */
    static String Request(String url, String form) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        if (form != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode() + " " + url);
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
