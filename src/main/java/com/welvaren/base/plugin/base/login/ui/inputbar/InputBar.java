/*
 * Builds one horizontal form row entirely in code and exposes its views as public final fields, so
 * screens and subclasses can style them. Views are added in the order title, field, clear button,
 * drop arrow, and subclasses append further views after these. A TextWatcher on the field drives
 * the clear button. An optional OnTextChangeListener can take over each change before the bar
 * reacts.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * One input row of the login form: title, text field, clear button and drop arrow, laid out in
 * layoutTop. The clear button shows while the field has text.
 */
public class InputBar {

    public static final int COLOR_LINE = 0xffd9d9d9;
    /** Row height in dp. */
    public static final int BAR_HEIGHT = 45;

    /**
     * Called after every edit of edtInput, including the clear done by btnClear. Returning false
     * lets the bar update the clear button as usual.
     */
    public interface OnTextChangeListener {
        /** @return true when the change is handled and the bar should do nothing more */
        boolean onTextChange(InputBar bar, CharSequence txt);
    }

    public final LinearLayout layoutTop;
    public final TextView tvTitle;
    public final EditText edtInput;
    public final ImageView btnClear;
    public final ImageView btnDrop;
    /**
     * Both arrows are built once in the constructor and btnDrop starts with drawableDown. Callers
     * can swap the image between these two.
     */
    public Drawable drawableUp;
    public Drawable drawableDown;
    public boolean hasChangeText = false;

    private OnTextChangeListener mListener;

    public InputBar(Context context) {
        layoutTop = new LinearLayout(context);
        layoutTop.setOrientation(LinearLayout.HORIZONTAL);
        layoutTop.setGravity(Gravity.CENTER_VERTICAL);
        // The row height is fixed at BAR_HEIGHT converted from dp to pixels. Padding is only
        // horizontal, so the field can fill the full height.
        layoutTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, BAR_HEIGHT)));
        int pad = DensityUtil.dp2px(context, 8);
        layoutTop.setPadding(pad, 0, pad, 0);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.DKGRAY);
        layoutTop.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        edtInput = new EditText(context);
        edtInput.setSingleLine(true);
        edtInput.setBackgroundColor(Color.TRANSPARENT);
        // The size is given in pixels after the dp conversion, so it scales with density the same
        // way as the row.
        edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        // A zero width with weight 1 makes the field take all the space that the title and icons
        // leave.
        LinearLayout.LayoutParams lpInput = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lpInput.weight = 1;
        layoutTop.addView(edtInput, lpInput);

        int icon = DensityUtil.dp2px(context, 20);
        btnClear = new ImageView(context);
        btnClear.setImageDrawable(BaseResourceUtils.getDrawable("base_login_btn_del.png"));
        // Hidden at first because the field starts empty. The watcher shows it once text appears.
        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher like any edit. The button therefore hides
                // itself again unless the listener consumes the change.
                edtInput.setText("");
            }
        });
        layoutTop.addView(btnClear, new LinearLayout.LayoutParams(icon, icon));

        drawableDown = arrow(context, false);
        drawableUp = arrow(context, true);
        btnDrop = new ImageView(context);
        btnDrop.setImageDrawable(drawableDown);
        btnDrop.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams lpDrop = new LinearLayout.LayoutParams(icon, icon);
        lpDrop.leftMargin = pad;
        layoutTop.addView(btnDrop, lpDrop);

        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A listener that returns true takes full charge of this change, and the clear
                // button keeps its previous visibility.
                if (mListener != null && mListener.onTextChange(InputBar.this, s)) {
                    return;
                }
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Only one listener is kept. A new call replaces the previous one, and null turns the hook
     * off.
     */
    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mListener = listener;
    }

    /**
     * Draws a filled grey triangle in a path box of size by size, where size is 10 dp in pixels.
     * The down arrow has its base along the top edge and its tip at the centre; the up arrow has
     * its base along the bottom edge and the same tip. The intrinsic height is half of size, so
     * the drawable reports a box twice as wide as it is tall.
     */
    private static Drawable arrow(Context context, boolean up) {
        int size = DensityUtil.dp2px(context, 10);
        Path path = new Path();
        path.moveTo(0, up ? size : 0);
        path.lineTo(size, up ? size : 0);
        path.lineTo(size / 2f, up ? size / 2f : size / 2f);
        path.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(path, size, size));
        d.getPaint().setColor(Color.GRAY);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size / 2);
        return d;
    }
}
