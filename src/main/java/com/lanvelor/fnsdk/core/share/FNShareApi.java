/*
 * Contract that a channel's share provider implements: capability queries per share target, an
 * init/share/release lifecycle on an activity, and results delivered through FNShareListener.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/** One channel's share provider (share.<channel>.FNShareImpl). */
public interface FNShareApi {
    boolean isSurport(String shareTo);

    boolean checkShare(String shareTo);

    Bitmap getIcon(String shareTo);

    String getName(String shareTo);

    List<String> getSurportList();

    void init(Activity activity);

    void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener);

    void release(Activity activity);
}
