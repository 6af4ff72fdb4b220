/*
 * Receives WeChat SDK callbacks: onCreate builds an IWXAPI with the app id from GMStatic and
 * passes the launching intent to handleIntent, which dispatches to onReq or onResp. Requests are
 * ignored, and each response goes to a new GMWeixinAPI's LoginCallback.
 */
package com.lornevio.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lornevio.sdk.GMStatic;
import com.lornevio.sdk.GMWeixinAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI WXAPI;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPI = WXAPIFactory.createWXAPI(this, GMStatic.getWXAppId());
		WXAPI.handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		GMWeixinAPI gmwxAPI=new GMWeixinAPI(this);
		gmwxAPI.LoginCallback(resp);
	}
	
}
