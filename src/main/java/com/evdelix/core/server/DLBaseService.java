package com.evdelix.core.server;

import android.app.Service;

import com.evdelix.dynamicload.DLProxyService;

/**
 * Base of the SDK's plugin services. DLProxyService creates the plugin, attaches itself and then
 * calls its lifecycle methods; the plugin uses the proxy as its Context, so its own
 * getSystemService works, and registers receivers or stops itself through getProxyService().
 * Subclasses supply onBind.
 */
public abstract class DLBaseService extends Service {
    private DLProxyService mProxyService;

    public void attach(DLProxyService proxyService) {
        mProxyService = proxyService;
        attachBaseContext(proxyService);
    }

    public DLProxyService getProxyService() {
        return mProxyService;
    }
}
