/*
 * Chooses the database path once storage permission is held, and can switch DbHelper to a user
 * table kept for one app. getDatabaseName starts from the cache path given by the parent class. It
 * moves a database found there into a shared .evdelix folder on external storage, or uses that
 * folder when the cache has no database.
 */
package com.evdelix.core.db.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.db.DbHelper;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.XmlTools;

import java.io.File;

/**        权限获取后的Api
 * 存储顺序
 * 缓存目录已有数据库且sdcard/.dalan下没有: 缓存目录/.evdelix/packageName/dl_user.db -> sdcard/.evdelix/dl_user.db
 * 缓存目录没有数据库: sdcard/.evdelix/dl_user.db
 */
public class DbStorageGrantedApi extends DbStorageNotGrantedApi {

    @Override
    public String getDatabaseName(Context context) {
        // The parent call creates the cache folder as a side effect, even when this method then
        // returns the external path.
        String cacheDbPath = super.getDatabaseName(context);
        // 生成sdcard/.dalan的dbPath
        String evdelixSdcardDbDirPath = getDbDir(context, Environment.getExternalStorageDirectory().getAbsolutePath(),
                false);

        File evdelixSdcardDbDir = new File(evdelixSdcardDbDirPath);
        File evdelixCacheDbFile = new File(cacheDbPath);
        File evdelixSdcardDbFile = new File(getDbPath(evdelixSdcardDbDirPath));

        // 文件结构不存在，创建
        if (!evdelixSdcardDbDir.exists()) {
            evdelixSdcardDbDir.mkdirs();
        }

        // When both files exist, the cache path is kept and the external file is left alone; only
        // a cache database with no external copy is moved.
        if (evdelixCacheDbFile.exists()) {
            if (!evdelixSdcardDbFile.exists()) {
                FileUtil.copyFile(evdelixCacheDbFile, evdelixSdcardDbFile);
                FileUtil.delete(evdelixCacheDbFile);
                cacheDbPath = getDbPath(evdelixSdcardDbDirPath);
            }
        } else {
            cacheDbPath = getDbPath(evdelixSdcardDbDirPath);
        }

        return cacheDbPath;
    }

    @Override
    public void useOwnUserTable(Context context, SQLiteDatabase db) {
        String appIdString = SdkInfo.getInstance().getAppId();
        LogUtil.d("db_appid" + appIdString);
        LogUtil.e("EXTRA_DATA=" + XmlTools.getIntMetaData(context, "EXTRA_DATA",0));
    	// Only when the EXTRA_DATA meta-data is 1 does this change DbHelper.TABLE_NAME_USER;
    	// otherwise the name stays as it was.
    	if (XmlTools.getIntMetaData(context, "EXTRA_DATA",0) == 1) {
            if (PreferenceUtil.getBoolean(context, "isFirstIn", true)) {
                useOwnUserTable(context, db, appIdString);
            }
            // Falls back to userNew when ownTable was never stored, for example because creating
            // the table failed.
            DbHelper.TABLE_NAME_USER = PreferenceUtil.getString(context, "ownTable", "userNew");
        }
    }

    /**
     * Copies the userNew rows whose app_id matches, plus all tourist rows, into m_user_<appId>.
     * Because of "if not exists", a table that already exists is not refreshed. On any exception
     * the error is printed and ownTable is not saved.
     */
    private void useOwnUserTable(Context context, SQLiteDatabase db, String appIdString) {
        try {
            String tablename = "m_user_" + appIdString;
            String sql = "create table if not exists " + tablename
                    + " as select * from userNew where app_id="
                    + appIdString + " or is_tourist=1;";
            db.execSQL(sql);
            PreferenceUtil.putString(context, "ownTable", tablename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
