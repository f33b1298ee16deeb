/*
 * Keeps typed settings in memory in a thread-safe ConcurrentHashMap, plus one config object stored
 * under the key "current_config". Getters return the caller's default (or 0, 0L or "") when the
 * key is null or absent. Otherwise they cast the stored value to the requested type, so reading a
 * key with a different getter than the one that wrote it throws ClassCastException. Putters ignore
 * null keys, because the map rejects nulls.
 */
package com.cmic.sso.sdk;

import com.mobile.auth.k.f;

import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {
    private ConcurrentHashMap<String, Object> values;

    /**
     * The argument is the map's initial capacity.
     */
    public ConfigStore(int i) {
        this.values = new ConcurrentHashMap<>(i);
    }

    public int getInt(String str) {
        return getInt(str, 0);
    }

    public int getInt(String str, int i) {
        // For example, after putInt("a", 5), getInt("a", 1) gives 5 and getInt("b", 1) gives 1.
        return (str == null || !this.values.containsKey(str)) ? i : ((Integer) this.values.get(str)).intValue();
    }

    public long getLong(String str, long j) {
        return (str == null || !this.values.containsKey(str)) ? j : ((Long) this.values.get(str)).longValue();
    }

    public com.mobile.auth.f.a getConfig() {
        com.mobile.auth.f.a aVar = (com.mobile.auth.f.a) this.values.get("current_config");
        if (aVar != null) {
            return aVar;
        }
        // When no config has been set, a message is logged and a fresh default is built. It is not
        // stored, so each such call builds a new object.
        f.a("UmcConfigBean为空", "请核查");
        return new com.mobile.auth.f.a.b().a();
    }

    public String getString(String str, String defValue) {
        return (str == null || !this.values.containsKey(str)) ? defValue : (String) this.values.get(str);
    }

    public void setConfig(com.mobile.auth.f.a config) {
        // A null config is ignored and any earlier config stays in place.
        if (config != null) {
            this.values.put("current_config", config);
        }
    }

    public boolean getBoolean(String str, boolean z) {
        return (str == null || !this.values.containsKey(str)) ? z : ((Boolean) this.values.get(str)).booleanValue();
    }

    public long getLong(String str) {
        if (str == null || !this.values.containsKey(str)) return 0L;
        return (Long) this.values.get(str);
    }

    public void putInt(String str, int i) {
        if (str != null) {
            this.values.put(str, Integer.valueOf(i));
        }
    }

    public void putLong(String str, long j) {
        if (str != null) {
            // The value is autoboxed to Long, matching the cast in both getLong methods.
            this.values.put(str, j);
        }
    }

    public String getString(String str) {
        return getString(str, "");
    }

    public void putString(final String str, final String str2) {
        // Both the key and the value are checked, since ConcurrentHashMap throws
        // NullPointerException on either being null.
        if (str != null && str2 != null) {
            this.values.put(str, str2);
        }
    }

    public void putBoolean(String str, boolean z) {
        if (str != null) {
            this.values.put(str, Boolean.valueOf(z));
        }
    }

}
