/*
 * Stand-in for the WeChat open SDK, which can't be had here. It reaches no WeChat service:
 * handleIntent reads an auth answer from the intent that WeChat would start the entry activity
 * with (extras "errCode" and "code") and hands it to onResp.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
