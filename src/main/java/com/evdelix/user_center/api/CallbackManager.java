/*
 * Declares dispatch of Activity results. Factory.create returns a new CallbackManagerImpl each
 * time, with nothing registered yet.
 */
package com.evdelix.user_center.api;

import android.content.Intent;

/**
 * 把 onActivityResult 分发给按请求码注册的回调
 */
public interface CallbackManager {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
