package com.alrarel.live.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, shared by the settings screen and the lock screen; init must run
 * before the first read.
 */
public class UserPreferenceManager
{
	/**
	 * This is null until init runs, and every getter and setter uses it.
	 */
	private static SharedPreferences mPreferences;

	public static void init(Context context)
	{
		mPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue)
	{
		return mPreferences.getBoolean(key, defValue);
	}

	public static String getString(String key, String defValue)
	{
		return mPreferences.getString(key, defValue);
	}

	public static void putBoolean(String key, boolean value)
	{
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value.
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public static void putString(String key, String value)
	{
		mPreferences.edit().putString(key, value).apply();
	}
}
