/*
 * Keeps a local SQLite table of accounts that have signed in on this device, one row per
 * user_account, holding the password, auto-login token, uid, login type, app name, app id, a
 * tourist flag and a timestamp. The shared instance is built on the first getInstance call, and
 * its constructor hands a DbHelper to DbManager; the public methods that touch the table then wrap
 * their work in DbManager.getInstance().openDatabase() and closeDatabase(). Several writes match a
 * row by account name first and, when none matches, fall back to the row whose uid equals
 * UnionSDK's current mUnionUserId, renaming that row to the given account. The list methods return
 * rows newest first and drop the "cur" row, rows with an empty account and rows without a uid.
 */
package com.evdelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐户的数据库操作类
 */
public class UserDao {
	/**
	 * Created on the first getInstance call; the Context passed then is kept for the life of the
	 * process.
	 */
	private static UserDao sInstance;

	private final Context context;
	/**
	 * Account name of a row that findAllByTimeOrder, findUsersByTimeOrder and getTouristAccount
	 * never return.
	 */
	public static final String CUR_ACCOUNT = "cur";

	/**
	 * Must run before any other method here, because it is what initializes DbManager, and every
	 * query goes through DbManager.getInstance().
	 */
	private UserDao(Context context) {
		this.context = context;

		DbHelper dbHelper = new DbHelper(context);
		LogUtil.d("SQLiteOpenHelper", "UserDao" + dbHelper.getDatabaseName());
		DbManager.initializeInstance(dbHelper);
	}

	/**
	 * Only the first caller's Context is used; Context arguments on later calls are ignored once
	 * sInstance exists.
	 */
	public static UserDao getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new UserDao(context);
		}
		return sInstance;
	}
	/**
	 * 添加用户到sqlite 本地数据库
	 * @param userAccount 用户名
	 * @param password 密码
	 * @param autoToken 自动登录的token
	 * @return boolean 添加成功返回true，添加失败返回false
  	 */
	public boolean add(String userAccount, String password, String autoToken) {
		// Inserts a new row stamped with TimeUtil.unixTime() and tagged with the current UnionSDK
		// uid. A failed insert returns -1, which is reported as false.
		SQLiteDatabase db = DbManager.getInstance().openDatabase();

		boolean result = false;
			ContentValues values = new ContentValues();
			values.put("user_account", userAccount);
			values.put("password", password);
			values.put("auto_token", autoToken);
			values.put("time", TimeUtil.unixTime());
			values.put("uid", UnionSDK.getInstance().mUnionUserId);
			LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
			long rowid = db.insert(DbHelper.TABLE_NAME_USER, null,
					values);

			values.clear();
			if (rowid != -1) {
				result = true;
			}
		
		DbManager.getInstance().closeDatabase();
		return result;
	}
	/**
	 * 删除在sqlite 本地数据库的用户信息
	 * @param userAccount 用户名
	 * @return boolean 删除成功返回true，删除失败返回false
	 */
	public boolean delete(String userAccount) {
		// Returns true when at least one row with this account was removed; an unknown account
		// gives false.
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		boolean result = false;
		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		int rownumber = db.delete(DbHelper.TABLE_NAME_USER, "user_account=?",
				new String[] { userAccount });
		if (rownumber != 0) {
			result = true;
		}
		DbManager.getInstance().closeDatabase();
		return result;
	}
	/**
	 * 更新用户信息到sqlite 本地数据库
	 * @param userAccount 用户名
	 * @param password 密码
	 * @param token 自动登录的token
	 * @return boolean 更新成功返回true，更新失败返回false
	 */
	public boolean update(String userAccount, String password, String token) {
		// With no current uid, nothing is written and the method returns false, because the
		// fallback below selects its row by that uid.
		if (TextUtils.isEmpty(UnionSDK.getInstance().mUnionUserId)) {
			return false;
		}
		boolean result = false;
		try {
			LogUtil.d("UserDao update");
			SQLiteDatabase db = DbManager.getInstance().openDatabase();

			ContentValues values = new ContentValues();
			values.put("password", password);
			values.put("auto_token", token);
			values.put("time", TimeUtil.unixTime());
			LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
			// First try: refresh password, token and time on the row that already has this account
			// name.
			int rownumber = db.update(DbHelper.TABLE_NAME_USER, values,
					"user_account=?",
					new String[] { userAccount });
			// No row has this account name, so the row holding the current uid is renamed instead.
			// Example: the row for uid "42" is stored under account "a"; update("b", ...) matches
			// nothing for "b", so that row becomes "b" with the new password and token.
			if (rownumber == 0) {
				values.put("user_account", userAccount);
				rownumber = db.update(DbHelper.TABLE_NAME_USER, values,
						"uid=?",
						new String[] { UnionSDK.getInstance().mUnionUserId });
			} else {

				// The account row was updated, so every other row sharing the current uid under a
				// different name is deleted, which leaves one account per uid. Example: rows "a"
				// and "b" both carry uid "42"; update("a", ...) deletes "b".
				Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
						new String[] { "user_account" }, "uid=?",
						new String[] { UnionSDK.getInstance().mUnionUserId },
						null, null, null);
				while (cursor.moveToNext()) {
					String account = cursor.getString(0);
					LogUtil.e("UserDao update account:" + account);
					if (!TextUtils.equals(account, userAccount)) {
						db.delete(DbHelper.TABLE_NAME_USER, "user_account=?",
								new String[] { account });
						LogUtil.d("UserDao user delete");
					}
				}
				cursor.close();

			}
			// The result reflects only the account update or the uid update; the deletions above
			// don't change rownumber.
			if (rownumber != 0) {
				result = true;
			}
			values.clear();
		} catch (SQLiteFullException e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}

		return result;
	}
	/**
	 * @param userAccount 用户名
	 * @return boolean 有该用户返回true，无该用户返回false
	 */
	public boolean findUserAccount(String userAccount) {
		// Existence check by account name; the password column is selected only so the query has a
		// projection.
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		boolean result = false;
		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "password" }, "user_account=?",
				new String[] { userAccount }, null, null, null);

		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return result;
	}
	/**
	 * 添加用户到本地数据库
	 * @param userAccount 用户名
	 * @param password 密码
	 * @return boolean 添加成功返回true，添加失败返回false
	 */
	public boolean add(String userAccount, String password) {
		// Stores an empty auto-login token.
		return add(userAccount, password, "");
	}
	/**
	 * 更新用户信息到本地数据库
	 * @param userAccount 用户名
	 * @param password 密码
	 * @return boolean 更新成功返回true，更新失败返回false
	 * 备注：该操作没有自动登录的token
	 */
	public boolean update(String userAccount, String password) {
		// Overwrites any stored auto-login token with an empty string.
		return update(userAccount, password, "");
	}
	/**
	 * 根据uid获得帐户
	 * @param uid 用户id
	 * @return String 获得成功返回用户名，失败返回空字符串
	 */
	public String getUidAccount(String uid) {
		// Returns the account of the first row with this uid, or "" when there is none. No
		// ordering is given, so if several rows share the uid, the row returned follows SQLite's
		// scan order.
		String result = "";

		SQLiteDatabase db = DbManager.getInstance().openDatabase();

		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "user_account" }, "uid=?",
				new String[] { uid }, null, null, null);

		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return result;
	}
	/**
	 * 根据用户名获得密码
	 * @param userAccount 用户名
	 * @return String 获得成功返回密码，获得失败后返回空
	 */
	public String findPassword(String userAccount) {
		// Returns the first matching row's password, or "" when the account is unknown.
		String result = "";
		SQLiteDatabase db = DbManager.getInstance().openDatabase();

		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "password" }, "user_account=?",
				new String[] { userAccount }, null, null, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return result;
	}
	/**
	 * 根据用户名获得自动登录的token
	 * @param userAccount 用户名
	 * @return String 获得成功返回token，获得失败后返回空
	 */
	public String findToken(String userAccount) {
		// Returns the stored auto_token column for the account, or "" when no row exists.
		String result = "";

		SQLiteDatabase db = DbManager.getInstance().openDatabase();

		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "auto_token" }, "user_account=?",
				new String[] { userAccount }, null, null, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return result;
	}
	/**
	 * @return List<UserInfo> 返回所有uid有效用户的信息
	 * @see UserInfo 根据更新时间由大到小
	 */
	public List<UserInfo> findAllByTimeOrder() {
		// Cursor indexes 0–8 below follow the projection order, so any change to the column list
		// must shift the getString/getInt indexes to match. Rows come back sorted by time, newest
		// first.
		List<UserInfo> lstUser = new ArrayList<UserInfo>();// 创建一个集合返回结果
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[] {
				"user_account", "password", "auto_token",
				"uid", "login_type", "app_name",
				"time", "is_tourist", "app_id" }, null,
				null, null, null, "time desc");
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals(CUR_ACCOUNT)
					|| cursor.getString(0).equals("")) {
				continue;
			}
			UserInfo userInfo = new UserInfo();
			userInfo.setUserAccount(cursor.getString(0));
			userInfo.setPassword(cursor.getString(1));
			userInfo.setAutoToken(cursor.getString(2));
			userInfo.setUid(cursor.getString(3));
			userInfo.setLoginType(cursor.getString(4));
			userInfo.setAppName(cursor.getString(5));
			userInfo.setLastLoginTime(cursor.getString(6));
			// is_tourist is stored as an integer, and only the value 1 counts as a tourist here.
			// isTourist() returns the raw value instead.
			userInfo.setTourist(cursor.getInt(7) == 1);
			userInfo.setAppId(cursor.getString(8));
			// Rows whose uid is empty are left out of the result.
			if (!TextUtils.isEmpty(userInfo.getUid())) {
				lstUser.add(userInfo);
			}
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();

		return lstUser;
	}
	
	/**
	 * @return List<UserInfo> 返回所有uid有效用户的信息
	 * @see UserInfo 根据更新时间由大到小
	 * 备注：过滤掉is_tourist为3的用户，以及既无密码又无自动登录token的用户
	 */
	public List<UserInfo> findUsersByTimeOrder() {
		List<UserInfo> lstUser = new ArrayList<UserInfo>();// 创建一个集合返回结果
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		// Same projection and order as findAllByTimeOrder, but rows with is_tourist 3 are filtered
		// out in SQL.
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[] {
				"user_account", "password", "auto_token",
				"uid", "login_type", "app_name",
				"time", "is_tourist", "app_id" },
				"is_tourist != ?", new String[] { "3" },null,null,"time desc");
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals(CUR_ACCOUNT)
					|| cursor.getString(0).equals("")) {
				continue;
			}
			UserInfo userInfo = new UserInfo();
			userInfo.setUserAccount(cursor.getString(0));
			userInfo.setPassword(cursor.getString(1));
			userInfo.setAutoToken(cursor.getString(2));
			userInfo.setUid(cursor.getString(3));
			userInfo.setLoginType(cursor.getString(4));
			userInfo.setAppName(cursor.getString(5));
			userInfo.setLastLoginTime(cursor.getString(6));
			userInfo.setTourist(cursor.getInt(7) == 1);
			userInfo.setAppId(cursor.getString(8));
			// A row is kept only when it has a uid and either a stored password or a token that
			// NewAccountManager.getAutoLoginToken returns for that account. This looks up the
			// token through the context, not through the auto_token column read above.
			if (!TextUtils.isEmpty(userInfo.getUid()) && (!TextUtils.isEmpty(userInfo.getPassword()) 
					|| (!TextUtils.isEmpty(NewAccountManager.getAutoLoginToken(context, userInfo.getUserAccount()))))) {
				lstUser.add(userInfo);
			}
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();

		return lstUser;
	}

	/**
	 * Works on a database the caller has already opened; it neither opens nor closes the DbManager
	 * connection.
	 */
	private static boolean findUserAccount(SQLiteDatabase db, String userAccount) {
		boolean result = false;
		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "password" }, "user_account=?",
				new String[] { userAccount }, null, null, null);
		if (cursor.moveToNext()) {
			result = true;
			cursor.close();
		}
		return result;
	}

	/**
	 * Counts sqlite_master entries of type 'table' named 'user' on the caller's open database and
	 * returns true when that count is above zero.
	 */
	private static boolean findTableExist(SQLiteDatabase db) {
		// 判断表是否存在
		boolean result = false;
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='user'";

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
		}
		return result;

	}
	/**
	 * 更新用户信息到本地数据库
	 * @param userAccount 用户名
	 * @param union_user_id 用户id
	 * @param app_name 用户游戏名
	 */
	public void updateUserInfo(String userAccount, String union_user_id, String app_name) {
		// Writes app_name and sets uid to UnionSDK's current mUnionUserId on the row with this
		// account name.
		try {
			SQLiteDatabase db = DbManager.getInstance().openDatabase();

			ContentValues values = new ContentValues();
			values.put("app_name", app_name);
			values.put("uid", UnionSDK.getInstance().mUnionUserId);
			LogUtil.d("UserDao updateUserInfo " + DbHelper.TABLE_NAME_USER);
			int rowNum = db.update(DbHelper.TABLE_NAME_USER, values,
					"user_account=?", new String[]{userAccount});
			// No row has this account, so the row already carrying the current uid is renamed. uid
			// is removed from the values because that same uid selects the row.
			if (rowNum == 0) {
				values.put("user_account", userAccount);
				values.remove("uid");
				db.update(DbHelper.TABLE_NAME_USER, values, "uid=?", 
						new String[]{UnionSDK.getInstance().mUnionUserId});
			}

			values.clear();

		} catch (SQLiteFullException e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * 更新用户信息到本地数据库
	 * @param userAccount 用户名
	 * @param loginType 登录类型
	 * @param isTourist 是否是游客
	 * @param appId 游戏APPID
	 */
	public void updateExtra(String userAccount, String loginType,
			int isTourist, String appId) {
		// Also refreshes time, which moves this account to the front of the time-ordered lists.
		try {
			SQLiteDatabase db = DbManager.getInstance().openDatabase();

			ContentValues values = new ContentValues();
			values.put("login_type", loginType);
			values.put("is_tourist", isTourist);
			LogUtil.d("是否游客：" + isTourist);
			values.put("app_id", appId);
			values.put("time", TimeUtil.unixTime());
			LogUtil.d("UserDao updateExtra db_user_table " + DbHelper.TABLE_NAME_USER);
			int rowNum = db.update(DbHelper.TABLE_NAME_USER, values,
					"user_account=?", new String[] { userAccount });
			// Same fallback as update: with no row for this account, the current uid's row is
			// renamed and gets the extra fields.
			if (rowNum == 0) {
				values.put("user_account", userAccount);
				db.update(DbHelper.TABLE_NAME_USER, values, "uid=?",
						new String[] { UnionSDK.getInstance().mUnionUserId });
			}

			values.clear();

		} catch (SQLiteFullException e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * 根据用户名删除用户在数据库的信息
	 * @param userAccount 用户名
	 */
	public void removeUser(String userAccount) {
		// Same deletion as delete(), but the row count is discarded and a full-database error is
		// only logged.
		try {
			SQLiteDatabase db = DbManager.getInstance().openDatabase();
			LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
			db.delete(DbHelper.TABLE_NAME_USER, "user_account=?",
					new String[] { userAccount });
		} catch (SQLiteFullException e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * 获得游客的帐户:用户名和密码
	 * @return UserInfo 获得成功返回用户，失败后返回空
	 */
	public UserInfo getTouristAccount() {
		UserInfo userInfo = null;
		try {
			SQLiteDatabase db = DbManager.getInstance().openDatabase();
			LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
			// Returns the first row with is_tourist 1, leaving out the "cur" row. No ordering is
			// given, so with several tourist rows the choice follows SQLite's scan order. The
			// result is null when nothing matches.
			Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[] {
					"user_account", "password"},
					"is_tourist=? and user_account!=?",
					new String[] { "1", CUR_ACCOUNT }, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					userInfo=new UserInfo();
					userInfo.setUserAccount(cursor.getString(0));
					userInfo.setPassword(cursor.getString(1));
				}
			}
			cursor.close();

		} catch (SQLiteFullException e) {
			e.printStackTrace();
		} finally {
			DbManager.getInstance().closeDatabase();
		}
		return userInfo;
	}
	/**
	 * @param account 用户名
	 * @return int 用户的类型（游客），无该用户时返回2
	 */
	public int isTourist(String account) {

		// 2 is returned when no row has this account name; otherwise the stored is_tourist integer
		// is returned unchanged.
		int result = 2;

		SQLiteDatabase db = DbManager.getInstance().openDatabase();

		LogUtil.d("db_user_table" + DbHelper.TABLE_NAME_USER);
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "is_tourist" }, "user_account=?",
				new String[] { account }, null, null, null);
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return result;
	}
}
