/*
 * Dimension values in dp, converted with AssistantUiHelper.dpToPx. The fields are static, so
 * AssistantConfig and UiConfig read and write the same values.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

/**
 * The assistant's one dimension table (dp unless the server config sets a size, see
 * DataProperty). AssistantConfig and UiConfig are this table under the names their callers use.
 */
public class AssistantDimens {
	public static int floatIconHeight = 48;
	public static int menuButtonHeight = 40;
	public static int shareButtonHeight = 40;
	public static int shareButtonWidth = 40;
	public static int closeButtonHeight = 30;
	public static int closeButtonWidth = 30;
	/** Height (dp) of the share dialog's buttons. */
	public static float buttonScale = 50f;
	/**
	 * Also in dp, despite the constant-style name; it is a mutable static like the rest.
	 */
	public static int TITLE_BAR_HEIGHT = 45;
}
