/*
 * Wraps the Facebook SDK for a host Activity to share links, send app invites and fetch mutual
 * friends. Share and Invite first ask GMEvent for an event's JSON by id, then build the dialog
 * content from its Title, Description, Image and Url keys. getFriends reuses the current access
 * token, or logs in first, then runs a Graph request for the user's mutual friends. Share and
 * getFriends store their callback in one shared field, so the most recent caller receives every
 * later share, login and friend result.
 */
package com.lornevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMFBInit {
    private String TAG = "GM Facebook";
    private Context mContext;
    private GMEvent gmEvent;
    /**
     * Callback shared by Share and getFriends. Each call replaces it, and the anonymous SDK
     * callbacks read it when they fire instead of capturing their own copy.
     */
    private FBResult FBRESULT;
    private ShareDialog FBShareDialog;
    /**
     * Public so the host activity can forward its activity results here; the share and login
     * callbacks are registered on this manager and fire only after that forwarding.
     */
    public CallbackManager FBCallbackManager;
    /**
     * The context must be an Activity, because it is cast to one for the share dialog and a
     * non-Activity throws ClassCastException. The SDK is initialized before the dialog and
     * callback manager are created.
     */
    public GMFBInit(Context context) {
        mContext = context;
        FacebookSdk.sdkInitialize(mContext);
        FBShareDialog = new ShareDialog((Activity) mContext);
        FBCallbackManager = CallbackManager.Factory.create();
        gmEvent = new GMEvent(mContext);
    }

    /**
     * Loads the event's share data asynchronously through GMEvent. OnSuccess receives a post id;
     * OnError receives a message for missing data, an unavailable dialog, a cancel, an SDK error
     * or a parse failure.
     */
    public void Share(String EventId, final FBResult result){
        FBRESULT = result;
        gmEvent.getEvent(EventId, new GMEvent.Listener() {
            @Override
            public void Callback(String Data) {
                // Null or empty event data ends here with OnError("no data"), and no dialog is
                // shown.
                if(Data != null && !Data.equals("") && Data.length() > 0){
                    try {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            // Invalid JSON throws JSONException, which is caught below and passed
                            // to OnError. Missing keys do not throw, because optString returns an
                            // empty string for them.
                            JSONObject jsonObject = new JSONObject(Data);
                            String Title = jsonObject.optString("Title");
                            String Description = jsonObject.optString("Description");
                            String ImageUrl = jsonObject.optString("Image");
                            String ContentUrl = jsonObject.optString("Url");
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(Title)
                                    .setContentDescription(Description)
                                    .setImageUrl(Uri.parse(ImageUrl))
                                    .setContentUrl(Uri.parse(ContentUrl))
                                    .build();
                            FBShareDialog.show(linkContent);
                            // Attaches to the shared callback manager, which dispatches the
                            // dialog's outcome to the three methods below.
                            FBShareDialog.registerCallback(FBCallbackManager, new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    Log.d(TAG, "GMLog_ share success");
                                    String s = "";
                                    // A share can succeed without a post id; "1" is sent instead,
                                    // so OnSuccess always gets a non-null string.
                                    if(result.getPostId() == null) s = "1";
                                    else s = result.getPostId();
                                    FBRESULT.OnSuccess(s);
                                }
                                @Override
                                public void onCancel() {
                                    Log.d(TAG, "GMLog_ share cancel");
                                    FBRESULT.OnError("share cancel");
                                }
                                @Override
                                public void onError(FacebookException error) {
                                    Log.d(TAG, "GMLog_ share error");
                                    FBRESULT.OnError("share error");
                                }
                            });
                        } else{
                            FBRESULT.OnError("FB share dialog can not show");
                        }
                    }catch (Exception ex){
                        Log.e(TAG, "GMLog_"+ ex.getMessage());
                        FBRESULT.OnError(ex.getMessage());
                    }
                } else {
                    FBRESULT.OnError("no data");
                }
            }
        });
    }

    /**
     * Has no result callback, and any failure, including unparsable event JSON, is only logged. If
     * the invite dialog cannot show, nothing happens.
     */
    public void Invite(String EventId){
        gmEvent.getEvent(EventId, new GMEvent.Listener() {
            @Override
            public void Callback(String Data) {
                try {
                    if(AppInviteDialog.canShow()){
                        JSONObject json = new JSONObject(Data);
                        String appLinkUrl = json.optString("Url");
                        String previewImageUrl = json.optString("Image");
                        AppInviteContent content = new AppInviteContent.Builder()
                                .setApplinkUrl(appLinkUrl)
                                .setPreviewImageUrl(previewImageUrl)
                                .setPromotionDetails("giftcode", "123456789")
                                .build();
                        AppInviteDialog.show((Activity) mContext, content);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "GMLog_ "+ ex.getMessage());
                }
            }
        });
    }

    /**
     * Reports through result: OnSuccess with a JSONArray of mutual friends, or OnError with a
     * message.
     */
    public void getFriends(final FBResult result){
        FBRESULT = result;
        AccessToken FBAccessToken = AccessToken.getCurrentAccessToken();
        // With no current token, any session is logged out and a login with the user_friends
        // permission starts. The friend request then runs from the login callback with the new
        // token.
        if (FBAccessToken == null) {
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "email", "user_friends"));
            LoginManager.getInstance().registerCallback(FBCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    FBFriendGraphRequest(loginResult.getAccessToken());
                }
                @Override
                public void onCancel() {
                    FBRESULT.OnError("cancel login");
                }
                @Override
                public void onError(FacebookException exception) {
                    FBRESULT.OnError("login error");
                }
            });
        }
        else {
            FBFriendGraphRequest(FBAccessToken);
        }
    }

    /**
     * Requests GET /{userId} with the context field and reads context.mutual_friends.data from the
     * reply. executeAsync returns at once, and the callback runs when the response arrives.
     */
    private void FBFriendGraphRequest(final AccessToken FBAccessToken){
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,context");
        GraphRequest request = new GraphRequest(FBAccessToken,
            "/"+ FBAccessToken.getUserId(),
            parameters,
            HttpMethod.GET,
            new GraphRequest.Callback() {
              public void onCompleted(GraphResponse response) {
                  // A failed request has no JSON object.
                  if (response.getJSONObject() == null) {
                      FBRESULT.OnError("no data");
                      return;
                  }
                  try {
                      // Any missing level on this path throws JSONException, which becomes OnError
                      // with its message; for example, a reply of {"id":"1"} fails at context.
                      JSONArray friends = response.getJSONObject()
                              .getJSONObject("context")
                              .getJSONObject("mutual_friends")
                              .getJSONArray("data");
                      FBRESULT.OnSuccess(friends);
                  } catch (JSONException e) {
                      e.printStackTrace();
                      FBRESULT.OnError(e.getMessage());
                  }
              }
          });
        request.executeAsync();
    }

    /**
     * Result channel for Share and getFriends: OnSuccess receives a String post id from sharing or
     * a JSONArray from getFriends.
     */
    public interface FBResult {
        void OnSuccess(Object data);
        void OnError(String data);
    }
}
