/*
 * Mutable share payload whose shareType picks one of the TYPE_ constants and defaults to a link
 * share. The other fields are optional and start as null.
 */
package com.lanvelor.fnsdk.core.share;

public class FNShareItem {
    public static final String TYPE_LINK = "link";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE_WITH_TEXT = "imageWithText";

    public String shareType = TYPE_LINK;
    public String title;
    public String desc;
    public String link;
    public String imagePath;
    public String imageUrl;
    public String thumbPath;

    @Override
    public String toString() {
        // Prints every field, including nulls, which makes it usable in log lines.
        return "{shareType=" + shareType + ", title=" + title + ", desc=" + desc + ", link=" + link
                + ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + ", thumbPath=" + thumbPath + "}";
    }
}
