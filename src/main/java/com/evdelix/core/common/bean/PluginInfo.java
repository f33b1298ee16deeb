package com.evdelix.core.common.bean;

/**
 * 可下载的插件更新
 */
public class PluginInfo {

    public String url;
    public String fileMd5;
    public String sdk_version;
}
