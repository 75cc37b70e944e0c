/*
 * Ensures that a directory path exists.
 */
package com.lanvelor.fnsdk.core.util;

import java.io.File;

public class FileUtils {

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // An existing directory returns true at once; mkdirs returns false if a plain file already
        // has that name.
        return dir.isDirectory() || dir.mkdirs();
    }
}
