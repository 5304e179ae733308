/*
 * Converts between JSON text and objects through one shared Gson instance. Both methods return
 * null for null input, or when Gson throws, in which case the exception is printed.
 */
package com.evnovik.hbdt.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T parse2Bean(String result, Class<T> clazz) {
        T t = null;
        if (result != null) {
            // Recreates the shared instance if the field was ever cleared.
            if (gson == null) {
                gson = new Gson();
            }
            try {
                t = gson.fromJson(result, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static String getString(Object obj) {
        String s = null;
        if (obj != null) {
            if (gson == null) {
                gson = new Gson();
            }
            try {
                s = gson.toJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

}
