package com.evdelix.core.bean;

/**
 * socket握手(get_key)的返回
 */
public class SocketGetKeyResponse {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
