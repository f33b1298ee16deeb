package com.evdelix.core.common.bean;

/**
 * 选择帐号列表中的一个角色
 */
public class RoleBean {

    private String game_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_lever;

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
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

    public void setRole_lever(String role_lever) {
        this.role_lever = role_lever;
    }
}
