/*
 * Chooses a database path inside the app's own cache storage, so it needs no storage permission.
 * It uses the external cache folder first and the internal cache folder when the external one is
 * null or its folder cannot be made.
 */
package com.evdelix.core.db.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**        权限获取前的Api
 * 获取顺序
 * 外部缓存目录可用: 外部缓存目录/.evdelix/packageName/dl_user.db
 * 其他: 内部缓存目录/.evdelix/packageName/dl_user.db
 */
public class DbStorageNotGrantedApi extends AbstractDbApi {
    @Override
    public String getDatabaseName(Context context) {
        // packge.../cache/../
        if (context.getExternalCacheDir() != null) {
            String cacheDbPath = getDbDir(context, context.getExternalCacheDir().getAbsolutePath(), true);

            File file = new File(cacheDbPath);
            if (file.exists()) {
                return getDbPath(cacheDbPath);
            } else {
                // If mkdirs fails, the code falls through to the internal cache rather than return
                // a path whose folder is missing.
                if (file.mkdirs()) {
                    return getDbPath(cacheDbPath);
                }
            }

        }
        // 备用文件夹
        String cacheDbPath = getDbDir(context, context.getCacheDir().getAbsolutePath(), true);
        File cacheDbFile = new File(cacheDbPath);
        if (!cacheDbFile.exists()) {
            cacheDbFile.mkdirs();
        }

        return getDbPath(cacheDbPath);
    }

    /**
     * Before permission is granted this does nothing, so the user table name is not changed.
     */
    @Override
    public void useOwnUserTable(Context context, SQLiteDatabase db) {

    }
}
