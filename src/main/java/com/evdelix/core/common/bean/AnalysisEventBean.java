package com.evdelix.core.common.bean;

/**
 * 一条待上报的点击统计事件,以"click"列表上报
 */
public class AnalysisEventBean {

    private String id;
    private long create_time;
    private String event;
    private String user_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        return "AnalysisEventBean{id=" + id + ", create_time=" + create_time + ", event=" + event + ", user_name=" + user_name + "}";
    }
}
