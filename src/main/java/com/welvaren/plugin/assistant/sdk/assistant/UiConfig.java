package com.welvaren.plugin.assistant.sdk.assistant;

/** The dimension table AssistantDimens, under the name its callers use. */
public class UiConfig extends AssistantDimens {
}
