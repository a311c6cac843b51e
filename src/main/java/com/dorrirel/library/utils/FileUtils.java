package com.dorrirel.library.utils;

import com.dorrirel.library.App;

import java.io.File;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The folder subDir in the app's files folder (made if missing), without a trailing separator.
     */
    public static String getAppDefPath(String subDir) {
        File dir = new File(App.app().getFilesDir(), subDir);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Bytes in a file or, counted through its subfolders, in a folder; 0 for null.
     */
    public static long getFileSize(File dirOrFile) {
        if (dirOrFile == null) {
            return 0;
        }
        File[] children = dirOrFile.listFiles();
        if (children == null) {
            return dirOrFile.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * A size such as "512B", "1.50KB", "2.25MB" or "1.00GB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
