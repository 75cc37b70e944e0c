/*
 * Handles a tap on a forum message in one of three ways. Outside debug mode, it relabels the
 * message as a SHOW_SOCIETY action and passes it to the web action listener. In debug mode, a
 * logged-in user gets a showBindTemp notification through the plugin. Otherwise it launches an
 * external forum-details activity using the ForumData carried by the message. The listener reads
 * that ForumData from the message payload when it is constructed, so the payload must already be a
 * ForumData at that point.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.ForumData;

public class ForumCtrl {
    private static final String TAG = "j";
    private static final String FORUM_APP_PACKAGE = "com.m4399.gamecenter";

    protected static class ForumClickListener implements OnClickListener {
        Context context;
        AssistantMessage message;
        ForumData forumData;

        ForumClickListener(Context context, AssistantMessage message) {
            this.context = context;
            this.message = message;
            // The cast throws ClassCastException if the payload is another type, and a null
            // payload gives a null forumData.
            forumData = (ForumData) message.payload;
        }

        @Override
        public void onClick(View v) {
            if (!AssistantManager.debugMode) {
                // This changes the shared message object itself, so any later reader of the
                // message also sees the new action.
                message.action = "SHOW_SOCIETY";
                WebCtrl.ActionClickListener listener = new WebCtrl.ActionClickListener(context,
                        message);
                listener.onClick(v);
            }

            else if (AssistantManager.getInstance().getLoginInfo().isLoggedIn())
                Plugin.getInstance().notifyChanged("base", "showBindTemp",
                        null);
            else {
                // Any failure while opening the forum activity is printed and swallowed. A
                // non-numeric forum id lands here too.
                try {
                    openForumDetails(context, forumData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Builds an intent limited to one package and starts it only when the package manager resolves
     * at least one activity for it. When nothing resolves, the method does nothing and shows no
     * message.
     */
    private static void openForumDetails(Context context, ForumData forumData) {
        // only continue when some installed app handles the forum details action
        Intent intent = new Intent(FORUM_APP_PACKAGE + ".action.FORUMS_DETAILS");
        intent.setPackage(FORUM_APP_PACKAGE);
        if (context.getPackageManager()
                .queryIntentActivities(intent, 32).size() == 0) {

        } else {
            // uid
            // access_token
            // forums_id 论坛ID
            // client_id

            intent.putExtra("client_id", forumData.clientId);

            // Null or empty ids are left out of the intent. Integer.parseInt throws
            // NumberFormatException on non-numeric text, and the caller's catch absorbs it.
            if (!"".equals(forumData.forumsId) && forumData.forumsId != null) {
                intent.putExtra("forums_id", Integer.parseInt(forumData.forumsId));
            }
            intent.putExtra("uid", forumData.uid);
            intent.putExtra("access_token", forumData.accessToken);
            context.startActivity(intent);
        }
    }

}
