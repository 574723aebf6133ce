/*
 * Thin static wrappers over java.io.File for joining, creating, checking and deleting paths, each
 * returning File's own result.
 */
package cn.m4399.operate;

import java.io.File;

public class FileUtil {
    public static String join(String parent, String child) {
        return new File(parent, child).getPath();
    }

    /**
     * mkdirs returns false when the folder already exists, unlike prepareDir.
     */
    public static boolean createDir(String path) {
        return new File(path).mkdirs();
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(String path) {
        // A null path yields false without touching the file system.
        return null != path && new File(path).delete();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
