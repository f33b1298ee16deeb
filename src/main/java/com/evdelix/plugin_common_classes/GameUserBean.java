/*
 * Data holder for one game account, with getters and setters. The Parcel constructor and
 * writeToParcel must handle the nine fields in the same order: four ints, then five strings.
 * CREATOR is how Android rebuilds an instance or an array from a Parcel.
 */
package com.evdelix.plugin_common_classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game account under a login (an item of game_user_list). Parcelable, as the list is handed
 * to the account chooser as an Intent extra.
 */
public class GameUserBean implements Parcelable {
    private int id;
    private int game_origin_id;
    private int plat_user_id;
    private int game_user_id;
    /**
     * The account's roles, as the text of a JSON array ("" when it has none).
     */
    private String roles;
    private String authorize_code;
    private String user_show_name;
    private String auto_login_token;
    private String userAccount;

    /**
     * Used to build an instance field by field through the setters; every int starts at 0 and
     * every string starts at null.
     */
    public GameUserBean() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so a swapped line would silently put one value into another field, for example
     * plat_user_id into game_origin_id.
     */
    protected GameUserBean(Parcel in) {
        id = in.readInt();
        game_origin_id = in.readInt();
        plat_user_id = in.readInt();
        game_user_id = in.readInt();
        // readString returns null when null was written, so the string fields can be null after
        // unparcelling, just as before.
        roles = in.readString();
        authorize_code = in.readString();
        user_show_name = in.readString();
        auto_login_token = in.readString();
        userAccount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be added here and in the Parcel constructor at the same position.
        dest.writeInt(id);
        dest.writeInt(game_origin_id);
        dest.writeInt(plat_user_id);
        dest.writeInt(game_user_id);
        dest.writeString(roles);
        dest.writeString(authorize_code);
        dest.writeString(user_show_name);
        dest.writeString(auto_login_token);
        dest.writeString(userAccount);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<GameUserBean> CREATOR = new Creator<GameUserBean>() {
        @Override
        public GameUserBean createFromParcel(Parcel in) {
            return new GameUserBean(in);
        }

        @Override
        public GameUserBean[] newArray(int size) {
            // Only allocates the array; every slot stays null until it is filled.
            return new GameUserBean[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setGame_origin_id(int game_origin_id) {
        this.game_origin_id = game_origin_id;
    }

    public int getPlat_user_id() {
        return plat_user_id;
    }

    public void setPlat_user_id(int plat_user_id) {
        this.plat_user_id = plat_user_id;
    }

    public int getGame_user_id() {
        return game_user_id;
    }

    public void setGame_user_id(int game_user_id) {
        this.game_user_id = game_user_id;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getAuthorize_code() {
        return authorize_code;
    }

    public void setAuthorize_code(String authorize_code) {
        this.authorize_code = authorize_code;
    }

    public String getUser_show_name() {
        return user_show_name;
    }

    public void setUser_show_name(String user_show_name) {
        this.user_show_name = user_show_name;
    }

    public String getAuto_login_token() {
        return auto_login_token;
    }

    public void setAuto_login_token(String auto_login_token) {
        this.auto_login_token = auto_login_token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
