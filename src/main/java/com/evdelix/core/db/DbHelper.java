/*
 * Opens the SQLite database that holds saved user logins and analysis events, and picks its file
 * location by whether external storage read and write permissions are granted. The static dbApi is
 * swapped to the granted variant inside getMyDatabaseName, which runs as an argument to the super
 * constructor, so the path and the later useOwnUserTable call use the same api. A database file
 * that exists but is unreadable is reported to the analysis endpoint, and its whole parent folder
 * is deleted before opening. Every writable or readable open then reapplies 0777 mode across the
 * database folder through a reflected platform method.
 */
package com.evdelix.core.db;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdelix.core.common.bean.AnalysisEventBean;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.db.api.AbstractDbApi;
import com.evdelix.core.db.api.DbStorageGrantedApi;
import com.evdelix.core.db.api.DbStorageNotGrantedApi;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PermissionUtils;
import com.evdelix.core.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Schema with only the first five columns of userNew; resetDb uses it, while onCreate and
     * onUpgrade create the wider version with uid, app_name, login_type, is_tourist and app_id.
     */
    public static final String CREATE_NEW_TABLE_USE = "create table if not exists userNew(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null, auto_token TEXT not null);";

    /**
     * Opening a file stored with a lower version runs onUpgrade; a file with a higher one runs the
     * empty onDowngrade.
     */
    private static final int DB_VERSION = 2;
    private static String TAG = SQLiteOpenHelper.class.getName();

    public static String TABLE_NAME_USER = "userNew";

    public final static String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";

    /**
     * Shared by all instances and only ever replaced by the granted variant, never set back, so
     * once permissions were seen as granted, later helpers keep that path choice.
     */
    private static AbstractDbApi dbApi = new DbStorageNotGrantedApi();

    /**
     * Opening the writable database here means construction itself creates or upgrades the schema
     * and runs the permission pass before useOwnUserTable receives the handle.
     */
    DbHelper(Context context) {
        super(context, getMyDatabaseName(context), null, DB_VERSION, null);
        LogUtil.d(TAG, "DbHelper");
        dbApi.useOwnUserTable(context, this.getWritableDatabase());
    }

    private static String getMyDatabaseName(Context context) {
        String[] permissionsOfDiskRW = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both permissions must be granted; otherwise the not-granted api picks the path.
        boolean hasGrantedPermissions = PermissionUtils.checkPermissions(context, permissionsOfDiskRW);
        if (hasGrantedPermissions) {
            dbApi = new DbStorageGrantedApi();
        }
        String path = dbApi.getDatabaseName(context);
        LogUtil.d("数据库路径：" + path);
        File dbFile = new File(path);
        if (dbFile.exists() && !FileUtil.checkRead(dbFile)) { // 数据库文件存在但是无权限读，就删除
            LogUtil.e("删除无权限数据库");
            uploadData(context, "delete_no_permission_db");
            // Deletes the parent folder rather than just the file, so everything else in that
            // folder goes too, and the open that follows creates a fresh database at the same
            // path.
            deleteFile(dbFile.getParentFile());
        }
        return path;
    }

    // 删除 delete_folder 下的所有文件和文件夹(递归)
    private static boolean deleteFile(File delete_folder) {
        boolean deleteResult = false; // 保存删除结果
        if (delete_folder.exists()) { // 如果文件或文件夹 存在
            if (delete_folder.isFile()) { // 如果是文件
                deleteResult = delete_folder.delete(); // 删除文件
            } else { // 如果是文件夹
                File[] child_file_array = delete_folder.listFiles(); // 得到该文件夹里的所有内容
                if (child_file_array != null) { // 如果有子文件或文件夹
                    for (File child_file : child_file_array) { // 遍历所有子文件和子文件夹
                        File child_folder = child_file;
                        deleteFile(child_folder); // 递归调用
                    }
                }
                deleteResult = delete_folder.delete(); // 删除空文件夹
            }
        }
        // Only the top-level delete result is returned and child results are ignored, though a
        // folder whose children remain fails its own delete and reports false; a path that does
        // not exist also gives false.
        return deleteResult;
    }

    /**
     * Reports one event without waiting: a bean stamped with the current unix time and account is
     * wrapped in a list under the "click" key and posted, and the outcome is only logged, so the
     * caller never learns whether it arrived.
     */
    private static void uploadData(Context context, String event) {
        Log.e("yangyangyang", "uploadDatauploadDatauploadData");
        String userName = NewAccountManager.getCurrentAccount(context);
        AnalysisEventBean analysisEventBean = new AnalysisEventBean();
        analysisEventBean.setCreate_time(TimeUtil.unixTime());
        analysisEventBean.setEvent(event);
        analysisEventBean.setUser_name(userName);
        List<AnalysisEventBean> records = new ArrayList<>();
        records.add(analysisEventBean);
        Map<String, Object> result = new TreeMap<>();
        result.put("click", records);
        BHttpUtil.getInstance().post(Url.DATA_ANALYSIS_URL, result, true, true, new BCallback() {
            @Override
            public void onResponse(String record) {
                LogUtil.d("record = " + record);
                try {
                    JSONObject content = new JSONObject(record);
                    // A reply whose ret equals 1 counts as success and any other value logs a
                    // warning; a body that is not JSON or has no ret throws and is caught below.
                    if (content.getInt("ret") == 1) {
                        LogUtil.d("UnionSDK analysis event success");
                    } else {
                        LogUtil.w("UnionSDK analysis event 上报失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("网络错误～");
            }
        });
    }

    /**
     * Walks the folder tree depth first, and for each file whose path ends in /dl_user.db it
     * copies that file's userNew rows into dbHelper on its own thread, so several copies can run
     * at once and the method returns before any finishes.
     */
    private static void list_db_file(Context context, MainDbHelper dbHelper, File evdelix) {
        for (File file : evdelix.listFiles()) {
            LogUtil.d("---->：" + file.getAbsolutePath());
            if (file.isDirectory()) {
                list_db_file(context, dbHelper, file);
            } else if (file.isFile() && file.getAbsolutePath().endsWith("/dl_user.db")) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        LogUtil.d("迁移数据库：" + file.getAbsolutePath());
                        // Helper with empty callbacks, so opening the found file creates or alters
                        // no tables; the query below therefore needs a userNew table with these
                        // four columns to exist already.
                        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, file.getAbsolutePath(), null, DB_VERSION) {

                            @Override
                            public void onCreate(SQLiteDatabase db) {

                            }

                            @Override
                            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                            }
                        };
                        SQLiteDatabase sql = helper.getWritableDatabase();
                        Cursor cursor = sql.query("userNew",
                                new String[]{"user_account", "password", "time", "auto_token"},
                                null, null, null, null, null);
                        while (cursor.moveToNext()) {
                            UserInfo ui = new UserInfo();
                            // Column indexes follow the projection order: 0 account, 1 password, 2
                            // time, 3 token.
                            ui.setUserAccount(cursor.getString(0));
                            ui.setPassword(cursor.getString(1));
                            ui.setLastLoginTime(cursor.getString(2));
                            ui.setAutoToken(cursor.getString(3));
                            dbHelper.inserUsers(ui);
                        }
                        cursor.close();
                        sql.close();
                    }
                }.start();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets userNew and AnalysisEvent only; m_user is created only on the
        // upgrade path.
        LogUtil.d("DbHelper  onCreate");
        String sql = "create table if not exists userNew(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null, auto_token TEXT not null,uid varchar(32),app_name varchar(32),login_type varchar(32),is_tourist bit(1) default 0,app_id varchar(32));";

        db.execSQL(sql);

        sql = "create table if not exists AnalysisEvent (id INTEGER PRIMARY KEY AUTOINCREMENT,createTime int not null , event varchar(64) not null, userName varchar(64) not null , isUploader bit(1) not null);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement uses if not exists, so an existing userNew keeps the columns it already
        // had; this path only adds missing tables, including m_user, which mirrors the wide
        // userNew schema.
        String sql = "create table if not exists userNew(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null, auto_token TEXT not null,uid varchar(32),app_name varchar(32),login_type varchar(32),is_tourist bit(1) default 0,app_id varchar(32));";
        db.execSQL(sql);
        sql = "create table if not exists AnalysisEvent (id INTEGER PRIMARY KEY AUTOINCREMENT,createTime int not null , event varchar(64) not null, userName varchar(64) not null , isUploader bit(1) not null);";
        db.execSQL(sql);
        sql = "create table if not exists m_user(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null, auto_token TEXT not null,uid varchar(32),app_name varchar(32),login_type varchar(32),is_tourist bit(1) default 0,app_id varchar(32));";
        db.execSQL(sql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // getDatabaseName returns the full path built by getMyDatabaseName, so its parent is the
        // database folder; the permission pass runs after every open, not just the first.
        SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
        File file = new File(getDatabaseName());
        setPermission(file.getParentFile());
        return sqLiteDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Reads get the same writable handle, so they also trigger the permission pass.
        return this.getWritableDatabase();
    }

    private void resetDb(SQLiteDatabase db) {
        // Drops a table named user, not userNew, then makes sure userNew exists with the short
        // schema; an existing userNew is left as it is.
        String drp_table = "drop table if exists user";
        db.execSQL(drp_table);
        db.execSQL(CREATE_NEW_TABLE_USE);
    }

    /**
     * Post-order: a folder's contents get their mode before the folder itself.
     */
    private void setPermission(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file0 : files) {
                    setPermission(file0);
                }
            }
        }
        setFilePermissions(file);
    }

    private void setFilePermissions(File file) {
        if (file.exists()) {
            try {
                // android.os.FileUtils is not part of the public SDK, so it is reached by
                // reflection; a missing class or method, or any failure while invoking it, is
                // caught and printed, and the file's mode stays unchanged.
                Class<?> fileUtils = Class.forName("android.os.FileUtils");
                Method declaredMethod = fileUtils.getDeclaredMethod("setPermissions", new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                declaredMethod.setAccessible(true);
                // 0777
                final Object result = declaredMethod.invoke(null, file.getAbsolutePath(), 511, -1, -1);
                Log.d("yangyangyang", file.getAbsolutePath() + "<==修改数据库权限11：" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
