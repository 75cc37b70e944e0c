// Stand-in for com.google.firebase.FirebaseOptions (Firebase core): the app's Firebase project
// settings (the code only checks that Firebase is present through this class).
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;

    public FirebaseOptions(String applicationId) { this.applicationId = applicationId; }

    public String getApplicationId() { return applicationId; }
}
