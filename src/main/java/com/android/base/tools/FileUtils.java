/*
 * Creates a directory and any missing parents; an existing path is left as it is.
 */
package com.android.base.tools;

import java.io.File;

public class FileUtils {

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
