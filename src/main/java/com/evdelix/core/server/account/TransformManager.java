/*
 * Moves accounts from a legacy SDK's cache on the device to this SDK. verifyTransferAppId gets a
 * list of old app ids from the server. processArray then looks up each id in a JSON cache file on
 * external storage through readInfoFileWithKey and sends the user/app pairs it finds to
 * requestTrasferSwitch. That server reply names one app id, whose cached LoginInfo goes to the
 * callback. updateTransferStatu and requestInteritInfo post details of a chosen LoginInfo, and
 * removeCacheOrder deletes one app id's entry and rewrites the file.
 */
package com.evdelix.core.server.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.bean.LoginInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老YSDK转移相关
 * 
 */
public class TransformManager {

	/**
	 * Hidden directory directly under the external storage root that holds the legacy cache file.
	 */
	private static final String YSDK_CACHE_FAIL_NAME = ".evdelix";
	/**
	 * The cache file is one JSON object whose keys are app ids and whose values are serialized
	 * LoginInfo objects, as read by readInfoFileWithKey.
	 */
	private static final String SAVE_YSDK_CACHE_NAME = "save_ysdk_cache_name.json";
	
	public static void verifyTransferAppId(final Context context,final UnionCallBack unionCallBack) {
		Map<String, Object> params = new HashMap<>();
		BHttpUtil.getInstance().post(Url.TRANSFER_SWITCH_WITH_APPID, params, new BCallback() {
			
			@Override
			public void onResponse(String content) {
				LogUtil.d("verifyTransferAppId:" + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int ret = jsonObject.optInt("ret");
						String msg = jsonObject.optString("msg");
						if (ret == 1) {
							JSONObject jsonObjectContent = jsonObject.optJSONObject("content");
							if (jsonObjectContent != null) {
								String old_app_id = jsonObjectContent.optString("old_app_id");
								JSONArray array = new JSONArray(old_app_id);
								LogUtil.d("array:" + array);
								processArray(array, context, unionCallBack);
							} else if (unionCallBack != null) {
								unionCallBack.onFailure("数据异常");
							}
						} else {
							LogUtil.d(msg);
							if (unionCallBack != null) {
								unionCallBack.onFailure(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("数据异常");
						if (unionCallBack != null) {
							unionCallBack.onFailure("数据异常");
						}
					}
				} else {
					if (unionCallBack != null) {
						unionCallBack.onFailure("数据异常");
					}
				}
			}
			
			@Override
			public void onFailure(IOException e) {
				LogUtil.d("verifyTransferAppId:onFailure");
				if (unionCallBack != null) {
					unionCallBack.onFailure("网络异常");
				}
			}
		});
	}
	
	/**
	 * Builds one {user_id, app_id} object for each id that has a cached entry and skips ids
	 * without one. With ["a","b"] and only "a" cached, one object is sent. A null or empty input,
	 * or no cached match at all, gives onFailure(null) and no request is made.
	 */
	private static void processArray(JSONArray array, Context context,final UnionCallBack unionCallBack) {
		if (array != null && array.length() > 0) {
			JSONArray retArray = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = new JSONObject();
				try {
					// toString lets numeric ids work as well as string ids, because the text is
					// then used as the key in the cache object.
					LoginInfo loginInfo = readInfoFileWithKey(array.get(i).toString());
					if (loginInfo != null) {
						jsonObject.put("user_id", loginInfo.getUid());
						jsonObject.put("app_id", loginInfo.getAppId());
						retArray.put(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (unionCallBack != null) {
						unionCallBack.onFailure(null);
					}
				}
			}
			if (retArray.length() > 0) {
				Map<String, Object> params = new HashMap<>();
				// The JSONArray itself goes into params, so how it is encoded in the request
				// depends on BHttpUtil.
				params.put("sdk", retArray);
				requestTrasferSwitch(context, params, unionCallBack);
			} else {
				if (unionCallBack != null) {
					unionCallBack.onFailure(null);
				}
			}
		} else { 
			if (unionCallBack != null) {
				unionCallBack.onFailure(null);
			}
		}
	}
	
	/**
	 * On ret 1 the reply's content.app_id picks which cached entry to return. If that id is not in
	 * the cache file, readInfoFileWithKey gives null and onSuccess receives null.
	 */
	public static void requestTrasferSwitch(final Context context, Map<String, Object> params,final UnionCallBack unionCallBack) {
		BHttpUtil.getInstance().post(Url.TRANSFER_URL, true, params, new BCallback() {
			
			@Override
			public void onResponse(String content) {
				LogUtil.d("content:"  + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int ret = jsonObject.optInt("ret");
						if (ret == 1) {
							JSONObject jsonContent = jsonObject.optJSONObject("content");
							String can_use_app_id = jsonContent.optString("app_id");
							LoginInfo loginInfo = readInfoFileWithKey(can_use_app_id);
							if (unionCallBack != null) {
								unionCallBack.onSuccess(loginInfo);
							}
						} else {
							if (unionCallBack != null) {
								unionCallBack.onFailure(null);
							}
						}
					} catch (JSONException e) {
						LogUtil.d("onFailure:数据异常");
						if (unionCallBack != null) {
							unionCallBack.onFailure("数据异常");
						}
						e.printStackTrace();
					}
				} else {
					if (unionCallBack != null) {
						unionCallBack.onFailure(null);
					}
				}
			}
			
			@Override
			public void onFailure(IOException e) {
				LogUtil.d("onFailure:网络异常");
				if (unionCallBack != null) {
					unionCallBack.onFailure("网络异常");
				}
			}
		});
	}
	
	private static void handlerTransfer(Context context,LoginInfo loginInfo) {
		new UiAction().invokeTransferUI(context, loginInfo);
	}
	
	/**
	 * Null server name, role name or role level become empty strings, while uid and app id are
	 * sent as they are. Success is ret 1 and calls onSuccess(null); any other ret, an unparsable
	 * body or a network failure calls onFailure(null).
	 */
	public static void updateTransferStatu(LoginInfo loginInfo, final UnionCallBack unionCallBack) {
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", loginInfo.getUid());
		map.put("old_app_id", loginInfo.getAppId());
		map.put("server_name", loginInfo.getServerName() == null ? "" : loginInfo.getServerName());
		map.put("role_name", loginInfo.getRoleName() == null ? "" : loginInfo.getRoleName());
		map.put("role_level", loginInfo.getRoleLevel() == null ? "" : loginInfo.getRoleLevel());
		BHttpUtil.getInstance().post(Url.UPDATE_TRANSFER_STATUS, map, new BCallback() {
			
			@Override
			public void onResponse(String content) {
				try {
					// An empty body makes this constructor throw JSONException, which ends in the
					// catch below with onFailure(null).
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.optInt("ret") == 1) {
						if (unionCallBack != null) {
							unionCallBack.onSuccess(null);
						}
					} else {
						if (unionCallBack != null) {
							unionCallBack.onFailure(null);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if (unionCallBack != null) {
						unionCallBack.onFailure(null);
					}
				}
				// Logging comes after the callback has already run.
				LogUtil.d("updateTransferStatu:" + content);
			}
			
			@Override
			public void onFailure(IOException e) {
				if (unionCallBack != null) {
					unionCallBack.onFailure(null);
				}
				LogUtil.d("updateTransferStatu:网络异常");
			}
		});
	}
	
	/**
	 * 请求新旧sdk转移
	 */
	public static void requestInteritInfo(LoginInfo loginInfo, final UnionCallBack<String> unionCallBack) {
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", loginInfo.getUid());
		map.put("open_id",loginInfo.getOpenId());
		// The login type is sent under the key flag.
		map.put("flag", loginInfo.getLoginType());
		map.put("old_app_id",loginInfo.getAppId());
		BHttpUtil.getInstance().post(Url.YSDK_TRANSFER_RECORD, map, new BCallback() {

			@Override
			public void onResponse(String content) {
				if (!TextUtils.isEmpty(content)) {
					LogUtil.d("requestInteritInfo:"+content);
					try {
						JSONObject jsonObject=new JSONObject(content);
						int ret = jsonObject.optInt("ret");
						String msg = jsonObject.optString("msg");
						if (ret == 1) {
							JSONObject jsonObjectContent = jsonObject.optJSONObject("content");
							String password = jsonObjectContent.optString("user_password");
							String user_account = jsonObjectContent.optString("user_account");
							// Account and password are each AES-decrypted separately and joined
							// with a semicolon, giving "account;password" as the success value.
							String user_all_info = EncryptUtil.aesDecrypt(user_account) + ";" + EncryptUtil.aesDecrypt(password);
							if (unionCallBack != null) {
								unionCallBack.onSuccess(user_all_info);
							}
						} else {
							if (unionCallBack != null) {
								unionCallBack.onFailure(msg);
							}
						}
					} catch (JSONException e) {
						if (unionCallBack != null) {
							unionCallBack.onFailure("数据异常");
						}
					}
				} else {
					if (unionCallBack != null) {
						unionCallBack.onFailure("数据异常");
					}
				}
			}

			@Override
			public void onFailure(IOException e) {
				LogUtil.d("requestInteritInfo:"+"网络异常");
				if (unionCallBack != null) {
					unionCallBack.onFailure("网络异常");
				}
			}
		});
	}
	
	/**
	 * Rebuilds the cache path on each call. A missing or empty file returns null. A missing key
	 * makes optString return an empty string, and Gson returns null for empty input, so the caller
	 * also gets null in that case.
	 */
	public static LoginInfo readInfoFileWithKey(String appId) {
		try {
			String homeUrl = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + YSDK_CACHE_FAIL_NAME + File.separator + SAVE_YSDK_CACHE_NAME;
			String cacheInfo = readCacheInfo(homeUrl);
			LogUtil.d("cacheFile:"  + cacheInfo);
            if (TextUtils.isEmpty(cacheInfo))
            	return null;
            JSONObject jsonObject = new JSONObject(cacheInfo);
            String cacheOrder = jsonObject.optString(appId);
            Gson gson = new Gson();
            return gson.fromJson(cacheOrder, LoginInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset. A
	 * missing file or any error returns an empty string rather than null, which is why callers
	 * test it with TextUtils.isEmpty.
	 */
	private static String readCacheInfo(String recordFile) {
		try {
			File file = new File(recordFile);
			if (file.exists()) {
				FileInputStream inputStream = new FileInputStream(file);
				byte[] buffers = new byte[1024];
	            int length;
				ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
				// read returns -1 at end of stream, so the loop stops there.
				while ((length = inputStream.read(buffers)) > 0) {
					fileBytes.write(buffers, 0, length);
				}
				inputStream.close();
				return new String(fileBytes.toByteArray());
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
     * 移除旧数据
     */
    public static void removeCacheOrder(String appId) {
        try {
        	String homeUrl = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + YSDK_CACHE_FAIL_NAME + File.separator + SAVE_YSDK_CACHE_NAME;
        	String cacheFile = readCacheInfo(homeUrl);
        	// Nothing happens when the file is absent or empty, or when appId is empty.
        	if (TextUtils.isEmpty(cacheFile) || TextUtils.isEmpty(appId))
        		return;
        	try {
				JSONObject jsonObject = new JSONObject(cacheFile);
				String deleteOrder = jsonObject.optString(appId);
				// Only a key with a non-empty value is removed, so removing an absent id leaves
				// the file untouched.
				if (!TextUtils.isEmpty(deleteOrder)) {
					jsonObject.remove(appId);
					LogUtil.d("remove old appId:" + appId);
					saveInfoInFile(homeUrl, jsonObject.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * createNewFile does nothing when the file already exists, and FileOutputStream truncates it,
     * so the whole file is replaced by saveData. Bytes use the default charset, as readCacheInfo
     * does. If the parent directory is missing, the IOException is only logged.
     */
    private static void saveInfoInFile(String saveUrl, String saveData) {
    	try {
			File file = new File(saveUrl);
			file.createNewFile(); //直接覆盖
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(saveData.getBytes());
			outputStream.close();
			LogUtil.d("account info cache suc");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
