package com.evdelix.core.bean;

import java.util.List;

/**
 * socket通用返回 {code,data,ext},data为AES加密后的内容
 */
public class SocketCommonResponse {

    private int code;
    private String data;
    private ExtBean ext;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public ExtBean getExt() {
        return ext;
    }

    public static class ExtBean {
        // 服务器已处理成功的角色事件
        private List<String> uuid;

        public List<String> getUuid() {
            return uuid;
        }
    }
}
