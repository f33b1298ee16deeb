package com.evdelix.core.common.bean;

/**
 * 防作弊虚拟码及当天的注册、登录次数
 */
public class CheatEntity {

    public String virtualCode;
    public String registerTimes;
    public String loginTimes;
}
