/*
 * Formats like String.format but keeps Spanned arguments of %s as spans in the output. Each pass
 * finds the next format sequence from pos and replaces it with its text. It then resumes after the
 * replacement, so inserted text is never rescanned.
 */
package com.welvaren.base.plugin.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanFormatter {

	private SpanFormatter() {
	}

	public static SpannedString format(CharSequence format, Object... args) {
		return format(Locale.getDefault(), format, args);
	}

	public static SpannedString format(Locale l, CharSequence format,
			Object... args) {
		SpannableStringBuilder ssb;
		ssb = new SpannableStringBuilder(format);
		// 当前顺序参数的下标，"<" 复用上一个参数
		int i = -1;
		int pos = 0;
		while (pos < ssb.length()) {
			// A new matcher is built on each pass because the previous replacement changed the
			// text.
			Matcher m = FORMAT_SEQUENCE.matcher(ssb);
			if (!m.find(pos)) {
				break;
			}
			int start = m.start();
			int end = m.end();
			String argIndex = m.group(1);
			String flags = m.group(2);

			CharSequence str = null;
			Object arg = null;
			String type = m.group(3);
			if (type.equals("%")) {
				str = "%";
			} else if (type.equals("n")) {
				str = "\n";
			} else {
				if (argIndex.equals("")) {
					arg = args[++i];
				} else if (argIndex.equals("<")) {
					arg = args[i];
				} else {
					// An index such as "2$" drops the "$" and counts from 1, so it reads args[1].
					arg = args[Integer.parseInt(argIndex.substring(0,
							argIndex.length() - 1)) - 1];
				}
				if (type.equals("s") && arg instanceof Spanned) {
					str = (Spanned) arg;
				} else {
					// Other conversions go through String.format with their flags kept, e.g.
					// "%05d" with 42 becomes "00042".
					str = String.format(l, "%" + flags + type, arg);
				}
			}

			ssb.replace(start, end, str);
			pos = start + str.length();
		}

		return new SpannedString(ssb);
	}

	/**
	 * Group 1 is an explicit index like "2$", a "<", or nothing. Group 2 holds flags, width and
	 * precision. Group 3 is a one-letter conversion other than t/T, or t/T followed by a date
	 * letter.
	 */
	public static final Pattern FORMAT_SEQUENCE = Pattern
			.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");
	
}
