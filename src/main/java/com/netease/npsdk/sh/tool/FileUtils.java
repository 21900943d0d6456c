package com.netease.npsdk.sh.tool;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the directory with everything under it. Returns false as soon as one entry cannot
     * be deleted; entries deleted before that stay deleted.
     */
    public static boolean deleteContentsAndDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!deleteContentsAndDir(file)) {
                        return false;
                    }
                } else if (!file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
