/*
 * Maps a free-form type name onto one of the ImageFileType constants.
 */
package com.welvaren.utils.common.file.storage;

import com.welvaren.utils.common.file.storage.type.ImageFileType;

public class FileTypeUtils {

    /**
     * The known image type named by the text ("JPEG", ".png"...), or "" when not recognised.
     */
    public static String parse(String type) {
        if (type == null) {
            return "";
        }
        // The input is trimmed, lower-cased and stripped of one leading dot, so " .JPEG " gives
        // "jpg" and "PNG" gives "png", while "gif" gives "".
        String t = type.trim().toLowerCase();
        if (t.startsWith(".")) {
            t = t.substring(1);
        }
        if ("jpg".equals(t) || "jpeg".equals(t)) {
            return ImageFileType.JPG;
        }
        if (ImageFileType.PNG.equals(t) || ImageFileType.WEBP.equals(t)) {
            return t;
        }
        return "";
    }
}
