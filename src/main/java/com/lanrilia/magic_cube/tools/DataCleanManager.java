package com.lanrilia.magic_cube.tools;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The size of the app's caches, and their clearing.
 */
public class DataCleanManager {

    /**
     * Internal and external cache together, in MB, such as "1.25 MB" or "0 MB".
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir() can return null; sizeOf counts that as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Bytes are divided by 1048576, rounded half up to two places and stripped of trailing
        // zeros. So 1310720 bytes gives "1.25 MB", and 0 gives "0 MB".
        return new BigDecimal(size / 1048576.0).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString() + " MB";
    }

    /**
     * Deletes all in both caches; false when something could not be deleted.
     */
    public static boolean clearAllCache(Context context) {
        // The non-short-circuit & means the external cache is cleared even when the internal one
        // fails.
        return clear(context.getCacheDir()) & clear(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // This is the file's own length; for a directory it is replaced by the sum of its
        // children.
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            size = 0;
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        boolean cleared = true;
        if (children != null) {
            for (File child : children) {
                // Children are cleared first, because a directory is deleted only when empty. The
                // & keeps going past a failure, and the cache directories themselves are kept.
                cleared &= clear(child) & child.delete();
            }
        }
        return cleared;
    }
}
