// Stand-in for the FN AIHelp tool plugin's unread-message callback: the unread count of the
// customer-service conversation.
package com.lanvelor.fnsdk.tool.aihelp;

public interface IUnReadMessageCountCallback {
    void onMessageCount(int count);
}
