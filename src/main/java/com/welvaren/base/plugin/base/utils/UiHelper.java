/*
 * Helpers that swap a colour's alpha and build LinearLayout params sizing a drawable to a dp
 * height.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class UiHelper {

    /** Colour with the given alpha (0-255) in place of its own. */
    public static int getColorWithAlpha(int color, int alpha) {
        // For example, 0xFF3366CC with alpha 128 keeps its RGB and gives 0x803366CC.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Size of the drawable scaled to the given height in dp, keeping its aspect ratio. */
    public static LinearLayout.LayoutParams getDrawableLayoutParams(Context context, Drawable drawable, float heightDp) {
        int height = DensityUtil.dp2px(context, heightDp);
        // The size is square when the drawable is null or reports no positive intrinsic height,
        // which also avoids dividing by zero.
        int width = height;
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            // Multiplying before dividing keeps integer precision: 60 px high with a 200×100
            // intrinsic size gives a width of 120.
            width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    public static ViewGroup.LayoutParams createLayoutParams(Context context, Drawable drawable, float heightDp) {
        // Returns the same LinearLayout params, typed as the base class.
        return getDrawableLayoutParams(context, drawable, heightDp);
    }
}
