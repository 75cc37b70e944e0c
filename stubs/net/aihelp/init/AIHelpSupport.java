// Stand-in for net.aihelp.init.AIHelpSupport (the AIHelp customer-service SDK): keeps the player the
// game names, the conversation's messages and how many of them the player has read; the support
// side greets each new player by id. show opens the conversation screen
// (net.aihelp.ui.ConversationActivity), which marks every message read; the message-count callback
// hears each change of the unread count, and the count at the time it is set.
package net.aihelp.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.ui.ConversationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIHelpSupport {
    public interface OnMessageCountArrivedCallback {
        void onMessageCountArrived(int count);
    }

    private static Context sContext;
    private static String sLanguage = "";
    private static String sUserId = "";
    private static String sServerId = "";
    private static String sRole = "";
    private static String sLevel = "";
    private static final List<String> sMessages = Collections.synchronizedList(new ArrayList<String>());
    private static int sRead;
    private static OnMessageCountArrivedCallback sCallback;

    /**
     * Takes only a language, unlike AIHelp's init, which also needs the app key, domain and app
     * id.
     */
    public static void init(Context context, String language) {
        sContext = context.getApplicationContext();
        sLanguage = language == null ? "" : language;
    }

    public static void updateSDKLanguage(String language) {
        sLanguage = language == null ? "" : language;
    }

    public static synchronized void updateUserInfo(String userId, String serverId, String role, String level) {
        boolean newPlayer = userId != null && !userId.equals(sUserId);
        sUserId = userId == null ? "" : userId;
        sServerId = serverId == null ? "" : serverId;
        sRole = role == null ? "" : role;
        sLevel = level == null ? "" : level;
        if (newPlayer) {
            sMessages.clear();
            sRead = 0;
            // Made locally, not fetched; AIHelp's messages come from its servers.
            sMessages.add("Hello player " + sUserId + ", how can we help?");
            tell();
        }
    }

    public static void setOnMessageCountArrivedCallback(OnMessageCountArrivedCallback callback) {
        sCallback = callback;
        tell();
    }

    public static synchronized int getUnreadCount() {
        return sMessages.size() - sRead;
    }

    /** Opens the conversation screen at this entry (robot, robot and human, human). */
    public static void show(String entry) {
        Intent intent = new Intent(sContext, ConversationActivity.class);
        intent.putExtra("entry", entry);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    /** What the conversation screen shows: who, where and the messages; reading them marks them read. */
    public static synchronized List<String> read(String entry) {
        List<String> lines = new ArrayList<>();
        lines.add("Customer service (" + entry + ", " + sLanguage + ")");
        lines.add("User " + sUserId + ", server " + sServerId + ", role " + sRole + ", level " + sLevel);
        lines.addAll(sMessages);
        sRead = sMessages.size();
        tell();
        return lines;
    }

    private static void tell() {
        final OnMessageCountArrivedCallback callback = sCallback;
        if (callback == null) return;
        final int count = getUnreadCount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMessageCountArrived(count);
            }
        });
    }
}
