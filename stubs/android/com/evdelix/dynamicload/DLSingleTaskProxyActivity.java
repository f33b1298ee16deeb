// Stand-in for the plugin-host framework (outside code): the proxy for DLIntents with
// LuncherMode.SINGLE_TASK; it is declared with launchMode singleTask.
package com.evdelix.dynamicload;

public class DLSingleTaskProxyActivity extends DLProxyActivity {
}
