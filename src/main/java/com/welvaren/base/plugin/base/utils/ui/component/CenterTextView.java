/*
 * Sets centre gravity once, in its only constructor. The view can be built from code, but not
 * inflated from XML, which needs a (Context, AttributeSet) constructor.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A TextView whose text is centred both ways. */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
