package com.welvaren.plugin.assistant.sdk.assistant.model;

/** Payload of the hide item (SHOW_CLOSE); the way it hides comes from DataProperty.hidenType. */
public class HideData {
}
