// Stand-in for com.facebook.FacebookException (Facebook Android SDK core).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
