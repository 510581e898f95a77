/*
 * Stores the page's key/value data in a private preferences file of its own, parsing each saved
 * entry from DataInfo JSON.
 */
package com.edu.jimu.utils;

import android.content.Context;

import com.edu.jimu.model.DataInfo;
import com.google.gson.Gson;

/**
 * 网页存放在手机上的数据：每条为 DataInfo 的 JSON，值按其 key 保存；没有存过的 key 读出空字符串
 */
public class WebStorageUtils {
    private static final String FILE_NAME = "web_storage";

    public static void put(Context context, String json) {
        DataInfo dataInfo = new Gson().fromJson(json, DataInfo.class);
        // Input with no key is dropped, and so is empty input, which Gson parses to null. A null
        // value erases the key, because putString with null acts like remove.
        if (dataInfo == null || dataInfo.getKey() == null) {
            return;
        }
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(dataInfo.getKey(), dataInfo.getValue()).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
