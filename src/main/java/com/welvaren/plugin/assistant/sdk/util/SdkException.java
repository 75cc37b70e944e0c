/*
 * Gives the helpers one checked exception type; wrap avoids nesting one SdkException inside
 * another.
 */
package com.welvaren.plugin.assistant.sdk.util;

/** The one checked exception of the assistant's network and file helpers. */
public class SdkException extends Exception {
	public SdkException(String message) {
		super(message);
	}

	public SdkException(Throwable cause) {
		// The cause's message becomes this message, and a null cause gives a null message.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	/** An SdkException is returned as it is; anything else is wrapped. */
	public static SdkException wrap(Exception e) {
		if (e instanceof SdkException) {
			return (SdkException) e;
		}
		return new SdkException(e);
	}
}
