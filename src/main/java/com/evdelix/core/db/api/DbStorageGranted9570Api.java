/*
 * Chooses the database file path on external storage, and moves a database found at the parent
 * class's path to that location when no external copy exists yet.
 */
package com.evdelix.core.db.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evdelix.core.utils.FileUtil;

import java.io.File;

public class DbStorageGranted9570Api extends DbStorageNotGrantedApi {

    @Override
    public String getDatabaseName(Context context) {
        String evdelixCacheDbFilePath = super.getDatabaseName(context);
        String externalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String evdelixSdcardDbDirPath = getDbDir(context, externalStorageDirectoryPath, true);
        File evdelixSdcardDbDir = new File(evdelixSdcardDbDirPath);
        File evdelixCacheDbFile = new File(evdelixCacheDbFilePath);
        File evdelixSdcardDbFile = new File(getDbPath(evdelixSdcardDbDirPath));
        // The directory is created before any copy so that the target file's parent exists.
        if (!evdelixSdcardDbDir.exists()) {
            evdelixSdcardDbDir.mkdirs();
        }
        // If the parent file exists and there is no external file, it is copied, deleted, and the
        // external path is returned. If the parent file is absent, the external path is returned.
        // If both exist, the parent path is kept.
        if (evdelixCacheDbFile.exists()) {
            if (!evdelixSdcardDbFile.exists()) {
                FileUtil.copyFile(evdelixCacheDbFile, evdelixSdcardDbFile);
                FileUtil.delete(evdelixCacheDbFile);
                return getDbPath(evdelixSdcardDbDirPath);
            }
        } else {
            return getDbPath(evdelixSdcardDbDirPath);
        }
        return evdelixCacheDbFilePath;
    }

    /**
     * This override is empty and does nothing with the given database.
     */
    @Override
    public void useOwnUserTable(Context context, SQLiteDatabase writableDatabase) {
    }
}
