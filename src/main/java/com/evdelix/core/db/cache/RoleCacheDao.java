package com.evdelix.core.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdelix.core.UnionSDK;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleCacheDao {

    private final static String TABLE_NAME = "role";
    /**
     * upload_status is declared as text, but add() writes the integer 0 into it.
     */
    public final static String sql = "create table if not exists " + TABLE_NAME + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "data TEXT ," +
            "uid TEXT ,"+
            "upload_status  varchar(32)" +
            ");";
    private final RequestCacheDbHelper helper;
    private static RoleCacheDao sInstance = null;

    /**
     * Created on first use without locking, so UnionSDK must already have a context by then.
     */
    public static RoleCacheDao getInstance() {
        if (sInstance == null) {
            sInstance = new RoleCacheDao();
        }
        return sInstance;
    }

    private RoleCacheDao() {
        Context context = UnionSDK.getInstance().getContext();
        helper = new RequestCacheDbHelper(context);
    }

    /**
     * The map is stored as JSON, and every new row starts with upload_status 0.
     */
    public void add(String uid, Map data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String dataJson = new Gson().toJson(data);
        cv.put("data", dataJson);
        cv.put("uid", uid);
        cv.put("upload_status", 0);
        db.insert(TABLE_NAME, null, cv);
        // Each call opens and closes the database itself.
        db.close();
    }

    public List<Map> list3Records(String uid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Map> list = new ArrayList<>();
        // Limit "0,3" returns at most three rows for this uid. An unknown uid gives an empty list.
        Cursor cursor = db.query(TABLE_NAME, null, "uid=?", new String[]{uid}, null, null, null, "0,3");
        while (cursor.moveToNext()) {
            Map map = new HashMap();
            map.put("data", cursor.getString(cursor.getColumnIndex("data")));
            // The row id is returned with the data so the caller can pass it to removeCache.
            map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }

    public void removeCache(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // An id with no matching row deletes nothing.
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }
}
