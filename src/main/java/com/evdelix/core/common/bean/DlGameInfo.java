/*
 * Carries a player's game, role and server details as strings and lets them travel between
 * components as a Parcelable. writeToParcel writes the nine fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order, so the two
 * must change together. Each field also has a getter and setter.
 */
package com.evdelix.core.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DlGameInfo implements Parcelable {
    private String game_name; //游戏名称
    private String role_id; //角色ID
    private String role_name; //角色名称
    private String role_level; //角色等级
    private String server_id; //区服id
    private String server_name; //区服名称
    private String server_zone_id; //服务器大区ID
    private String server_zone_name; //服务器大区名称
    private String role_power; //角色战力

    public DlGameInfo() {
    }

    /**
     * Reads strings by position in the same order writeToParcel writes them, which differs from
     * the declaration order (game_name is eighth, not first); adding, removing or moving a field
     * on one side only shifts every later value into the wrong field.
     */
    protected DlGameInfo(Parcel in) {
        role_id = in.readString();
        role_name = in.readString();
        role_level = in.readString();
        server_id = in.readString();
        server_name = in.readString();
        server_zone_id = in.readString();
        role_power = in.readString();
        game_name = in.readString();
        server_zone_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(role_id);
        dest.writeString(role_name);
        dest.writeString(role_level);
        dest.writeString(server_id);
        dest.writeString(server_name);
        dest.writeString(server_zone_id);
        dest.writeString(role_power);
        dest.writeString(game_name);
        dest.writeString(server_zone_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<DlGameInfo> CREATOR = new Parcelable.Creator<DlGameInfo>() {
        @Override
        public DlGameInfo createFromParcel(Parcel in) {
            return new DlGameInfo(in);
        }

        @Override
        public DlGameInfo[] newArray(int size) {
            return new DlGameInfo[size];
        }
    };

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @Override
    public String toString() {
        // Prints role, server and game name values; zone and power fields are not included.
        return "DlGameInfo{" +
                "role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", geme_name='" + game_name + '\'' +
                '}';
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getServer_zone_id() {
        return server_zone_id;
    }

    public void setServer_zone_id(String server_zone_id) {
        this.server_zone_id = server_zone_id;
    }

    public String getServer_zone_name() {
        return server_zone_name;
    }

    public void setServer_zone_name(String server_zone_name) {
        this.server_zone_name = server_zone_name;
    }

    public String getRole_power() {
        return role_power;
    }

    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }
}
