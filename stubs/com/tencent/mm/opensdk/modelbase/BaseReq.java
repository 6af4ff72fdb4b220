/*
 * Part of the stand-in for the WeChat open SDK, which can't be had here (see IWXAPI).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
