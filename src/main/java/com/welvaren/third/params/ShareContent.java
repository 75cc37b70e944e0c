package com.welvaren.third.params;

/**
 * What to share: an image (path or URL), a link, a title and a caption.
 */
public class ShareContent {
    public String image;
    public String link;
    public String title;
    public String caption;
}
