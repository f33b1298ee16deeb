package com.evdelix.core.common.bean;

/**
 * 广告统计SDK初始化的配置
 */
public class AnalysisInfo {
}
