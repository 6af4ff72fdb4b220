/*
 * Part of the stand-in for the Facebook SDK, which can't be had here (see CallbackManager). It
 * reaches no Facebook service.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

/** show starts "com.facebook.APP_INVITE" with the invite's fields as extras. */
public class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(new Intent("com.facebook.APP_INVITE")
                .putExtra("applink", content.getApplinkUrl())
                .putExtra("image", content.getPreviewImageUrl())
                .putExtra("promotionText", content.getPromotionText())
                .putExtra("promotionCode", content.getPromotionCode()));
    }
}
