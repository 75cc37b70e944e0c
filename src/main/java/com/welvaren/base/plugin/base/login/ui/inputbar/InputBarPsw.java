/*
 * Turns the base row into a password row. It hides the drop arrow, masks the text and appends a
 * CheckBox at the row's end that switches between masked and visible text.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * The password row: no drop arrow; tgbPsw shows the password in clear while checked.
 */
public class InputBarPsw extends InputBar {

    public final CompoundButton tgbPsw;

    public InputBarPsw(Context context) {
        super(context);
        btnDrop.setVisibility(View.GONE);
        // The keyboard offers a done action instead of moving to a next field.
        edtInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tgbPsw = new CheckBox(context);
        tgbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the text class and changes only the variation, so the field stays plain
                // text whether masked or not.
                edtInput.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Setting the input type can move the cursor, so it is put back after the last
                // character.
                edtInput.setSelection(edtInput.getText().length());
            }
        });
        // Set directly because the box starts unchecked, and attaching the listener does not fire
        // a change.
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layoutTop.addView(tgbPsw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
