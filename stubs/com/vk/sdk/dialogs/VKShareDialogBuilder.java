// Stand-in for com.vk.sdk.dialogs.VKShareDialogBuilder (VK Android SDK 1.x).
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialogBuilder {
    CharSequence text;
    String linkUrl;
    String linkTitle;
    VKUploadImage[] images;
    VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(CharSequence text) { this.text = text; return this; }

    public VKShareDialogBuilder setAttachmentLink(String url, String title) {
        this.linkUrl = url;
        this.linkTitle = title;
        return this;
    }

    /**
     * Stored only; this stub's dialog never uploads them, unlike VK's.
     */
    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) { this.images = images; return this; }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        VKShareDialog dialog = new VKShareDialog();
        dialog.builder = this;
        dialog.show(manager, tag);
    }
}
