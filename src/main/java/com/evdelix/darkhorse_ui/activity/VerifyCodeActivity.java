/*
 * Shows an image captcha and checks the typed answer through AccountVerifyManager. initView
 * creates a random captcha key and requests an image for it. Refresh requests a new image under
 * the same key, and submit sends the trimmed text with that key. A reply whose ret is 1 marks
 * verification passed and closes the screen; any other ret marks it failed and shows an error
 * toast. The back key is consumed in onKeyDown, so it does not close this screen.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.view.ScrapingView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeActivity extends BaseActivity {


    private ScrapingView darkhorse_img_verify_code;
    private TextView darkhorse_tv_verify_code_refresh;
    private EditText darkhorse_et_input_verify_code;
    private Button darkhorse_bt_submit_verify_code;
    private TextView darkhorse_tv_load_fail;
    /**
     * Set once in initView; every image request and every submit on this screen use this same key,
     * which ties the answer to the shown image.
     */
    private String captcha_key = "";


    /**
     * Starts the screen without a verifi_type extra, so verifiType falls back to 0.
     */
    public static void enter(Context context) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        context.startActivity(intent);
    }

    private int verifiType = 0;


    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_verify_code);
        verifiType = getIntent().getIntExtra("verifi_type", 0);

    }

    @Override
    protected void initView() {
        darkhorse_img_verify_code = (ScrapingView) findViewById(R.id.darkhorse_img_verify_code);
        darkhorse_et_input_verify_code = (EditText) findViewById(R.id.darkhorse_et_input_verify_code);
        darkhorse_bt_submit_verify_code = (Button) findViewById(R.id.darkhorse_bt_submit_verify_code);
        darkhorse_tv_verify_code_refresh = (TextView) findViewById(R.id.darkhorse_tv_verify_code_refresh);
        darkhorse_tv_load_fail = (TextView) findViewById(R.id.darkhorse_tv_load_fail);

        // The key is a signed random int turned into text, such as "-12345".
        captcha_key = "" + new Random().nextInt();
        AccountVerifyManager.requestVerifyCode(captcha_key, new UnionCallBack<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data) {
                LogUtil.d("图片验证码加载成功");
                // A null bitmap counts as success but leaves the old image and the fail label as
                // they were.
                if (data != null) {
                    darkhorse_img_verify_code.setImageBitmap(data);
                    darkhorse_tv_load_fail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("msg");
                darkhorse_tv_load_fail.setVisibility(View.VISIBLE);
                UiUtil.showShortToast(getProxyActivity(), "验证码加载失败");
            }
        });
    }

    @Override
    protected void initListener() {
        // Both views share one handler, and BaseActivity's onClick runs first through the super
        // call.
        darkhorse_bt_submit_verify_code.setOnClickListener(this);
        darkhorse_tv_verify_code_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (darkhorse_bt_submit_verify_code == v) {
            String verifyCode = darkhorse_et_input_verify_code.getText().toString().trim();
            // The input is trimmed first, so spaces alone count as empty.
            if (TextUtils.isEmpty(verifyCode)) {
                UiUtil.showShortToast(getProxyActivity(), "验证码不能为空");
            } else {
                submitVerifyCode(verifyCode, captcha_key);
            }
        } else if (darkhorse_tv_verify_code_refresh == v) {
            // Reuses the existing key, so the refreshed image is the one the next answer is
            // checked against.
            AccountVerifyManager.requestVerifyCode(captcha_key, new UnionCallBack<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    LogUtil.d("图片验证码加载成功");
                    if (data != null) {
                        darkhorse_tv_load_fail.setVisibility(View.GONE);
                        darkhorse_img_verify_code.setImageBitmap(data);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.d("msg");
                    darkhorse_tv_load_fail.setVisibility(View.VISIBLE);
                    UiUtil.showShortToast(getProxyActivity(), "验证码加载失败");
                }
            });
        }
    }

    private void submitVerifyCode(String verifyCode, String captchaKey) {
        AccountVerifyManager.verifyPicCode(verifyCode, captchaKey, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    LogUtil.d("上报角色信息返回 = " + jsonObject.toString());
                    // optInt returns 0 when ret is missing or not a number, and that counts as a
                    // wrong answer.
                    int ret = jsonObject.optInt("ret");
                    if (ret == 1) {
                        AccountVerifyManager.setVerifyPass(true);
                        finish();
                    } else {
                        AccountVerifyManager.setVerifyPass(false);
                        UiUtil.showShortToast(getProxyActivity(), "验证码错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {

                // A failed request shows the callback's message and does not touch the verify-pass
                // flag.
                UiUtil.showShortToast(getProxyActivity(), msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK here stops the back key before it reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
