/*
 * Builds one text from appended pieces. Each piece is either plain or clickable and colored. All
 * pieces live in a single SpannableStringBuilder, which is set on the view again after every
 * append. A clickable piece gets a ClickableSpan and a ForegroundColorSpan over exactly its own
 * characters, and LinkMovementMethod routes taps to those spans.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 灵活自由组合文本
 * 支持普通文本和带点击事件的特殊文本（自定义点击逻辑和文本样式）
 */
public class CombinedTextView extends TextView {

    // 用于存储组合文本的 SpannableStringBuilder
    private SpannableStringBuilder spannableText;

    public CombinedTextView(Context context) {
        super(context);
        init();
    }
    private void init() {
        spannableText = new SpannableStringBuilder();
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan objects
        // added by appendSpecialText.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void appendNormalText(String text) {
        spannableText.append(text);
        setText(spannableText);
    }
    public void appendSpecialText(String text, final int color, final View.OnClickListener clickListener) {
        spannableText.append(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Super is not called, so the span draws with no underline and no link color; the
                // ForegroundColorSpan added below supplies the color instead.
                ds.setUnderlineText(false);
            }
        };
        // The range covers only the piece just appended. With "Agree " (6 chars) already present
        // and "Terms" appended, the length becomes 11 and the span runs from 6 to 11.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of the span.
        spannableText.setSpan(clickableSpan, spannableText.length() - text.length(), spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(
            new ForegroundColorSpan(color),
            spannableText.length() - text.length(),
            spannableText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // A fully transparent highlight color hides the background that would otherwise flash
        // behind a tapped span.
        setHighlightColor(Color.parseColor("#00000000"));
        setText(spannableText);
    }

}
