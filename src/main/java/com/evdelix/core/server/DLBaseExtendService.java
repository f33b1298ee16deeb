package com.evdelix.core.server;

/**
 * Base of the plugin services that extend DLBaseService without adding anything of their own
 * (AnalysisService).
 */
public abstract class DLBaseExtendService extends DLBaseService {
}
