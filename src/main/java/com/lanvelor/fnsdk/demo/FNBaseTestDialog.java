/*
 * Abstract dialog that builds a scrolling vertical test panel in code. onCreate creates the
 * container first and then lets the subclass add its edit fields through getDialogEditText. Only
 * afterwards does it append one button per API entry, so the fields always sit above the buttons.
 * The subclass supplies the entries and one shared click listener, which tells buttons apart by
 * their tag and reads field values through TestEditText.getValue.
 */
package com.lanvelor.fnsdk.demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Test panel: the edit fields of setEditTextList on top, then one button per row of getApiList
 * ({funcType, apiName, apiDescription, needEditText}); each button's tag is its apiName and a
 * click goes to getBtnClickListener.
 */
public abstract class FNBaseTestDialog extends Dialog {
    protected Context context;
    /**
     * Null until onCreate runs, so getDialogEditText works only from setEditTextList or later.
     */
    private LinearLayout mContent;

    public FNBaseTestDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract ArrayList<JSONObject> getApiList();

    protected abstract void setEditTextList();

    protected abstract View.OnClickListener getBtnClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("FN SDK test");
        ScrollView scroll = new ScrollView(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mContent);
        // Must run after mContent exists and before the buttons are added, because
        // getDialogEditText appends to mContent.
        setEditTextList();
        View.OnClickListener listener = getBtnClickListener();
        ArrayList<JSONObject> apis = getApiList();
        if (apis != null) {
            for (JSONObject api : apis) {
                Button btn = new Button(context);
                String name = api.optString("apiName");
                String desc = api.optString("apiDescription");
                // Example: apiName "login" with the description "Log in" shows "Log in (login)";
                // with no description, the button shows only "login".
                btn.setText(TextUtils.isEmpty(desc) ? name : desc + " (" + name + ")");
                // The tag holds the bare apiName, so the shared listener can switch on it whatever
                // the label says.
                btn.setTag(name);
                btn.setOnClickListener(listener);
                mContent.addView(btn);
            }
        }
        // The scroll view fills the dialog, so long lists scroll instead of being clipped.
        setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Adds an edit field (hint, text size in sp, default value) above the buttons. */
    protected TestEditText getDialogEditText(String hint, int textSize, String defValue) {
        TestEditText edit = new TestEditText(context, defValue);
        edit.setHint(hint);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mContent.addView(edit);
        return edit;
    }

    /** An edit field whose value falls back to its default when left empty. */
    public static class TestEditText extends EditText {
        private final String mDefValue;

        public TestEditText(Context context, String defValue) {
            super(context);
            mDefValue = defValue;
        }

        public String getValue() {
            String text = getText().toString();
            // Empty text returns the default, which may itself be null when none was given.
            return TextUtils.isEmpty(text) ? mDefValue : text;
        }
    }
}
