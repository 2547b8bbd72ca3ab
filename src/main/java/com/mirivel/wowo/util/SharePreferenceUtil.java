/*
 * Reads and writes small values in several Android SharedPreferences files: a general file, plus
 * separate ones for environment settings, user settings, a read list, app configuration and guide
 * flags. Each accessor replaces a null context with MeiApplication.getContext() before opening its
 * file, so callers may pass null. All files open in MODE_MULTI_PROCESS, and writes use apply,
 * which returns before the disk write. Getters fall back to fixed defaults when a key is absent.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.TimeChineReadList;

public class SharePreferenceUtil {
	/**
	 * File name shared by the general putString, getString, putInt, getInt, putLong and getLong;
	 * the other groups use the file names below.
	 */
	static final String FILENAME = "wowo_sp_file";
	public static final String TITLE_CHECK_PUSH_ON = "CheckPushOn";

	// -- 开发环境设置
	public static final String PF_DEBUG_ENV = "runEnv";

	// -- 用户配置信息
	private static final String PF_USER_NAME = "userInfo";

	// -- 应用配置信息
	private static final String PF_APP_CONFIG = "appConfig";

	// 用户使用指南
	private static final String PF_GUIDE = "guide_use";

	/**
	 * ---------------------------------------------------------------------
	 * -------------------------- common param -----------------------------
	 */

	public static void putString(Context context, String key, String value) {
		// The same null-context fallback starts each accessor, so a null context does not throw
		// here.
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static String getString(Context context, String key) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_MULTI_PROCESS);
		// An absent key reads as an empty string, the same as a stored empty value.
		return sharedPreferences.getString(key, "");
	}

	public static void putInt(Context context, String key, int value) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static int getInt(Context context, String key) {
		// Defaults to 0 when the key is absent; use the three-argument form when 0 is a meaningful
		// stored value.
		return getInt(context, key, 0);
	}

	public static int getInt(Context context, String key, int defValue) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_MULTI_PROCESS);
		int value = sharedPreferences.getInt(key, defValue);
		return value;
	}

	public static void putLong(Context context, String key, long value) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public static long getLong(Context context, String key) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_MULTI_PROCESS);
		// Returns 0 when absent, unlike getLong4User, which returns -1.
		return sharedPreferences.getLong(key, 0);
	}

	/**
	 * ---------------------------------------------------------------------
	 * ------------------------ 开发环境设置 -------------------------------------
	 */
	public static SharedPreferences getEnvPreferences(Context context) {
		if (context == null)
			context = MeiApplication.getContext();
		return context.getSharedPreferences(PF_DEBUG_ENV, Context.MODE_MULTI_PROCESS);
	}

	public static void putEnvString(Context context, String key, String value) {
		getEnvPreferences(context).edit().putString(key, value).apply();
	}

	public static String getEnvValue(Context context, String key) {
		String value = getEnvPreferences(context).getString(key, "");
		return value;
	}

	public static void putEnvInt(Context context, String key, int value) {
		getEnvPreferences(context).edit().putInt(key, value).apply();
	}

	public static int getEnvIntValue(Context context, String key) {
		return getEnvPreferences(context).getInt(key, 0);
	}

	/**
	 * ---------------------------------------------------------------------
	 * ------------------------ 用户配置参数 -------------------------------------
	 */
	public static SharedPreferences getUserPreferences(Context context) {
		if (context == null)
			context = MeiApplication.getContext();
		return context.getSharedPreferences(PF_USER_NAME, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * 保存用户级配置
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString4User(Context context, String key, String value) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences.Editor editor = getUserPreferences(context).edit();
		editor.putString(key, value);
		editor.apply();
		editor.commit();
	}

	/**
	 * 获取用户级的配置
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString4User(Context context, String key) {
		if (context == null)
			context = MeiApplication.getContext();
		return getUserPreferences(context).getString(key, "");
	}

	/**
	 * 保存用户级配置
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLong4User(Context context, String key, long value) {
		if (context == null)
			context = MeiApplication.getContext();
		SharedPreferences.Editor editor = getUserPreferences(context).edit();
		editor.putLong(key, value);
		editor.apply();
		editor.commit();
	}

	/**
	 * 获取用户级的配置
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getLong4User(Context context, String key) {
		if (context == null)
			context = MeiApplication.getContext();
		// -1 marks an absent key, so callers can tell it apart from a stored 0.
		return getUserPreferences(context).getLong(key, -1);
	}

	private static final String PF_TIME_CHINE_READ = "readTimeChine";

	public static SharedPreferences getTimeChinePreferences(Context context, String userId) {
		if (context == null)
			context = MeiApplication.getContext();
		return context.getSharedPreferences(PF_TIME_CHINE_READ, Context.MODE_MULTI_PROCESS);
	}

	public static TimeChineReadList getTimeChineReadList(Context context, String userId) {
		// An absent set is passed as null to TimeChineReadList.toQueueSet.
		return TimeChineReadList.toQueueSet(getTimeChinePreferences(context, userId).getStringSet("readList", null));
	}

	public static void saveTimeChineReadList(Context context, String userId, TimeChineReadList list) {
		// A null or empty list and a blank userId are not written, so emptying the stored history
		// goes through clearTimeChineReadList rather than saving an empty list.
		if (TextUtils.isEmpty(userId) || list == null || list.isEmpty())
			return;
		getTimeChinePreferences(context, userId).edit().putStringSet("readList", list.toSet()).apply();
	}

	public static void clearTimeChineReadList(Context context) {
		// Clears every entry in the read-list file, not only the readList key.
		getTimeChinePreferences(context, "").edit().clear().apply();
	}

	/**
	 * ---------------------------------------------------------------------
	 * ------------------------ 应用配置参数 -------------------------------------
	 */

	public static SharedPreferences getAppConfigPreferences(Context context) {
		if (context == null)
			context = MeiApplication.getContext();
		return context.getSharedPreferences(PF_APP_CONFIG, Context.MODE_MULTI_PROCESS);
	}

	public static SharedPreferences getUseGuidePreferences(Context context) {
		if (context == null) {
			context = MeiApplication.getContext();
		}
		return context.getSharedPreferences(PF_GUIDE, Context.MODE_MULTI_PROCESS);
	}

	public static int getUseGuideValue(Context context, String key) {
		// Guide flags read as 0 when never set.
		return getUseGuidePreferences(context).getInt(key, 0);
	}

	public static void putUseGuideValue(Context context, String key, int value) {
		getUseGuidePreferences(context).edit().putInt(key, value).apply();
	}

	// true on first call for the key and for seven days after it
	public static boolean canShowNewFun(Context context, String key) {
		// Stores a long timestamp in the guide file, so the same key must not also be written as
		// an int through putUseGuideValue, or getLong throws ClassCastException.
		SharedPreferences pre = getUseGuidePreferences(context);
		long ts = pre.getLong(key, 0);
		if (ts == 0) {
			// The first call records the current time as the start, and later calls compare
			// against it.
			pre.edit().putLong(key, System.currentTimeMillis()).apply();
		}
		// The window is 86400 * 1000 * 7 = 604,800,000 ms, which fits in an int and widens when
		// added to the long ts. Example: stored at 1,000,000 ms, this stays true until the clock
		// reaches 605,800,000.
		return ts == 0 || System.currentTimeMillis() < ts + 86400 * 1000 * 7;
	}
}
