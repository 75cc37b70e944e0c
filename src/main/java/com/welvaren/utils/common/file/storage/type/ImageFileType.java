/*
 * String constants for the image extensions used when saving, with jpg as the default.
 */
package com.welvaren.utils.common.file.storage.type;

/**
 * Image formats a saved picture may use.
 */
public class ImageFileType {

    public static final String JPG = "jpg";
    public static final String PNG = "png";
    public static final String WEBP = "webp";

    public static String getDefault() {
        return JPG;
    }
}
