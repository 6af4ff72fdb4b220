/*
 * Part of the stand-in for the WeChat open SDK, which can't be had here (see IWXAPI).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
