/*
 * Static helpers store and read single int or string settings in the app's default
 * SharedPreferences, fetching that store from the given Context on every call; apply() makes a
 * write visible to the next read at once and saves it to disk later.
 */
package net.garvotro.mobile2.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 앱 설정값 저장 (SharedPreferences)
 * An unset int reads as 0 and an unset string as "".
 */
public class Pref {

    private static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key last written as a string makes this read throw ClassCastException.
     */
    public static int getInt(Context context, String key) {
        return getPref(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return getPref(context).getString(key, "");
    }

    public static void setPref(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static void setPref(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }
}
