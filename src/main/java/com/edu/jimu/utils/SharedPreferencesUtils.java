/*
 * Keeps app settings in the private settings file, as booleans or strings only.
 */
package com.edu.jimu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在手机上的设置，值的类型由所存的值（或读取时的默认值）决定
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // Anything that is not a Boolean is stored as its toString text, so a stored Integer comes
        // back as a String.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        // The default picks the reader: a Boolean default reads a boolean and anything else reads
        // a string, so reading a key stored with the other type throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
