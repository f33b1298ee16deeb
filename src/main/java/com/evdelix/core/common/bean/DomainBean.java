package com.evdelix.core.common.bean;

/**
 * 请求失败时重试用的备用域名或ip;host不为空时作为请求的Host头
 */
public class DomainBean {

    private String url;
    private String host;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
