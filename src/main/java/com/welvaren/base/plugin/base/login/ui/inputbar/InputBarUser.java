/*
 * The base row with the keyboard set for email text; the title, clear button and drop arrow stay
 * as InputBar builds them.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.text.InputType;

/**
 * The account row: an email field with the saved-account drop arrow.
 */
public class InputBarUser extends InputBar {

    public InputBarUser(Context context) {
        super(context);
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
