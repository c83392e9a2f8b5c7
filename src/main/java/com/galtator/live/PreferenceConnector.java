/*
 * Thin wrapper over one private SharedPreferences file that records whether the user has become
 * subscribed to push notifications. The public pair setSubscribed and isSubscribed store a boolean
 * under KEY_PUSH_TOKEN. SplashActivity writes the flag when the user subscribes and reads it to
 * choose how long to wait. Every write uses commit, which blocks until the value is on disk.
 */
package com.galtator.live;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceConnector {
	
	private static final String PREF_NAME = "galtator_live";
	/**
	 * Holds the subscribed boolean, not a token.
	 */
	private static final String KEY_PUSH_TOKEN = "push_token";

	private static void writeBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();
	}

	private static boolean readBoolean(Context context, String key,
                                       boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	private static void writeInteger(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	private static int readInteger(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	private static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	private static String readString(Context context, String key,
                                     String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	private static void writeLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	private static long readLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call opens a fresh editor, so each write is committed on its own.
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static void setSubscribed(Context context, boolean subscribed) {
		writeBoolean(context, KEY_PUSH_TOKEN, subscribed);
	}

	public static boolean isSubscribed(Context context) {
		// Returns false until setSubscribed has stored true.
		return readBoolean(context, KEY_PUSH_TOKEN, false);
	}

	
}
