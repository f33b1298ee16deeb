/*
 * Shares one writable SQLiteDatabase from a helper that is set once, and counts opens so the
 * handle is closed only after the last matching close. getInstance throws until initializeInstance
 * has run.
 */
package com.evdelix.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdelix.core.utils.LogUtil;

/**
 * 共享一个 SQLiteDatabase，按打开次数计数，最后一次 close 时才真正关闭
 */
public class DbManager {

    private static DbManager sInstance;
    private static SQLiteOpenHelper sDatabaseHelper;

    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    /**
     * 只有第一次传入的 helper 生效
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DbManager();
            sDatabaseHelper = helper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(DbManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    /**
     * 打开失败时返回 null
     */
    public synchronized SQLiteDatabase openDatabase() {
        try {
            // Reopens and restarts the count when nothing is open or the handle was closed
            // elsewhere. For example, a count of 2 with a closed handle drops to 0 and then
            // becomes 1.
            if (mOpenCounter == 0 || mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = sDatabaseHelper.getWritableDatabase();
                mOpenCounter = 0;
            }
            mOpenCounter++;
            return mDatabase;
        } catch (Exception e) {
            // On failure the count is left as it was and null is returned, so that call needs no
            // matching closeDatabase.
            LogUtil.e("openDatabase " + e.toString());
            return null;
        }
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter > 0) {
            mOpenCounter--;
        }
        if (mOpenCounter == 0 && mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
