/*
 * Opens request_cache.db under a bare name, so the file sits in the app's default database folder,
 * and creates the schema from RoleCacheDao.sql. onUpgrade does nothing, so raising DB_VERSION
 * alone changes no schema.
 */
package com.evdelix.core.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 请求缓存数据库，目前只有角色表 (RoleCacheDao)
 */
public class RequestCacheDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "request_cache.db";
    private static final int DB_VERSION = 1;

    public RequestCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RoleCacheDao.sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
