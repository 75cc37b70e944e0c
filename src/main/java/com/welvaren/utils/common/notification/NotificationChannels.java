/*
 * Creates a high-importance notification channel whose id and name come from the app's manifest
 * meta-data keys for the Firebase Cloud Messaging default channel.
 */
package com.welvaren.utils.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.welvaren.utils.Ut;

public class NotificationChannels {

    /**
     * Firebase Cloud Messaging 设置的推动消息的通知渠道
     */
    public static void createDefaultNotificationChannel(Context context) {
        // Notification channels exist only from Android O (API 26). On older versions nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = Ut.getMetaDataString(context, "com.google.firebase.messaging.default_notification_channel_id");
            String channelName = Ut.getMetaDataString(context, "com.google.firebase.messaging.default_notification_channel_name");
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            // Creating a channel whose id already exists does not add a second channel, so
            // repeated calls are harmless.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
