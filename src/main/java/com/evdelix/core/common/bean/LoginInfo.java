package com.evdelix.core.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 旧渠道缓存的帐号及角色,用于帐号继承(转移)
 */
public class LoginInfo implements Parcelable {

    private String uid;
    private String appId;
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String openId;
    private String loginType;

    protected LoginInfo(Parcel in) {
        uid = in.readString();
        appId = in.readString();
        serverName = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        openId = in.readString();
        loginType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(appId);
        dest.writeString(serverName);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(openId);
        dest.writeString(loginType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getOpenId() {
        return openId;
    }

    public String getLoginType() {
        return loginType;
    }
}
