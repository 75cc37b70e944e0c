package com.welvaren.base.plugin.base.extension.priase.rating;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/** One store's rating flow: the store's own review prompt, and a rating popup of the SDK. */
public interface PraiseHandler {

    void init(Context context);

    void showPraise(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener);

    void showRatingDialog(Context context, SsjjHaiWaiParams params, PraiseCallback callback);
}
