/*
 * Part of the stand-in for the WeChat open SDK, which can't be had here (see IWXAPI).
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    /** The answer to an auth request; code is what the platform logs the user in with. */
    public static class Resp extends BaseResp {
        public String code;
    }
}
