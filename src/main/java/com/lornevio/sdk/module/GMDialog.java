package com.lornevio.sdk.module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's one dialog: a waiting message or a message with OK. Each call may come from any
 * thread; it is carried out on the main thread, and a new dialog replaces the shown one.
 */
public class GMDialog {
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;

    public GMDialog(Context context) {
        mContext = context;
    }

    public void LoadShow(final String msg) {
        mHandler.post(new Runnable() {
            public void run() {
                close();
                ProgressDialog progress = new ProgressDialog(mContext);
                progress.setMessage(msg);
                progress.setCancelable(false);
                progress.show();
                mDialog = progress;
            }
        });
    }

    public void Task(final String msg) {
        mHandler.post(new Runnable() {
            public void run() {
                close();
                mDialog = new AlertDialog.Builder(mContext).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public void dismiss() {
        mHandler.post(new Runnable() {
            public void run() {
                close();
            }
        });
    }

    private void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
