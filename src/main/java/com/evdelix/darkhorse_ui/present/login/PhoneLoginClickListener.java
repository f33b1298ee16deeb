package com.evdelix.darkhorse_ui.present.login;

import android.app.Activity;
import android.view.View;

// Forwards the click to the lambda body generated in PhoneLoginImpl$1
final class PhoneLoginClickListener implements View.OnClickListener {
    private final PhoneLoginImpl$1 loginImpl;
    private final Activity activity;
    private final String account;
    private final String pwd;
    private final String fr;

    /**
     * The captured values are fixed when the listener is created.
     */
    private PhoneLoginClickListener(PhoneLoginImpl$1 loginImpl, Activity activity, String account, String pwd, String fr) {
        this.loginImpl = loginImpl;
        this.activity = activity;
        this.account = account;
        this.pwd = pwd;
        this.fr = fr;
    }

    private static View.OnClickListener get$Lambda(PhoneLoginImpl$1 loginImpl, Activity activity, String account, String pwd, String fr) {
        return new PhoneLoginClickListener(loginImpl, activity, account, pwd, fr);
    }

    /**
     * Each call returns a new listener. get$Lambda builds an identical one.
     */
    public static View.OnClickListener lambdaFactory$(PhoneLoginImpl$1 loginImpl, Activity activity, String account, String pwd, String fr) {
        return new PhoneLoginClickListener(loginImpl, activity, account, pwd, fr);
    }

    @Override
    public void onClick(View view) {
        // The captured values and the clicked view are passed on unchanged.
        PhoneLoginImpl$1._access$lambda$0(this.loginImpl, this.activity, this.account, this.pwd, this.fr, view);
    }
}
