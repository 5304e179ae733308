package com.evnovik.hbdt.utils;

import java.util.List;

public class IsNonEmptyUtils {

    /**
     * 判断list非空
     *
     * @param list
     * @return true:非空
     */
    public static boolean isList(List<?> list) {
        // Returns true only when the list is non-null and has at least one element.
        return list != null && list.size() > 0;
    }

    /**
     * 判断String非空
     *
     * @param s
     * @return true:非空
     */
    public static boolean isString(String s) {
        // Whitespace-only strings count as empty; trim never returns null.
        return s != null && s.trim() != null && s.trim().length() > 0;
    }
}
