/*
 * Deletes each entry directly inside a directory whose name contains the image prefix, without
 * reporting failed deletions. A directory that does not exist is skipped.
 */
package com.telvatra.godough.core.rda;

import java.io.File;

public class RdaImageCleaner {

    public static void deleteRdaImages(String dirName) {
        File dir = new File(dirName);
        File[] files = dir.listFiles();
        // listFiles() returns null when the directory does not exist
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains("JHA-RDA-Image-")) {
                files[i].delete();
            }
        }
    }
}
