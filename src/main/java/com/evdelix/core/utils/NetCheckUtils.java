/*
 * Detects whether a usable network exists and, when it does not, shows at most one non-cancelable
 * alert. checkNetAndDialog calls hasNetwork and, on failure, posts showNoNetDialog to the
 * activity's UI thread, where dialogs must be created. The static netDialogShow flag makes repeat
 * calls skip while an alert is up. The flag is cleared by the OK button or when the dialog's
 * window detaches.
 */
package com.evdelix.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class NetCheckUtils {
    /**
     * Allows only one no-network dialog at a time. It is cleared when the dialog's window goes away.
     */
    private volatile static boolean netDialogShow=false;



    public static boolean hasNetwork(Context context) {
        boolean isConnected=false;
        ConnectivityManager mConnectivityManager =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, and a network that is not available also
        // counts as offline.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if(mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            isConnected=true;
        }
        return isConnected;
    }

    public static void showNoNetDialog(Context context){
        if (!netDialogShow) {
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("网络不可用，请检查网络");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    netDialogShow=false;
                }
            });
            // Back and outside touches can't close it, so only the button or the window being torn
            // down resets the flag.
            builder.setCancelable(false);
            AlertDialog dialog=builder.create();
            dialog.show();
            // Detach also fires if the host activity's window is destroyed without the button
            // being pressed, so the flag cannot stay stuck at true.
            dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    netDialogShow=false;
                }
            });
            // Set only after show, so a later call while the alert is up returns without building
            // a second one.
            netDialogShow=true;
        }
    }

    public static void checkNetAndDialog(final Activity activity){
        // A null activity is silently ignored.
        if (activity!=null) {
            if (!hasNetwork(activity)){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog(activity);
                    }
                });
            }
        }
    }
}
