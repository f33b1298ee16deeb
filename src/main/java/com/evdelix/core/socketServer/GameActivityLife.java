/*
 * Receives lifecycle callbacks for every activity but reacts only to the one given to the
 * constructor, matched by reference. mStopped becomes true when that activity stops and false when
 * it starts or resumes.
 */
package com.evdelix.core.socketServer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 跟踪游戏 Activity 是否处于 stop 状态，并在它下次 resume 时执行延后的动作
 */
public class GameActivityLife implements Application.ActivityLifecycleCallbacks {

    public interface ActivityCallback {
        void onActivityResumed(Activity activity);
    }

    private final Activity mGameActivity;
    /**
     * False until the first stop, so a new tracker reports not stopped.
     */
    private boolean mStopped;
    /**
     * Optional; while it is null, a resume only clears the stopped flag.
     */
    private ActivityCallback mActivityCallback;

    public GameActivityLife(Activity gameActivity) {
        mGameActivity = gameActivity;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        mActivityCallback = activityCallback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == mGameActivity) {
            mStopped = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mGameActivity) {
            mStopped = false;
            // Runs on every resume of the game activity and stays set afterwards, so it fires
            // again on each later resume until it is replaced.
            if (mActivityCallback != null) {
                mActivityCallback.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mGameActivity) {
            mStopped = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
