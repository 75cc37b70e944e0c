// Stand-in for the FN AIHelp tool plugin (loaded by name from AIHelpEntry): hands the game's calls
// to the AIHelp SDK stand-in net.aihelp.init.AIHelpSupport.
package com.lanvelor.fnsdk.tool.aihelp;

import android.content.Context;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

public class AIHelpSDK {
    public static void init(Context context, String language) {
        AIHelpSupport.init(context, language);
    }

    public static void updateAiHelpLanguage(String language) {
        AIHelpSupport.updateSDKLanguage(language);
    }

    public static void updateUserInfo(String userId, String pkId, String serverId, String accName, String gameRoleLevel,
                                      JSONObject extraInfo) {
        AIHelpSupport.updateUserInfo(userId, serverId, accName, gameRoleLevel);
    }

    public static void setUnReadMessageCountCallback(final IUnReadMessageCountCallback callback) {
        AIHelpSupport.setOnMessageCountArrivedCallback(new AIHelpSupport.OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int count) {
                callback.onMessageCount(count);
            }
        });
    }

    public static void showConversationRobot(String language) {
        AIHelpSupport.show("robot");
    }

    public static void showConversationRobotAndHuman(String language) {
        AIHelpSupport.show("robot and human");
    }

    public static void showConversationHuman(String uid, String language) {
        AIHelpSupport.show("human");
    }
}
