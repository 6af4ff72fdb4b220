/*
 * Runs a payment screen that shows the logged-in user id and balance and lets the user pay from
 * the balance, through Google Play in-app billing, or through an external token app, depending on
 * the configured payment mode. On the Google Play path, InAppbilling sets up IabHelper and queries
 * the inventory for ItemCode. mGotInventoryListener then consumes any owned copy, creates a
 * platform order and launches the purchase with OrderSN as payload. mPurchaseFinishedListener
 * checks the payload and SKU and reports the purchase through GMPay_Callback. onActivityResult
 * routes the results of both external flows by request code, and ClosePay reports the outcome to
 * GMApp.gmPayResult and finishes. The shared fields OrderSN, ItemCode and mIabHelper carry state
 * between these steps.
 */
package com.lornevio.sdk.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.lornevio.base.Comm;
import com.lornevio.base.GMData;
import com.lornevio.base.Res;
import com.lornevio.sdk.GMAPI;
import com.lornevio.sdk.GMApp;
import com.lornevio.sdk.GMComm_TokenApp;
import com.lornevio.sdk.GMStatic;
import com.lornevio.sdk.GMUsersManage;
import com.lornevio.sdk.module.GMDialog;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;

public class GMGooglePayActivity extends Activity{
	private Context mContext;
	/**
	 * The Handler is static and is bound to the looper of the thread that first loads this class.
	 * Runnables posted from API callbacks run on that thread, which is how they update txtBalance
	 * and finish the activity.
	 */
	private static Handler mHandler = new Handler();
	private GMDialog dialog;
	private GMData gmdata;
	private GMAPI gmapi;
	
	private TextView text_UserId ,txtBalance;
	private String Balance;
	
	/**
	 * OrderSN starts empty and is overwritten by each successful GMPay_CreateOrder. It is later
	 * compared with the Play purchase payload and used for the platform callback.
	 */
	private String OrderSN="",ItemCode="";
	
	private IabHelper mIabHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(Res.layout(mContext,"activity_gmgoogle_pay"));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		AppsFlyerLib.getInstance().sendDeepLinkData(this);
		dialog=new GMDialog(mContext);
		gmdata=new GMData(mContext);
		gmapi=new GMAPI(mContext);
		// Until getBalance answers, the text view shows the "0 " placeholder, which is the same
		// text the error branch shows.
		Balance="0 ";

		gmapi.BalanceUnBrush();
		InitData();
	}
	
	
	public void InitData()
	{
		// ItemCode is read once here and serves as the SKU for the inventory query, the purchase
		// flow, the leftover-purchase check and the token app start.
		ItemCode =  GMStatic.getItemCode();
		text_UserId=(TextView) findViewById(Res.Id(mContext,"text_UserId"));
		txtBalance=(TextView) findViewById(Res.Id(mContext,"text_cash"));
		GMUsersManage userManage=new GMUsersManage(mContext);
		text_UserId.setText(userManage.getLoginUserId()+"");
		txtBalance.setText(Balance);
		// The result callbacks hand the UI update to mHandler instead of touching txtBalance
		// directly.
		gmapi.getBalance(new GMAPI.APIResult()
		{
			public void OnSuccess(Object Data) {
				Balance=Data.toString();
				mHandler.post(new Runnable() 
				{
					public void run() 
					{
						txtBalance.setText(Balance);
					}
				});
			}
			public void OnError(String Msg) 
			{
				mHandler.post(new Runnable() 
				{
					public void run() 
					{//餘額取得失敗 txtBalance顯示預設值 0
						txtBalance.setText("0 ");
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed on both stop and destroy, so an open loading dialog does not
		// outlive the visible screen.
		dialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dialog.dismiss();
	}
	
	public void btnClose_Event(View v)
	{
		// Closing reports failure: Result 1 makes ClosePay call OnError("fail") and finish.
		ClosePay(1,"");
	}
	
	public void Btn_BalancePay(View v)
	{
		dialog.LoadShow(Res.getString(mContext,"Paying"));
		gmapi.BalancePay(new GMAPI.APIResult()
		{
			public void OnSuccess(Object Data) 
			{
				dialog.dismiss();
				dialog.Task(Res.getString(mContext,"PaySuccess"));
				// The string returned by BalancePay is passed on as the order number for the
				// success report.
				ClosePay(0,Data.toString());
			}
			public void OnError(String Msg) 
			{
				dialog.dismiss();
				dialog.Task(Msg);
				ClosePay(1,"");
			}
		});
	}

	public void Btn_OpenGooglePlay(View v)
	{
		if(!Comm.checkNetworkState(mContext))
		{
			dialog.Task(Res.getString(mContext,"NetworkError"));
			return;
		}else
		{
			Log.i("Google支付","GMLog_初始化");
			// Payment mode 3 selects the token app; any other value falls through to Google Play
			// billing.
			if(GMStatic.getGMConfig().getPaymentMode()==3)
			{
				_TokenApp=new GMComm_TokenApp(mContext);
				if(!_TokenApp.InstallCheck())
				{
					// When the install check fails, the user is asked, and "yes" still calls
					// StartTokenAppPay while "no" only closes the prompt.
					new AlertDialog.Builder(mContext).setTitle(Res.getString(mContext,"installtokenq"))
					.setMessage(Res.getString(mContext,"installtoken"))
					.setPositiveButton(Res.getString(mContext,"installyes"), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
							StartTokenAppPay();
						}
					}).setNegativeButton(Res.getString(mContext,"installno"), null).show();
				}else
				{
					StartTokenAppPay();
				}
			}else
			{
				InAppbilling();
			}
		}
	}
	
	
	private GMComm_TokenApp _TokenApp;
	private void StartTokenAppPay()
	{
		Log.i("令牌App支付","GMLog_ GM平台开始下单 ——令牌支付模式");
		dialog.LoadShow(Res.getString(mContext,"Paying"));
		gmapi.GMPay_CreateOrder(GMAPI.GMPayTypeId.Token_Pay,"",new GMAPI.APIResult()
		{
			public void OnSuccess(Object Data) 
			{
				dialog.dismiss();
				OrderSN=Data.toString();
				Log.i("令牌App支付","GMLog_ GM平台下单成功 ——令牌支付模式");
				// The worker thread gets its own Looper. The handler is bound to it, the queued
				// empty message runs _TokenApp.Start once in handleMessage, and quit() ends
				// Looper.loop() so the thread exits.
				new Thread(new Runnable() 
				{
					@SuppressLint("HandlerLeak")
					public void run() 
					{
						Looper.prepare();
						Message message=new Message();
						Bundle bundle=new Bundle();
						Handler handler=new Handler()
						{
							public void handleMessage(Message message) 
							{
								super.handleMessage(message);
								_TokenApp.Start(ItemCode,OrderSN);
								Looper.myLooper().quit();
							}
						};
						message.setData(bundle);
						handler.sendMessage(message);
						Looper.loop();
					}
				}
				).start();
			}
			public void OnError(String Msg) 
			{
				dialog.dismiss();
				dialog.Task(Msg);
			}
		});
	}
	
	
	private void InAppbilling()
	{
		// Any earlier helper is disposed first, so repeated taps do not leave several billing
		// setups alive.
		if(mIabHelper!=null) 
		{
			mIabHelper.dispose();
		}
		mIabHelper=new IabHelper(GMGooglePayActivity.this,gmdata.get("GooglePlayKey"));
		mIabHelper.enableDebugLogging(true);
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result) 
			{
				if(!result.isSuccess()) 
				{
					dialog.Task(Res.getString(mContext,"setup_isSuccess")+result);
				}else 
				{
					Log.i("Google支付","GMLog_in-app biling成功,查询商品信息");
					dialog.LoadShow(Res.getString(mContext,"Loading"));
					ArrayList<String> GooglePlayItemList = new ArrayList<String>();
					GooglePlayItemList.add(ItemCode);
					// The query covers a single SKU, ItemCode, and reports to
					// mGotInventoryListener.
					mIabHelper.queryInventoryAsync(mGotInventoryListener, GooglePlayItemList);
				}
			}
		});
	}
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener=new IabHelper.QueryInventoryFinishedListener() 
	{
		@SuppressWarnings("deprecation")
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) 
		{
			dialog.dismiss();
			if(result.isFailure())
			{
				Log.i("Google支付","GMLog_查询商品信息失败");
				dialog.Task(Res.getString(mContext,"query_inventory")+result);
			}else 
			{
				// A null SkuDetails means Play returned no listing for ItemCode; the generic
				// inventory error is shown and no order is created.
				SkuDetails skuDetails = inventory.getSkuDetails(ItemCode);
				if(skuDetails == null) 
				{
					dialog.Task(Res.getString(mContext,"query_inventory")+result);
				} else 
				{
					// An already owned copy is consumed asynchronously, and order creation
					// continues without waiting for the consume result.
					final Purchase ownedPurchase = inventory.getPurchase(ItemCode);
					if(ownedPurchase != null) 
					{
						Log.i("Google支付","GMLog_查询到有相同的物品，开始进行消耗，OrderSN"+OrderSN+",DeveloperPayload="+ownedPurchase.getDeveloperPayload());
						mIabHelper.consumeAsync(inventory.getPurchase(ownedPurchase.getSku()) , mConsumeFinishedListener);
					}
					Log.i("Google支付","查询商品成功,GM平台开始下单");
					dialog.LoadShow(Res.getString(mContext,"Paying"));
					gmapi.GMPay_CreateOrder(GMAPI.GMPayTypeId.CT_Google手機支付,"",new GMAPI.APIResult()
					{
						public void OnSuccess(Object Data) 
						{
							dialog.dismiss();
							OrderSN=Data.toString();
							Log.i("Google支付","GMLog_GM平台下单成功");
					        // The purchase flow starts on a new thread with OrderSN as developer
					        // payload, which mPurchaseFinishedListener later checks.
					        new Thread(new Runnable() 
				            {
				                @Override
				                public void run() 
				                {
				                	Log.i("Google支付","GMLog_GooglePlay开始购买");
				                    mIabHelper.launchPurchaseFlow(GMGooglePayActivity.this, ItemCode,GMStatic.GMGoogplay_RequestCode, mPurchaseFinishedListener, OrderSN);
				                }
				            }
				            ).start();
						}
						public void OnError(String Msg) 
						{
							dialog.dismiss();
							dialog.Task(Msg);
						}
					});
				}
			}
		}
	};
	
	/**
	 * This listener is shared by the leftover-purchase consumption and the post-purchase
	 * consumption; on success it only dismisses the dialog and logs.
	 */
	IabHelper.OnConsumeFinishedListener  mConsumeFinishedListener =  new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase,IabResult result) 
		{
			if(result.isSuccess()) 
			{
				dialog.dismiss();
				Log.i("Google支付","GMLog_消耗成功");
			}else 
			{
				Log.i("Google支付","GMLog_消耗失败");
				dialog.Task(Res.getString(mContext,"consume_failure")+result);
			}
		}
	};
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener= new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			dialog.dismiss();
			if(result.isFailure()) 
			{
				dialog.Task(Res.getString(mContext,"purchase_failure")+"! message="+result.getMessage()+"。response="+result.getResponse());
			}else 
			{
				// Consumption starts before the payload and SKU checks and runs whatever their
				// outcome.
				mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
				// The payload must equal the latest OrderSN. For example, an order created as "A1"
				// passes only if Play returns payload "A1"; any other value shows the verify error
				// and skips the platform callback.
				if(!OrderSN.equals(purchase.getDeveloperPayload()))
				{
					dialog.Task(Res.getString(mContext,"purchase_failure_verify"));
				}else
				{
					// If the SKU differs from ItemCode, no message is shown and no callback is
					// sent, because the dialog was already dismissed above.
					if(purchase.getSku().equals(ItemCode))
					{
						dialog.LoadShow(Res.getString(mContext,"GMPayCallback"));
						Log.i("Google支付","GMLog_支付完成，GM平台进行结单操作");

						// The platform receives its own order number, the Play order id and the
						// raw purchase JSON to close the order.
						gmapi.GMPay_Callback(GMAPI.GMPayTypeId.CT_Google手機支付, OrderSN,purchase.getOrderId(),purchase.getOriginalJson(),new GMAPI.APIResult()
						{
							public void OnSuccess(Object Data)
							{
								dialog.dismiss();
								Log.i("Google支付","GMLog_支付完成，提交回调数据到平台");
								dialog.Task(Res.getString(mContext,"PaySuccess"));
								ClosePay(0,OrderSN);
							}
							public void OnError(String Msg)
							{
								dialog.dismiss();
								Log.i("Google支付","GMLog_支付完成，GM平台结单失败，Msg="+Msg);
								dialog.Task(Msg);
							}
						});
					}
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode,int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode,resultCode,data);
		// The request code selects which flow the result belongs to: the Play purchase or the
		// token app.
		switch(requestCode)
		{
			case GMStatic.GMGoogplay_RequestCode:
					if(mIabHelper!=null) 
					{
						// handleActivityResult returns false when the helper does not claim the
						// result; that result is then passed to super a second time.
						if(!mIabHelper.handleActivityResult(requestCode,resultCode,data)) 
						{
							Log.i("GooglePlay支付","GMLog_进行回调");
							super.onActivityResult(requestCode,resultCode,data);
						}else 
						{
							Log.i("GooglePlay支付","GMLog_onActivityResult结果已被IABUtil处理.");
						}
					}
					break;
			case GMComm_TokenApp.RequestCode:
					Log.i("Control","GMLog_ 接受Ekiplay Pay回调，resultCode="+resultCode);
					// Only RESULT_OK is handled, and every other result code is ignored without a
					// message. Each extra defaults to "" when it is absent.
					if(resultCode==RESULT_OK)
					{
						Bundle d=data.getExtras();
						String tempOrderSN=d.getString("OrderSN","");
						String ChannelOrderSN=d.getString("ChannelOrderSN","");
						String OriginalJson=d.getString("OriginalJson","");
						Log.i("令牌App支付","GMLog_ 收到回调:"+tempOrderSN+"|"+ChannelOrderSN);
						dialog.LoadShow(Res.getString(mContext,"GMPayCallback"));
						// The callback uses the field OrderSN from StartTokenAppPay; the OrderSN
						// returned in the extras is only logged.
						gmapi.GMPay_Callback(GMAPI.GMPayTypeId.Token_Pay,OrderSN,ChannelOrderSN,OriginalJson,new GMAPI.APIResult()
						{
							public void OnSuccess(Object Data)
							{
								dialog.dismiss();
								Log.i("令牌App支付","GMLog_ 支付完成，提交回调数据到平台");
								dialog.Task(Res.getString(mContext,"PaySuccess"));
								ClosePay(0,OrderSN);
							}
							public void OnError(String Msg)
							{
								dialog.dismiss();
								Log.i("令牌App支付","GMLog_ 支付完成，GM平台结单失败，Msg="+Msg);
								dialog.Task(Msg);
							}
						});
					}
					break;
		}
	}

	/**
	 * The OrderSN parameter shadows the field. Work is posted to mHandler: Result 0 reports the
	 * order through GMPayment_Result and then OnSuccess, while any other value reports
	 * OnError("fail"). finish() runs in both cases.
	 */
	public void ClosePay(final int Result,final String OrderSN)
	{	
		mHandler.post(new Runnable() 
		{
			public void run() 
			{
				if(Result==0)
				{
					gmapi.GMPayment_Result(OrderSN);
					GMApp.gmPayResult.OnSuccess(OrderSN);
				}else
				{
					GMApp.gmPayResult.OnError("fail");
				}
				finish();
			}
		});		
	}
	
	public void btnCopy_Event(View v)
	{
		if(text_UserId!=null)
		{
			ClipboardManager cm=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			// The clipboard gets "ID:" followed by the displayed user id, for example "ID:12345".
			ClipData mClipData = ClipData.newPlainText("Label", "ID:"+text_UserId.getText());
			cm.setPrimaryClip(mClipData);
			dialog.Task(Res.getString(mContext,"textCopySuccess"));
		}
	}
		
}
