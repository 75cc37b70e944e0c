// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): hands
// out one registration token made for this app run.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    /**
     * Made locally with no server call, so getToken never fails.
     */
    private final String token = "fcm:" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
