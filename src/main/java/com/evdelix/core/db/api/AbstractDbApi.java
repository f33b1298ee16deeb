/*
 * Builds the folder and file paths for the user database file dl_user.db, leaving subclasses to
 * choose the storage root.
 */
package com.evdelix.core.db.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdelix.core.common.bean.SdkInfo;

import java.io.File;

public abstract class AbstractDbApi {
    String rootDir = ".evdelix";
    String DB_NAME = "dl_user.db";

    public abstract String getDatabaseName(Context context);

    public abstract void useOwnUserTable(Context context, SQLiteDatabase db);

    /**
     * Adds rootDir to rootPath and, when addPN is true, the package name from SdkInfo: root /r
     * gives /r/.evdelix or /r/.evdelix/<package>.
     */
    String getDbDir(Context context, String rootPath, boolean addPN) {
        String dir = rootPath + File.separator + rootDir;
        if (addPN) {
            dir += File.separator + SdkInfo.getInstance().getPackageName(context);
        }
        return dir;
    }

    String getDbPath(String dbPath) {
        return dbPath + File.separator + DB_NAME;
    }
}
