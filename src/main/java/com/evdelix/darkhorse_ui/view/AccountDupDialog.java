/*
 * Shows a modal two-button dialog for a phone-number conflict and reports the user's choice as
 * observer events. showAccountDupDialog builds the dialog and wires two handlers. The back handler
 * reports a back event, finishes the calling activity and dismisses. The confirm handler reports a
 * generate event, runs the caller's listener and dismisses. The activity passed as staticActivity
 * decides, through isFirstIn, whether the first or second event name is sent.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.activity.BaseActivity;

/**
 * @Introduction 手机号冲突dialog
 */
public class AccountDupDialog extends Dialog {

    private TextView mTvSure;
    private TextView mTvBackToLogin;
    private View.OnClickListener mOnBackClickListener;
    private View.OnClickListener mOnSureClickListener;

    public AccountDupDialog(@NonNull Context context) {
        // Defaults to the sure_dialog style so callers need only a context.
        this(context, R.style.sure_dialog);
    }

    public AccountDupDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Content view and button wiring happen inside the constructor, so the dialog is ready to
        // show as soon as it is built.
        initView();
    }

    private void initView() {
         setContentView(R.layout.darkhorse_account_duplication_dialog);
        mTvSure = (TextView) findViewById(R.id.darkhorse_tv_darkhorse);
        mTvBackToLogin = (TextView) findViewById(R.id.darkhorse_tv_back_to_login);
        mTvSure.setOnClickListener(v -> onSureClick(v));
        mTvBackToLogin.setOnClickListener(v -> onBackClick(v));
        // The back key and outside touches cannot close it, so only the two button handlers can
        // dismiss it.
        setCancelable(false);
    }

    /**
     * Forwards to the confirm listener if one is set and otherwise does nothing; the dialog stays
     * open unless that listener dismisses it.
     */
    final void onSureClick(View v) {
        if (mOnSureClickListener != null) {
            mOnSureClickListener.onClick(v);
        }
    }

    final void onBackClick(View v) {
        if (mOnBackClickListener != null) mOnBackClickListener.onClick(v);
    }

    /**
     * Returns this so the setters can be chained before show(), as showAccountDupDialog does.
     */
    public AccountDupDialog setOnBackClickListener(View.OnClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
        return this;
    }

    public AccountDupDialog setOnSureClickListener(View.OnClickListener onSureClickListener) {
        mOnSureClickListener = onSureClickListener;
        return this;
    }

    /**
     * 显示手机号冲突的DIALOG
     * @param activity activity
     * @param staticActivity staticActivity
     * @param phone 电话
     * @param onSureClickListener 确定按钮监听
     */
    public static void showAccountDupDialog(final Activity activity, final Activity staticActivity,
                                            String phone, View.OnClickListener onSureClickListener) {
        AccountDupDialog dupDialog = new AccountDupDialog(activity);
        dupDialog.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // staticActivity must be a BaseActivity or this cast throws; isFirstIn picks the
                // first or second back event name.
                if (((BaseActivity)staticActivity).isFirstIn()) {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_first_sms_conflict_back",
                            activity));
                } else {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_sms_conflict_back",
                            activity));
                }
                // The host activity is finished as well as the dialog, so pressing back leaves the
                // whole screen, not just the dialog.
                activity.finish();
                dupDialog.dismiss();
            }
        }).setOnSureClickListener(v -> {
            onSureGenerateClick(staticActivity, activity, onSureClickListener, dupDialog, v);
        }).show();

    }

    static void onSureGenerateClick(Activity staticActivity, Activity activity, View.OnClickListener onSureClickListener,
                                    AccountDupDialog dupDialog, View v) {
        if (((BaseActivity)staticActivity).isFirstIn()) {
            ObserverManager.getInstance().notifyObservers(new EventMessage(
                    "sdk_first_sms_conflict_generate", activity));
        } else {
            ObserverManager.getInstance().notifyObservers(new EventMessage(
                    "sdk_second_sms_conflict_generate", activity));
        }

        // The event is reported before the caller's listener runs; a null listener is allowed, and
        // then the dialog is only dismissed.
        if (onSureClickListener != null) onSureClickListener.onClick(v);
        dupDialog.dismiss();
    }
}
