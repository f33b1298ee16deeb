/*
 * Maps request codes to callbacks. registerCallback stores an entry, and onActivityResult looks up
 * the code and forwards the result, ignoring codes that have no entry. Registering the same code
 * twice replaces the earlier callback.
 */
package com.evdelix.user_center.api;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求码 → 回调 的登记表
 */
public class CallbackManagerImpl implements CallbackManager {

    /**
     * Base value that RequestCodeOffset adds each entry's offset to when it builds a request code.
     */
    private static final int REQUEST_CODE_OFFSET = 0x7e00;

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        Logout(0);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        /**
         * For example, Logout has offset 0, so its request code is 0x7e00, which is 32256.
         */
        public int toRequestCode() {
            return REQUEST_CODE_OFFSET + offset;
        }
    }
}
