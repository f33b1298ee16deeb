/*
 * One payment method: pay starts a payment from JSON, and onActivityResult handles the result that
 * comes back to the Activity.
 */
package com.evdelix.core.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 一种支付方式
 */
public interface IPay {

    void pay(Context context, JSONObject payJson, UnionCallBack unionCallBack);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
