/*
 * Splits a slash-separated path at its last '/' into a file name and a parent path.
 */
package com.iflytek.aichang.tv.utils;

/**
 * zip条目路径：文件名和父目录（"lib/armeabi/a.so" -> "a.so", "lib/armeabi"）
 */
public class StringUtil {

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getParentPath(String path) {
        int slash = path.lastIndexOf('/');
        // With no '/' the parent is empty, and getFileName then returns the whole path.
        return slash < 0 ? "" : path.substring(0, slash);
    }
}
