/*
 * Clears Glide's image caches and reports the size of the image disk cache as a readable string.
 * clearAllCache asks Glide to clear its disk cache and its memory cache, then recursively deletes
 * the image_manager_disk_cache folder under the external cache directory. The two Glide clears
 * decide what to do by checking whether the caller is on the main looper. getCacheSize sums file
 * lengths recursively under the image_manager_disk_cache folder of the internal cache directory
 * and passes the total to formatSize. getInstance creates one shared instance lazily on its first
 * call.
 */
package com.android.base.tools.glide;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class DiskCacheManager {

    /**
     * Created lazily and holds no other state, so each method acts only on the Context it is
     * given.
     */
    private static DiskCacheManager instance;

    public static DiskCacheManager getInstance() {
        if (instance == null) {
            instance = new DiskCacheManager();
        }
        return instance;
    }

    /**
     * The folder delete runs right after the disk clear is requested. On the main thread that
     * clear runs on its own thread, so the two can overlap.
     */
    public void clearAllCache(Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        deleteFiles(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    /**
     * Glide's clearDiskCache must not run on the main thread. On the main looper the work goes to
     * a new thread and this method returns at once; otherwise it clears synchronously. Exceptions
     * raised here are printed, not rethrown, while those inside the spawned thread are not caught
     * by this block.
     */
    public void clearDiskCache(Context context) {
        try {
            // when called on the main thread, clear on a background thread instead
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.bumptech.glide.Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                com.bumptech.glide.Glide.get(context).clearDiskCache();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Glide's clearMemory must run on the main thread, so a call from any other thread does
     * nothing.
     */
    public void clearMemoryCache(Context context) {
        try {
            // only cleared when called on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                com.bumptech.glide.Glide.get(context).clearMemory();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty string only if an exception escapes sizing or formatting.
     */
    public String getCacheSize(Context context) {
        try {
            return formatSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Adds file lengths depth-first through subdirectories. If the folder is missing, listFiles
     * returns null and the loop throws. The catch then returns the size summed so far, which is 0
     * at the top level.
     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            for (File subFile : file.listFiles()) {
                size += subFile.isDirectory() ? getFolderSize(subFile) : subFile.length();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Picks the largest unit in which the value is at least 1 and rounds it half-up to two
     * decimals. Example: 1536 bytes gives kiloByte 1.5, which is not below 1, and megaByte about
     * 0.00146, which is, so the result is "1.50KB". Zero bytes gives "0M". Lengths from 1 to 1023
     * print the raw double, e.g. "512.0Byte".
     */
    private static String formatSize(double length) {
        double kiloByte = length / 1024.0;
        if (kiloByte < 1) {
            if (length == 0) {
                return "0M";
            }
            return length + "Byte";
        }
        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            // Going through Double.toString gives the BigDecimal the printed decimal value of the
            // double, not its exact binary expansion.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024.0;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * Recurses into the children first, always passing true, so nested files and folders are
     * handled before their parent. An exception is printed and ends only the call where it occurs,
     * so sibling entries are still visited.
     */
    private void deleteFiles(String path, boolean deleteFolder) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFiles(files[i].getAbsolutePath(), true);
                    }
                }
                // a directory is only removed once it is empty
                if (deleteFolder) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
