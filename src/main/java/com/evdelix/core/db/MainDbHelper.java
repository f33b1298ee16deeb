/*
 * Keeps user login records and analysis events in a local SQLite database, which is opened for
 * writing as soon as the helper is built. Creating the database makes two tables, while an upgrade
 * only creates the user table if it is absent. inserUsers writes one user's account, password,
 * token and login time, inserting a row for an unseen account or updating an existing one only
 * when the incoming time is newer.
 */
package com.evdelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdelix.core.common.bean.UserInfo;

/**
 * 负责向主目录下的数据库添加 插件的用户数据
 */

public class MainDbHelper extends SQLiteOpenHelper {

        /**
         * Opened once in the constructor and reused by inserUsers, so table creation or upgrade
         * has already run before any write.
         */
        private SQLiteDatabase db;

        /**
         * 构造方法
         *
         * @param context 上下文环境
         * @param name    数据库名称
         * @param version 版本号
         */
        public MainDbHelper(Context context, String name, int version) {
            super(context, name, null, version);
            // getWritableDatabase runs onCreate or onUpgrade when needed, so the tables exist
            // before inserUsers is called.
            db = getWritableDatabase();
        }

        /**
         * 第一次创建时调用
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            String sql = "create table if not exists userNew(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null, auto_token TEXT not null,uid varchar(32),app_name varchar(32),login_type varchar(32),is_tourist bit(1) default 0,app_id varchar(32));";
            db.execSQL(sql);

            sql = "create table if not exists " + DbHelper.TABLE_NAME_ANALYSIS_EVENT
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"		// 自增id
                    + "createTime int not null , "					// 创建时间
                    + "event varchar(64) not null, "				// 事件名
                    + "userName varchar(64) not null , "			// 用户名
                    + "isUploader bit(1) not null);";				// 是否已上传
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the user table is ensured on upgrade; the analysis event table is not created
            // here if it is missing.
            String sql = "create table if not exists userNew(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null, auto_token TEXT not null,uid varchar(32),app_name varchar(32),login_type varchar(32),is_tourist bit(1) default 0,app_id varchar(32));";

            db.execSQL(sql);
        }

        public void inserUsers(UserInfo user) {
            ContentValues values = new ContentValues();
            values.put("user_account", user.getUserAccount());
            values.put("password", user.getPassword());
            values.put("auto_token", user.getAutoToken());
            values.put("time", user.getLastLoginTime());
            // Fetches only the stored time for this account, with the account bound as a query
            // argument.
            Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[] { "time" }, "user_account=?",
                    new String[] { user.getUserAccount() }, null, null, null);
            if (cursor.getCount() > 0) {
                // Only the first matching row's time is compared, though the update applies to
                // every row with this account.
                if (cursor.moveToNext()) {
                    int time = cursor.getInt(0);
                    // parseLong throws NumberFormatException for a non-numeric login time. With a
                    // stored time of 100, an incoming "150" updates the row, while "100" or "90"
                    // leaves it unchanged.
                    if (time < Long.parseLong(user.getLastLoginTime())) {
                        // 数据库时间小于本时间，更新数据
                        db.update(DbHelper.TABLE_NAME_USER, values,
                                "user_account=?",
                                new String[] { user.getUserAccount() });
                        cursor.close();
                    }
                }
            } else {
                // No row exists for this account, so all four values are stored as a new row.
                db.insert(DbHelper.TABLE_NAME_USER, null, values);
            }
            cursor.close();
        }
    }
