package com.lornevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat login: an OK auth answer logs in through the platform with its code (RegType 3), which
 * saves the user; the entry activity then finishes.
 */
public class GMWeixinAPI {
    private static final String TAG = "GM Weixin";
    private Context mContext;

    public GMWeixinAPI(Context context) {
        mContext = context;
    }

    public void LoginCallback(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            Log.i(TAG, "GMLog_auth failed, errCode=" + resp.errCode);
            finish();
            return;
        }
        new GMAPI(mContext).Login(((SendAuth.Resp) resp).code, "", 3, new GMAPI.APIResult() {
            public void OnSuccess(Object Data) {
                finish();
            }

            public void OnError(String Msg) {
                Log.i(TAG, "GMLog_login failed: " + Msg);
                finish();
            }
        });
    }

    private void finish() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
