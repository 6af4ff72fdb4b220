/*
 * Runs a test screen that drives the SDK by hand. onCreate builds one GMApp from the GMKey string
 * and a GMDialog, writes a device and config report into the Content box, then wires buttons to
 * login, pay, website, Line share and a timed run of analysis events. Login, pay and Facebook
 * results come back through onActivityResult. That method routes them by request code, then also
 * hands every result to the Google Play helper and the latest GMFBInit. The dialog is closed when
 * the screen stops or is destroyed.
 */
package com.lornevio.sdk.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.lornevio.base.Comm;
import com.lornevio.base.GMData;
import com.lornevio.base.Res;
import com.lornevio.sdk.GMAnalysis;
import com.lornevio.sdk.GMApp;
import com.lornevio.sdk.GMFBInit;
import com.lornevio.sdk.GMInterface;
import com.lornevio.sdk.GMLine;
import com.lornevio.sdk.GMStatic;
import com.lornevio.sdk.GMUsersManage;
import com.lornevio.sdk.module.GMDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMControlActivity extends Activity {
	private Context mContext;
	/**
	 * Each Facebook action replaces this with a new GMFBInit, so onActivityResult feeds results
	 * only to the instance made last.
	 */
	private GMFBInit gmfb;
	private GMApp gmApp;
	private GMDialog gmdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout must be set before InitData and ButtonBind, because both look up views in it.
		this.setContentView(Res.layout(mContext, "activity_gmcontrol"));
		AppsFlyerLib.getInstance().sendDeepLinkData(this);
		// GMKey is a static field, set when the class loads, so it already has its value when this
		// line runs.
		gmApp = new GMApp(mContext, GMKey, "googleplay", "1");
		gmdialog = new GMDialog(mContext);
		InitData();
		ButtonBind();
	}

	/**
	 * Builds one CRLF-separated report: package name, key hash, logged-in user key, the stored
	 * giftcode and promoCode, the ad ID, then the config's own printout, shown under a single
	 * title.
	 */
	private void InitData() {
		String Msg = String.format(
				"PackName=%s\r\nKeyHash=%s\r\n",
				mContext.getPackageName(),
				Comm.PrintKeyHash(mContext));

		GMUsersManage userManage = new GMUsersManage(mContext);
		Msg += "UserKey=" + userManage.getLoginUserKey() + "\r\n";
		GMData gmData = new GMData(mContext);
		String giftcode = gmData.get("giftcode");
		String promoCode = gmData.get("promoCode");
		Msg += "giftcode=" + giftcode + "\r\n";
		Msg += "promoCode=" + promoCode + "\r\n";
		Msg += "ADID=" + Comm.getAdID(mContext) + "\r\n";
		Msg += GMStatic.getGMConfig().printConfig();

		AddLog("初始化", Msg);
	}

	/**
	 * Puts the title in front of the whole box and the new message at its end. With "A" already
	 * there, AddLog("T", "m") gives "T\nA\nm".
	 */
	private void AddLog(String title, String msg) {
		EditText Content = (EditText) findViewById(Res.Id(mContext, "Content"));
		String msg2 = Content.getText().toString();
		msg2 += "\n" + msg;
		Content.setText(title + "\n" + msg2);
	}

	/*
	 * 繫結動作
	 */
	private void ButtonBind() {
		Button btnGMLogin = (Button) findViewById(Res.Id(mContext, "GMLogin"));
		btnGMLogin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is started with two empty strings; its result returns in onActivityResult
				// under GMStatic.GMLOGIN_RequestCode.
				gmApp.GMLogin("", "");
			}
		});

		Button btnGMPay = (Button) findViewById(Res.Id(mContext, "GMPay"));
		btnGMPay.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends fixed sample values. Success and failure come back through the GMPayResult
				// callback, whose bodies do nothing here.
				gmApp.GMPay("dszz_gp_lornevio03", "1", "1095", "勇敢的血风", 31,"orderid=xxxxxx", new GMInterface.GMPayResult() {
					@Override
					public void OnSuccess(Object Data) {
						String payResult=Data.toString();

					}

					@Override
					public void OnError(String Msg) {

					}
				},0,0L,0);
			}
		});

		Button btnGMShare = (Button) findViewById(Res.Id(mContext, "GMShare"));
		btnGMShare.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the website flow with fixed sample arguments.
				gmApp.GMWebSite("298", "1095", "勇敢的血风", 20);

			}
		});

		Button btnLineShare = (Button) findViewById(Res.Id(mContext, "btnLineShare"));
		btnLineShare.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new GMLine is made on every click just to share the given text.
				GMLine gmLine = new GMLine(mContext);
				gmLine.Share("I share a url: http://www.game-portal.example");
			}
		});

		Button test2 = (Button) findViewById(Res.Id(mContext, "test2"));
		test2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 初始化分析
		Button btnGMAnaysis = (Button) findViewById(Res.Id(mContext, "btnGMAnaysis"));
		btnGMAnaysis.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The events are sent on their own thread, so their pauses don't hold up the screen.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String ServerId = "2888";
						String RoleId = "99999";
						String RoleName = "中文角色名";
						int RoleLevel = 50;

						try {
							// Sends InGame, LevelUp, Complete_Teaching and ExitApp in that order,
							// two seconds apart, so one run takes about six seconds. The level
							// goes from 50 to 51 after the first event, so the last three events
							// report 51.
							GMAnalysis gma = new GMAnalysis(mContext);
							gma.InGame(ServerId, RoleId, RoleName, RoleLevel);
							Thread.sleep(2000);
							RoleLevel++;
							gma.LevelUp(ServerId, RoleId, RoleName, RoleLevel);
							Thread.sleep(2000);
							gma.Complete_Teaching(ServerId, RoleId, RoleName, RoleLevel);
							Thread.sleep(2000);
							gma.ExitApp(ServerId, RoleId, RoleName, RoleLevel);
						} catch (InterruptedException e) {
							// An interrupt during a pause skips the events still to come.
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

	}

	/**
	 * Has the public (View) signature that an android:onClick layout attribute needs, like the two
	 * FB handlers below.
	 */
	public void FBOnClick_Event(View view) {
		//此处填你的分享連結
		gmfb = new GMFBInit(mContext);
		gmfb.Share("1", new GMFBInit.FBResult() {
			@Override
			public void OnSuccess(Object Data) {
			}

			@Override
			public void OnError(String Msg) {
			}
		});
	}

	public void FBInvite_Event(View view) {
		gmfb = new GMFBInit(mContext);
		gmfb.Invite("10002");
	}

	public void FBGetFriends_Event(View view) {
		GetFBFriends();
	}

	/*
	 * 讀取FB好友
	 */
	private void GetFBFriends() {
		gmfb = new GMFBInit(mContext);
		gmfb.getFriends(new GMFBInit.FBResult() {
			@Override
			public void OnSuccess(Object Data) {
				try {
					// The raw data is logged before parsing, so it shows up even if the parse
					// fails.
					AddLog("讀取FB好友", Data.toString());

					// Each element must carry "id" and "name". A missing key throws JSONException,
					// which ends the loop at the catch below.
					JSONArray friends = new JSONArray(Data.toString());
					for (int i = 0; i < friends.length(); i++) {
						JSONObject jsonObject = friends.optJSONObject(i);
						String member_id = jsonObject.getString("id");
						String name = jsonObject.getString("name");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String Msg) {
				Log.e("GetFBFriends", Msg);
			}
		});
	}

	// region 接收登入資訊
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the login code and 1000000 get special handling. Every code still reaches the
		// helper forwarding after the switch.
		switch (requestCode) {
			case GMStatic.GMLOGIN_RequestCode:
				if (resultCode == Activity.RESULT_OK) {
					// UserId and UserSign are turned into strings only when the extras hold them.
					Bundle d = data.getExtras();
					//region 取出登入回調資料
					if (d.get("UserId") != null) {
						String UserId = d.get("UserId").toString();
					}

					if (d.get("UserSign") != null) {
						String UserSign = d.get("UserSign").toString();
					}
					//endregion
					//region 顯示隱私權
					gmApp.GMShowPrivacy();
					gmApp.CheckGuest();
					//endregion
				}
				break;

			case 1000000:
				Log.i("Control", "GMLog_ 接受Ekiplay Pay回调，resultCode=" + resultCode);
				if (resultCode == Activity.RESULT_OK) {

					Bundle d = data.getExtras();
					// getString falls back to "1" when OrderSN or ChannelOrderSN is absent, so
					// both the log and the dialog always get a value.
					Log.i("Control", "GMLog_ 收到回调:" + d.getString("OrderSN", "1") + "|" + d.getString("ChannelOrderSN", "1"));
					gmdialog.Task("收到回调:" + d.getString("OrderSN", "1") + "|" + d.getString("ChannelOrderSN", "1"));
				}
				break;

			default:
				break;
		}
		// region 把支付結果交給IABUtil处理处理
		// googleplay專用
		if (GMApp.mIabHelper != null) {
			// handleActivityResult reports whether the helper used the result. Either way the code
			// only logs, then goes on to the Facebook step.
			if (!GMApp.mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
				// 如果IABUtil没有处理ActivityResult，进行自己的处理。
				Log.i("GooglePlay支付", "进行回调");
			} else {
				Log.i("GooglePlay支付", "onActivityResult结果已被IABUtil处理.");
			}
		}
		// endregion

		// region FB分享
		if (gmfb != null) {
			// Runs for every request code, but only once any Facebook action has set gmfb.
			gmfb.FBCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		// endregion
	}
	//endregion

	//region 程式殺掉要能結束Dialog
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed in both onStop and onDestroy so it never outlives the visible
		// screen.
		gmdialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		gmdialog.dismiss();
	}
	//endregion


	// region 秘鑰
	private static String GMKey = "eyJHYW1lSWQiOiIyMDAwMDciLCJQYXlLZXkiOiJGOTAwREVENTE2M0M5NEQ1NkIyNDM0QkJEMDBBOUMyQSIsIldYQXBwSWQiOiIiLCJHb29nbGVQbGF5S2V5IjoiTUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFod2hTNi9tK05ZUXZnbnQ1NkUwQ01mUDF0dlRMd1h2di9nMmpXcnFuaExHV1dlaFlFSUlaUWJYTUROV1RyN3NjYUdMSXZCdzFyRmxSbCt0SnVTRE03OGRVa1g4UmU1U2NhMHZSSndQZlFZYVF2aWpLWjJRR3h1c3JVRCtvNHd4MUdUQXA2V0I1bnQzTFBxeU5jV0MvVkRXUExmMmsycnpsNzI5ZzRjdTZkV0ZLVmFYeWtFV01TTVhwNlhEUVZZY3dPRVpoNDkrQzJmQmMyWndzbnZsOFdmbnEzV1BKVFFzWEQ2ajdFMm4vUXE0aUJPMDV1emxIdXAzZE5qc0VUQklXRmQ3VWVVL1VxcXhpRmZUZUJlWjZ3MTVBQXlzby9uYjZkQmFYMTduTWpJWWszalNnS0M5dVNHa1dKTXB6czBqclZ1dG9jbnh5aUJmSzRLL2wvSldzMXdJREFRQUIiLCJDb25maWdVUkwiOiJodHRwczovL2VraXBsYXkub3NzLWNuLWhvbmdrb25nLmFsaXl1bmNzLmNvbSJ9==";
	//endregion
}
