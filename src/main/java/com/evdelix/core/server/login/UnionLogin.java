/*
 * Signs a user in with account name and password. It first settles which password value to send,
 * then posts the request through the account HTTP helper. On success it records the current
 * account and its auto-login token before handing the response to the caller. Local storage goes
 * through UserDao, both to fetch a remembered password and, when asked, to save the account row.
 */
package com.evdelix.core.server.login;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.httpServer.AccountHttpFactory;
import com.evdelix.core.interfaces.ILogin;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.account.NewAccountManager;

import java.util.HashMap;
import java.util.Map;

public class UnionLogin implements ILogin {
    @Override
    public void login(Context context, final UserInfo userInfo , final UnionCallBack<LoginResponse> unionCallBack, final boolean addTodb) {
        final UserDao dao = UserDao.getInstance(context);
        // A password equal to the six-star mask means the field is showing a remembered password,
        // so the stored value for that account is looked up and sent instead of the mask.
        if (userInfo.getPassword().equals("★★★★★★")) {
            userInfo.setPassword(dao.findPassword(userInfo.getUserAccount()));
        }else {
            // A 32-character value is taken as already hashed and sent as it is, and any other
            // non-empty value is hashed first. For example, a 6-character typed password is
            // replaced by its md5Password result, while an empty password is sent empty.
            if (!TextUtils.isEmpty(userInfo.getPassword()) && userInfo.getPassword().length() != 32) {
                userInfo.setPassword(NewAccountManager.md5Password(userInfo.getPassword()));
            }
        }
        Map<String,Object> params = new HashMap<>();
        params.put("password",userInfo.getPassword());
        params.put("user_name",userInfo.getUserAccount());
        params.put("scope","1");
        params.put("is_first_in",userInfo.getIsFirstIn());
        params.put("is_auto",userInfo.getIsAuto());
        params.put("page_tag",userInfo.getPageTag());

        params.put("auto_login_token",userInfo.getAutoToken());
        // Boolean.parseBoolean yields true only for the text "true" in any case, so a null or any
        // other is_auto value selects the non-automatic login path.
        AccountHttpFactory.createAccountHelper().login(Boolean.parseBoolean(userInfo.getIsAuto()),params, new UnionCallBackWithCode<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                userInfo.setAutoToken(loginResponse.getAutoLoginToken());
                NewAccountManager.setCurrentAccount(context,userInfo.getUserAccount());
                // The token bookkeeping happens before the optional database write and before the
                // caller's onSuccess, so the caller already sees the account recorded as current.
                NewAccountManager.addAutoLoginToken(context,userInfo.getUserAccount(),loginResponse.getAutoLoginToken());
              if (addTodb){
                  update(context,loginResponse.getUnionUserAccount(),userInfo.getPassword(),loginResponse.getAutoLoginToken(),loginResponse.getUnionUserId());
              }
                unionCallBack.onSuccess(loginResponse);
            }
            @Override
            public void onFailure(String msg, int code) {
                // The error code is dropped, and the caller gets only the message.
                unionCallBack.onFailure(msg);
            }
        });

    }

    private void operatorsLogin(){

    }

    /**
     * Updates the existing row when the user id already maps to an account or the account name is
     * already stored; otherwise it inserts a new row. The account saved is the one from the server
     * response.
     */
    private void update(Context context,String account, String psd,String autoToken , String uid){
        UserDao dao = UserDao.getInstance(context);
        String uidAcnount = dao.getUidAccount(uid);
        if (!uidAcnount.isEmpty() || dao.findUserAccount(account)){
            dao.update(account, psd,autoToken);
        }else {
            dao.add(account,psd,autoToken);
        }
    }

    /**
     * Blanks the stored password for the account. When no row exists, it inserts one with an empty
     * password and the current auto token.
     */
    private void clearPassword(Context context,UserInfo userInfo){
        UserDao dao = UserDao.getInstance(context);
        String account = userInfo.getUserAccount();
        String password = "";
        if (dao.findUserAccount(account)){
            dao.update(account,password);
        }else {
            dao.add(account,password, userInfo.getAutoToken());
        }
    }

}
