/*
 * Keeps one reusable Toast in a lazily created singleton and uses it for the "login succeeded,
 * welcome back" message. showToast inflates a new layout on every call, writes the user's display
 * name into it, optionally hides the change-account line, and shows it shifted 110 dp from screen
 * centre. cancelToast hides whatever is showing, and release drops the singleton so the next
 * getInstance builds a fresh one.
 */
package com.evdelix.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.darkhorse_res.R;

import java.lang.reflect.Field;

public class CustomToast {

    private static CustomToast sInstance = null;
    private TextView tv;
    private TextView tv_acount;


    /**
     * Lazy creation: the first call makes the instance, and later calls return it until release()
     * clears it.
     */
    public static CustomToast getInstance(){
        if (sInstance == null){
            sInstance = new CustomToast();
        }
        return sInstance;
    }

    public void release(){
        if (sInstance != null){
            sInstance = null;
        }
    }

    private CustomToast() {
    }

    /**
     * Created on the first showToast and reused for all later calls on this instance.
     */
    private Toast mToast;

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void showToast(Context context,String userShowName, boolean isSuccess, int duration) {
        // The Toast is created once, from the application context, and then reused. Later
        // calls only replace its view, gravity and duration.
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
        }
            // A new view is inflated on each call, so tv and tv_acount always point into the
            // layout now attached to the toast.
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.evdelix_toast_second_login,null);
            tv = view.findViewById(R.id.darkhorse_tv_change_account);
            tv_acount = view.findViewById(R.id.tv_auth_account);
        // Because the view is new each time, isSuccess false leaves the change-account line as the
        // layout defines it, and true hides it.
        if (isSuccess) {
            tv.setVisibility(View.GONE);
        }
        // For display name "abc" the text reads "   登录成功,  abc  欢迎回来".
        tv_acount.setText("   登录成功,  "+ userShowName +"  欢迎回来");
            // The 110 dp vertical offset is converted to pixels for this device before being
            // applied from the centre.
            mToast.setGravity(Gravity.CENTER, 0, DimensionUtil.dip2px(110, context));
            mToast.setDuration(duration);
            mToast.setView(view);

            try {
                // read the toast's window layout params via reflection
                Field mTNField = mToast.getClass().getDeclaredField("mTN");
                mTNField.setAccessible(true);
                Object mTNObject = mTNField.get(mToast);
                Field paramsField = mTNObject.getClass()
                        .getDeclaredField("mParams");
                paramsField.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField
                        .get(mTNObject);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }


        // Showing the reused toast replaces whatever it showed before.
        mToast.show();
    }
}
