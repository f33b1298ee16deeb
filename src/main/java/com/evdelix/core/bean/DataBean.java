package com.evdelix.core.bean;

/**
 * socket下发解密后的数据
 */
public class DataBean {

    private String cmd;

    public String getCmd() {
        return cmd;
    }
}
