package com.evdelix.core.adapter;

import android.content.Context;
import android.content.Intent;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.IUserCenter;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;

/**
 * Wraps the user center module, loaded by name so core builds without it.
 */
public class UserCenterAdapter{


	private IUserCenter mUserCenter;
	private Context mContext;

	public UserCenterAdapter(Context context) {
		mContext=context;

		// If the class is missing, mUserCenter stays null and the wrapped calls below print a
		// NullPointerException trace instead of acting. If init throws, the instance is kept
		// anyway.
		try {
			Class clazz = Class.forName("com.evdelix.user_center.api.UserCenter");
			mUserCenter=(IUserCenter)clazz.newInstance();
			mUserCenter.init(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	public void showFloatWindow() {
		try {
			LogUtil.d(" mUserCenter = "+mUserCenter);
			mUserCenter.showFloatWindow(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void hideFloatWindow() {
		try {

			mUserCenter.hideFloatWindow(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showAddictionView(int time, int type) {
		try {
			LogUtil.d(" mUserCenter = "+mUserCenter);
			mUserCenter.showAddictionView(mContext, time, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void setUserInfo(UnionUserInfo userInfo) {
		try {
			mUserCenter.setUserInfo(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no user center is loaded. resetLoop, realShowFloat and showRedPoint
	 * are not wrapped in try, so with no user center loaded they throw to the caller.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mUserCenter != null) {
			mUserCenter.onWindowFocusChanged(hasFocus);
		}
	}


	public void release(){
		try {
			mUserCenter.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		try {
			mUserCenter.onActivityResult(requestCode,resultCode,data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerLogoutCallback(UnionCallBack unionCallBack){
		try {
			mUserCenter.registerLogoutCallback(unionCallBack);
			LogUtil.d("UserCenterAdapter registerLogoutCallback success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetLoop(int interval){
		mUserCenter.resetLoop(interval);
	}

	public void realShowFloat(Context context){
		mUserCenter.realShowFloat(context);
	}

	public void showRedPoint(){
		mUserCenter.showRedPoint();
	}
}
