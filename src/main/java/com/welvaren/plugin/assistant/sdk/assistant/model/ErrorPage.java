/*
 * Holds a fixed HTML document with a device-width viewport and one centred grey line of text.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

/** The page a web view shows when its page fails to load. */
public class ErrorPage {
	public static final String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"text-align:center;padding-top:40px;color:#666\">網路異常，請稍後再試</body></html>";
}
