/*
 * Stores analytics events in a local SQLite table and hands them out for upload in batches of up
 * to 10. Rows start with isUploader 0. get10Record reads unsent rows, and afterwards
 * markIsUploader sets their flag to 1 or deleteRecord removes them. Once the table holds more than
 * 500 rows, the flagged rows are purged. On its normal paths, each method matches
 * DbManager.openDatabase with closeDatabase before returning.
 */
package com.evdelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdelix.core.common.bean.AnalysisEventBean;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AnalysisEventDao {
    /**
     * Single shared instance; the Context from the first getInstance call is kept for all later
     * calls.
     */
    private static AnalysisEventDao sInstance;
    private Context mContext;

    private AnalysisEventDao(Context context) {
        mContext = context;
        DbHelper dbHelper = new DbHelper(context);
        LogUtil.d("SQLiteOpenHelper", "AnalysisEventDao");
        // Building the DAO is what registers the helper with DbManager, which every data method
        // below reaches through DbManager.getInstance().
        DbManager.initializeInstance(dbHelper);
    }

    public static AnalysisEventDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalysisEventDao(context);
        }

        return sInstance;
    }

    public boolean add(String event) {
        // Stays false when openDatabase returns null or the insert fails.
        boolean isSuccess = false;

        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            // Rows start unsent (isUploader 0) and are stamped with TimeUtil.unixTime(), the value
            // deleteLast later matches on.
            values.put("createTime", TimeUtil.unixTime());
            values.put("event", event);
            values.put("isUploader", 0);
            // The current account name is stored only when the is_login preference is true;
            // otherwise an empty string is stored.
            if (PreferenceUtil.getBoolean(mContext, "is_login")) {
                UserDao.getInstance(mContext);
                String userName = NewAccountManager.getCurrentAccount(mContext);
                values.put("userName",userName);
            } else {
                values.put("userName", "");
            }

            // SQLiteDatabase.insert returns -1 on error and otherwise the new row id.
            long count = db.insert(DbHelper.TABLE_NAME_ANALYSIS_EVENT, null, values);
            values.clear();
            DbManager.getInstance().closeDatabase();

            if (count == -1) {
                LogUtil.e("db AnalysisEvent add " + event +" failed");
            } else {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    public void markIsUploader(List<AnalysisEventBean> records) {
        LogUtil.d("markIsUploader :" + records);
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("isUploader", 1);
        // Runs one update per record, matched by id; an empty list just opens and closes the
        // database.
        for (AnalysisEventBean record : records) {
            int count = db.update(DbHelper.TABLE_NAME_ANALYSIS_EVENT, values, "id=?",new String[]{record.getId()});

            if (count == -1) {
                LogUtil.e("db AnalysisEvent markIsUploader " + record.toString() +" failed");
            }
        }
        values.clear();
        DbManager.getInstance().closeDatabase();
    }

    public boolean deleteLast(String event) {
        boolean isSuccess = true;

        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // max(createTime) is an aggregate, so the query returns one row; its value is null when no
        // row has this event, which leaves lastCreateTime null.
        Cursor cursor = db.query(DbHelper.TABLE_NAME_ANALYSIS_EVENT,new String[]{"max(createTime)"},"event=?", new String[]{event}, null, null, null);
        String lastCreateTime = null;
        while (cursor.moveToNext()) {
            lastCreateTime = cursor.getString(0);
        }

        cursor.close();
        int count = 0;
        if (lastCreateTime != null) {
            // Deletes every row of this event that has the newest createTime, so several rows
            // sharing that timestamp are all removed.
            count = db.delete(DbHelper.TABLE_NAME_ANALYSIS_EVENT,"event=? and createTime=?",new String[]{event,lastCreateTime});
        }
        DbManager.getInstance().closeDatabase();

        // Returns false when the event has no rows or nothing was deleted.
        if (count == 0) {
            isSuccess = false;
            LogUtil.e("db AnalysisEvent delete Last " + event + " failed");
        }

        return isSuccess;
    }

    public List<AnalysisEventBean> get10Record() {
        List<AnalysisEventBean> res = null;

        // 上传文件之前，先判断库中是否有超过500条的数据，超过了就把上传过的数据全部删除防止库容量太大
        if (getCount() > 0) {
            // res stays null when there are no unsent rows, so callers get null rather than an
            // empty list.
            res = new ArrayList<AnalysisEventBean>();
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            // The limit is appended to the selection, giving "isUploader=? limit 10": at most 10
            // unsent rows, in no guaranteed order.
            Cursor cursor = db.query(DbHelper.TABLE_NAME_ANALYSIS_EVENT, new String[]{"id", "createTime", "event", "userName"}, "isUploader=? limit 10", new String[]{"0"}, null, null, null);

            while (cursor.moveToNext()) {
                AnalysisEventBean bean = new AnalysisEventBean();
                bean.setId(cursor.getString(0));
                bean.setCreate_time(cursor.getLong(1));
                bean.setEvent(cursor.getString(2));
                bean.setUser_name(cursor.getString(3));
                LogUtil.d(bean.toString());
                res.add(bean);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        }

        // Runs on every call, even when nothing was read; for example, 501 rows of which 200 are
        // already sent leaves only the 301 unsent rows.
        if (getAllCount() > 500) {
            deleteIsUploader();
        }
        return res;
    }

    public Boolean  deleteRecord(List<AnalysisEventBean> res) {
        LogUtil.d("deleteRecord :" + res);
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        // Stops at the first id that deletes nothing and returns false; rows deleted earlier in
        // the list stay deleted.
        for (AnalysisEventBean bean : res) {
            int count = db.delete(DbHelper.TABLE_NAME_ANALYSIS_EVENT,"id=?",new String[]{bean.getId()});

            if (count == 0) {
                LogUtil.e("AnalysisEvent deleteRecord failed");
                DbManager.getInstance().closeDatabase();
                return false;
            }
        }
        DbManager.getInstance().closeDatabase();
        return true;
    }

    //删除数据库中所有已上传的数据
    private Boolean deleteIsUploader() {
        LogUtil.d("deleteIsUploader :");
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

            // Removes every row already marked as sent, and returns false when there were none.
            int count = db.delete(DbHelper.TABLE_NAME_ANALYSIS_EVENT,"isUploader=?",new String[]{"1"});

            if (count == 0) {
                LogUtil.e("AnalysisEvent deleteRecord failed");
                DbManager.getInstance().closeDatabase();
                return false;
            }

        DbManager.getInstance().closeDatabase();
        return true;
    }

    private int getAllCount() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // Counts all rows, sent or not; get10Record compares this count with 500.
        Cursor cursor = db.rawQuery("select count(*) from " + DbHelper.TABLE_NAME_ANALYSIS_EVENT, null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        DbManager.getInstance().closeDatabase();
        LogUtil.d("getAllCount " + result);
        return result;
    }

    private int getCount() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // Counts only unsent rows, so get10Record skips the query when the count is 0.
        Cursor cursor = db.rawQuery("select count(*) from " + DbHelper.TABLE_NAME_ANALYSIS_EVENT + " where isUploader = 0", null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        DbManager.getInstance().closeDatabase();
        LogUtil.d("getCount " + result);
        return result;
    }
}
