/*
 * Eager singleton; the volatile uid lets any thread read the last value set.
 */
package com.lanvelor.fn.common.realname;

/** The signed-in user the real-name reports are about. */
public class RealNameManager {
    private static final RealNameManager sInstance = new RealNameManager();
    private volatile String mUid = "";

    public static RealNameManager getInstance() {
        return sInstance;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        // Null is stored as "", so getUid never returns null.
        mUid = uid == null ? "" : uid;
    }
}
