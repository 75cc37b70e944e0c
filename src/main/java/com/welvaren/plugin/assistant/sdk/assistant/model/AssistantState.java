package com.welvaren.plugin.assistant.sdk.assistant.model;

/** Process-wide flags of the assistant. */
public class AssistantState {
	/** The sprite has been shown at least once. */
	public static boolean assistantShown = false;
	/** A share was handed to a share target. */
	public static boolean shared = false;
}
