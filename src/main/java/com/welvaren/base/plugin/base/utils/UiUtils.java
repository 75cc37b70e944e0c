/*
 * Builds view backgrounds and styling in code: rounded, stroked or gradient GradientDrawables,
 * selected-state selectors, fonts from the base resources, a greyscale layer, a mirrored bitmap
 * and margin-aware layout params. Radii, stroke widths, sizes and margins are raw pixels, so dp
 * values must be converted first. Most overloads funnel into getRadiusDrawable or the private
 * layoutParams helper, so changes there reach every caller.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;

public class UiUtils {

    public static GradientDrawable getRadiusDrawable(String color, int radius) {
        // Every colour string here goes through Color.parseColor. It accepts #RRGGBB, #AARRGGBB or
        // a colour name and throws IllegalArgumentException for anything else.
        return getRadiusDrawable(Color.parseColor(color), radius);
    }

    public static GradientDrawable getRadiusDrawable(int color, int radius) {
        // A new drawable is built on each call, so changing one view's background never touches
        // another's.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // One pixel radius applies to all four corners, and 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable getRadiusDrawableWithStroke(String solidColor, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = getRadiusDrawable(solidColor, radius);
        // The stroke width is in pixels, and the stroke colour is parsed the same way as the fill.
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    public static GradientDrawable getRadiusRectangleWithStroke(String solidColor, String strokeColor, int strokeWidth, int radius) {
        // Gives the same result as getRadiusDrawableWithStroke.
        return getRadiusDrawableWithStroke(solidColor, strokeColor, strokeWidth, radius);
    }

    /** Left-to-right gradient from start to end. */
    public static GradientDrawable getGradientRadiusDrawable(String startColor, String endColor, int radius) {
        // Only two stops are used: the start colour sits at the left edge and the end colour at
        // the right.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable getGradientRadiusDrawableWithStroke(String startColor, String endColor, String strokeColor,
                                                                       int strokeWidth, int radius) {
        GradientDrawable drawable = getGradientRadiusDrawable(startColor, endColor, radius);
        // The outline goes over the gradient fill with the given pixel width.
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    public static void setRadiusRectangle(View view, String color, int radius) {
        view.setBackground(getRadiusDrawable(color, radius));
    }

    /** Left-to-right gradient background. */
    public static void setRadiusRectangle(View view, String startColor, String endColor, int radius) {
        view.setBackground(getGradientRadiusDrawable(startColor, endColor, radius));
    }

    /** Corners in the order top-left, top-right, bottom-right, bottom-left. */
    public static void setRadiusRectangle(View view, String color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Each corner takes an x and a y radius, so each value is written twice into the eight
        // slots. For example, 8, 8, 0, 0 rounds only the top corners.
        setRadiusRectangle(view, color, new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    /** Eight radii, as GradientDrawable.setCornerRadii takes them. */
    public static void setRadiusRectangle(View view, String color, float[] radii) {
        // Starts at radius 0, then setCornerRadii replaces it with per-corner values; the array
        // needs eight entries.
        GradientDrawable drawable = getRadiusDrawable(color, 0);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    public static void setRadiusRectangleWithStroke(View view, String solidColor, String strokeColor, int strokeWidth, int radius) {
        view.setBackground(getRadiusDrawableWithStroke(solidColor, strokeColor, strokeWidth, radius));
    }

    /** First drawable for the selected state, second for the others. */
    public static StateListDrawable getBgSelector(Drawable selected, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything, so the selected entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList getTextColorSelector(String selectedColor, String normalColor) {
        // The same first-match rule applies: the selected colour precedes the empty catch-all.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor(selectedColor), Color.parseColor(normalColor)});
    }

    public static void setTextBold(TextView textView) {
        // Fake bold thickens the strokes of the current typeface rather than switching to a bold
        // face.
        textView.getPaint().setFakeBoldText(true);
    }

    public static void setTextViewFont(Context context, TextView textView, String fontName) {
        Typeface typeface = BaseResourceUtils.getTypefaceFromBase(context, fontName);
        // When no typeface comes back, the view keeps its current font.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public static void setViewGray(View view) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every colour to grey.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The filter works through the layer paint, so the view and all its children render grey
        // in an offscreen hardware layer.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void setViewNotGray(View view) {
        // Dropping the layer also drops its paint and filter, which undoes setViewGray and clears
        // any other layer type the view had.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /** The drawable's bitmap mirrored left to right. */
    public static Bitmap reversalBitmapHoriontal(Drawable drawable) {
        Bitmap src;
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly; the mirrored copy below is a new bitmap,
            // so the source is left untouched.
            src = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are drawn into a new ARGB bitmap at intrinsic size. max(1, …) covers
            // the -1 that size-less drawables, such as a ColorDrawable, report.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(src);
            // setBounds stays on the drawable, so later draws of the same drawable use these
            // bounds too.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors horizontally. createBitmap moves the result back into positive
        // coordinates, and filtering smooths the sampling.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static void setViewSize(View view, int width, int height) {
        // Zero margins are passed, so any margins the view had are cleared.
        setViewSize(view, width, height, 0, 0, 0, 0);
    }

    public static void setViewSize(View view, int width, int height, int left, int top, int right, int bottom) {
        // Setting params makes the parent lay the view out again.
        view.setLayoutParams(layoutParams(view, width, height, left, top, right, bottom));
    }

    public static void setViewSizeWithGravity(View view, int width, int height, int gravity) {
        setViewSizeWithGravity(view, width, height, gravity, 0, 0, 0, 0);
    }

    public static void setViewSizeWithGravity(View view, int width, int height, int gravity,
                                              int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = layoutParams(view, width, height, left, top, right, bottom);
        // Gravity is set only for LinearLayout or FrameLayout params; any other params type keeps
        // its own placement.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof android.widget.FrameLayout.LayoutParams) {
            ((android.widget.FrameLayout.LayoutParams) params).gravity = gravity;
        }
        // This call is needed even when the old params object was reused, so the parent sees the
        // change.
        view.setLayoutParams(params);
    }

    /** Keeps the params of the view's parent type; a view not yet added gets LinearLayout params. */
    private static ViewGroup.MarginLayoutParams layoutParams(View view, int width, int height,
                                                             int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // Reusing the existing object keeps fields its parent type adds, such as weight or rules,
        // while width and height are overwritten.
        if (old instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) old;
            params.width = width;
            params.height = height;
        } else {
            // Plain ViewGroup.LayoutParams without margins are also replaced by new LinearLayout
            // params.
            params = new LinearLayout.LayoutParams(width, height);
        }
        // Margins are always overwritten, so the shorter overloads reset existing margins to 0.
        params.setMargins(left, top, right, bottom);
        return params;
    }
}
