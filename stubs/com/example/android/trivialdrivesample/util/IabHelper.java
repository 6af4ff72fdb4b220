/*
 * Stand-in for Google Play in-app billing, which can't be had here. Setup succeeds, the inventory
 * has a SkuDetails for each SKU asked and no purchase, and a purchase answers unpaid (a failed
 * IabResult) unless a test's own call to setNextPurchasePaid() set the next one paid; that one
 * carries the developer payload it was launched with. Answers come on the main thread.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static boolean nextPurchasePaid;
    private static int orders;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For a test: the next purchase is paid. */
    public static synchronized void setNextPurchasePaid() {
        nextPurchasePaid = true;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener, final List<String> skus) {
        handler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : skus) {
                    inventory.addSkuDetails(new SkuDetails(sku));
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String developerPayload) {
        final boolean paid;
        synchronized (IabHelper.class) {
            paid = nextPurchasePaid;
            nextPurchasePaid = false;
        }
        if (debugLogging) Log.d("IabHelper", "purchase " + sku + " paid=" + paid);
        handler.post(new Runnable() {
            public void run() {
                if (paid) {
                    Purchase purchase = new Purchase(sku, "GPA.STAND-IN." + (++orders), developerPayload);
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
                }
            }
        });
    }

    /** Purchases answer through their listener, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    public void dispose() {
    }
}
