// Stand-in for com.vk.sdk.dialogs.VKShareDialog (VK Android SDK 1.x): shows the post (text, link)
// with "Send" and "Cancel"; sending needs a signed-in user and posts to the wall (post ids count up).
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;

public class VKShareDialog extends DialogFragment {
    private static int lastPostId;
    VKShareDialogBuilder builder;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);
        void onVkShareCancel();
        void onVkShareError(VKError error);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final VKShareDialogBuilder b = builder;
        // Attached images are left out here and never uploaded.
        String message = (b.text == null ? "" : b.text.toString())
                + (b.linkUrl == null ? "" : "\n" + b.linkTitle + "\n" + b.linkUrl);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (b.listener == null) return;
                        if (VKAccessToken.currentToken() == null) {
                            b.listener.onVkShareError(new VKError(VKError.VK_API_ERROR, "User authorization failed"));
                        } else {
                            // No wall post is made and the id is only a counter, unlike VK's
                            // dialog, which returns the id of the new post.
                            b.listener.onVkShareComplete(++lastPostId);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (b.listener != null) b.listener.onVkShareCancel();
                    }
                })
                .create();
    }
}
