/*
 * Keeps role events in a local SQLite table until they are uploaded. add writes one row per event,
 * tagged with a uid and a message id; list10Records reads at most ten rows for a uid back as
 * nested maps; markEvent deletes a row or sets its upload_status to 1. getInstance must run first,
 * since it creates the helper the other methods use, and each of those methods opens the database,
 * does one operation and closes it again.
 */
package com.evdelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdelix.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 角色事件跟踪数据表
 */
public class RoleEventDao {
    private static RoleEventDao dao = null;
    private static RoleEventHelper roleEventHelper;
    private static SQLiteDatabase database;
    private static final String DB_NAME = "role_data.db";
    private static final int VERSION = 2;

    private static final String TABLE_NAME = "role";
    public static final String sql = "create table if not exists " + TABLE_NAME + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "role_id varchar(32) , " +
            "role_name varchar(32) ," +
            "role_level varchar(32) ," +
            "role_server_id varchar(32) ," +
            "server_zone_id varchar(32) ," +
            "client_time_zone varchar(32) ," +
            "client_ts varchar(32) ," +
            "role_server TEXT ," +
            "role_type TEXT ," +
            "role_gender varchar(32) ," +
            "role_power TEXT ," +
            "camp_id TEXT ," +
            "camp_name TEXT ," +
            "association_id TEXT ," +
            "association_name TEXT ," +
            "association_rank TEXT ," +
            "association_position TEXT ," +
            "balance varchar(32) ," +
            "vip_level varchar(32) ," +
            "message_id TEXT ," +
            "role_create_time TEXT ," +
            "role_update_time TEXT ," +
            "event TEXT ," +
            "upload_status varchar(32)," +
            "uid varchar(32) " +
            "); ";

    private RoleEventDao() {
    }

    /**
     * Not synchronized, and only the first Context passed is used to build the helper; later calls
     * return the same instance whatever context they pass.
     */
    public static RoleEventDao getInstance(Context context) {
        if (dao == null) {
            dao = new RoleEventDao();
            roleEventHelper = new RoleEventHelper(context);
        }
        return dao;
    }

    static class RoleEventHelper extends SQLiteOpenHelper {
        public RoleEventHelper(Context context) {
            // The absolute path puts the file in the app's cache directory instead of the default
            // database folder, so the file is lost when that cache is cleared.
            super(context, context.getCacheDir().getAbsolutePath() + "/" + DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a version 1 database is migrated. Rows it already holds get uid '0', so
            // list10Records returns them only when asked for that uid.
            if (oldVersion == 1) {
                LogUtil.e("onUpgrade: "+oldVersion);
                String sql = "Alter table role add column uid varchar(32) default '0'";
                db.execSQL(sql);
            }
        }
    }

    //更新事件
    public void markEvent(String messageId, boolean isUploaded) {
        database = roleEventHelper.getWritableDatabase();
        // An uploaded event is removed for good. Otherwise its rows stay and only upload_status
        // changes from 0 to 1; list10Records does not filter on that column, so such rows are
        // still read back.
        if (isUploaded) {
            database.delete(TABLE_NAME, "message_id=?", new String[]{messageId});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("upload_status", 1);
            database.update(TABLE_NAME, cv, "message_id=?", new String[]{messageId});
        }
        database.close();
    }

    //查询该 uid 的事件记录
    public ArrayList<Map> list10Records(String uid) {
        database = roleEventHelper.getReadableDatabase();
        ArrayList<Map> list = new ArrayList<>();
        // The limit "0,10" means offset 0 and at most 10 rows. With no order-by clause, SQLite
        // decides which rows come back and in what order.
        Cursor cursor = database.query(TABLE_NAME, null, "uid=?", new String[]{uid}, null, null, null, "0,10");
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> role = new HashMap<>();
            Map<String, Object> other = new HashMap<>();
            role.put("role_id", cursor.getString(cursor.getColumnIndex("role_id")));
            role.put("role_name", cursor.getString(cursor.getColumnIndex("role_name")));
            // role_level is stored as text and getInt converts it, so "12" reads back as 12, and a
            // non-numeric value such as "null" reads as 0.
            role.put("role_level", cursor.getInt(cursor.getColumnIndex("role_level")));
            // Column names are renamed in the returned maps: role_server_id becomes server_id,
            // role_server becomes server_name, and message_id below becomes uuid.
            role.put("server_id", cursor.getString(cursor.getColumnIndex("role_server_id")));
            role.put("server_name", cursor.getString(cursor.getColumnIndex("role_server")));
            role.put("server_zone_id", cursor.getString(cursor.getColumnIndex("server_zone_id")));
            other.put("client_time_zone", cursor.getString(cursor.getColumnIndex("client_time_zone")));
            other.put("client_ts", cursor.getString(cursor.getColumnIndex("client_ts")));
            map.put("role", role);
            map.put("other", other);
            map.put("uuid", cursor.getString(cursor.getColumnIndex("message_id")));
            map.put("event", cursor.getString(cursor.getColumnIndex("event")));
            list.add(map);
        }
        cursor.close();
        database.close();
        return list;
    }

    //插入事件
    public void add(String uid, Map<String, Object> roleInfo) {
        database = roleEventHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        // String.valueOf turns a missing key into the text "null", so a map without uuid is stored
        // with message_id "null" rather than SQL NULL.
        cv.put("role_id", String.valueOf(roleInfo.get("role_id")));
        cv.put("role_name", String.valueOf(roleInfo.get("role_name")));
        cv.put("role_level", String.valueOf(roleInfo.get("role_level")));
        cv.put("role_server_id", String.valueOf(roleInfo.get("role_server_id")));
        cv.put("role_server", String.valueOf(roleInfo.get("role_server")));
        // Fields the map does not supply are written as empty strings, and the two times and
        // upload_status are written as 0, so a row written here leaves no column NULL.
        cv.put("role_type", "");
        cv.put("role_gender", "");
        cv.put("camp_id", "");
        cv.put("camp_name", "");
        cv.put("association_id", "");
        cv.put("association_name", "");
        cv.put("association_rank", "");
        cv.put("association_position", "");
        cv.put("balance", "");
        cv.put("vip_level", "");
        cv.put("server_zone_id", String.valueOf(roleInfo.get("server_zone_id")));
        cv.put("message_id", String.valueOf(roleInfo.get("uuid")));
        cv.put("role_create_time", 0);
        cv.put("role_update_time", 0);
        cv.put("upload_status", 0);
        cv.put("event", String.valueOf(roleInfo.get("event")));
        cv.put("client_time_zone", String.valueOf(roleInfo.get("client_time_zone")));
        cv.put("client_ts", String.valueOf(roleInfo.get("client_ts")));
        database.insert(TABLE_NAME, null, cv);
        database.close();
    }
}
