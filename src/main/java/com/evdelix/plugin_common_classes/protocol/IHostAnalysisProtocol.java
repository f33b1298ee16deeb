package com.evdelix.plugin_common_classes.protocol;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

/**
 * The host's own analytics, told of registrations and completed payments.
 */
public interface IHostAnalysisProtocol {

    void register(String... ids);

    void payComplete(PayInfo payInfo, UnionUserInfo userInfo);
}
