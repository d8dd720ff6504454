/*
 * Sums file sizes, recursing into folders, and converts the byte total to the requested unit.
 */
package com.velvanor.app.base.uitls;

import java.io.File;

public class FileSizeUtil {

    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /** Size of a file, or of all files under a folder, in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB). */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024d;
            case SIZETYPE_MB:
                return size / 1048576d;
            case SIZETYPE_GB:
                return size / 1073741824d;
            default:
                // Any other sizeType, including 1, returns plain bytes; for example 3145728 bytes
                // with type 3 gives 3.0.
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // Also used for missing paths, where File.length returns 0.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for unreadable folders, which then count as 0.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
