package com.welvaren.plugin.assistant;

/** The same string table as StringRes, under the name MenuHelper uses. */
public class Strings extends StringRes {
}
