/*
 * Logs in through GMAPI.Login, either with the typed account (RegType 1) or as a guest using the
 * device id from Comm.getAdID (RegType 2). GMAPI saves the user before it calls back. The callback
 * comes on GMAPI's background thread, so the result is set and the activity finished through
 * runOnUiThread. On failure the screen stays open and shows the platform's message.
 */
package com.lornevio.sdk.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lornevio.base.Comm;
import com.lornevio.base.Res;
import com.lornevio.sdk.GMAPI;
import com.lornevio.sdk.GMUsersManage;
import com.lornevio.sdk.module.GMDialog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Account and guest login. Ends RESULT_OK with UserId, UserSign and NickName, or RESULT_CANCELED.
 */
public class GMLoginActivity extends Activity {
	private Context mContext;
	private GMDialog dialog;
	private GMAPI gmapi;
	private EditText txtUserName, txtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(Res.layout(mContext, "activity_gmlogin"));
		dialog = new GMDialog(mContext);
		gmapi = new GMAPI(mContext);
		txtUserName = (EditText) findViewById(Res.Id(mContext, "txtUserName"));
		txtPassword = (EditText) findViewById(Res.Id(mContext, "txtPassword"));
		// The last account login is filled in.
		Map<String, String> user = new GMUsersManage(mContext).getCurrentLogin("RegType=1");
		if (user.size() > 0) {
			txtUserName.setText(user.get("UserName"));
			txtPassword.setText(user.get("Password"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}

	public void Btn_Login(View v) {
		// The user name is trimmed but the password is not, so spaces in a password are kept.
		String UserName = txtUserName.getText().toString().trim();
		String Password = txtPassword.getText().toString();
		if (UserName.length() == 0 || Password.length() == 0) {
			dialog.Task(Res.getString(mContext, "AccountEmpty"));
			return;
		}
		Login(UserName, Password, 1);
	}

	public void Btn_Guest(View v) {
		// The device id is used as the user name, with an empty password.
		Login(Comm.getAdID(mContext), "", 2);
	}

	public void Btn_Back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void Login(String UserName, String Password, int RegType) {
		dialog.LoadShow(Res.getString(mContext, "Logining"));
		gmapi.Login(UserName, Password, RegType, new GMAPI.APIResult() {
			public void OnSuccess(Object Data) {
				dialog.dismiss();
				JSONObject user = (JSONObject) Data;
				final Intent intent = new Intent();
				// UserId is passed on as text through optString, while GMAPI saves it as a long.
				intent.putExtra("UserId", user.optString("UserId"));
				intent.putExtra("UserSign", user.optString("UserSign"));
				intent.putExtra("NickName", user.optString("NickName"));
				runOnUiThread(new Runnable() {
					public void run() {
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}

			// The loading dialog is replaced by the error text, and the activity stays open for
			// another try.
			public void OnError(String Msg) {
				dialog.dismiss();
				dialog.Task(Msg);
			}
		});
	}
}
