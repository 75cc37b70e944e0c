/*
 * Wraps what the chat passes to its listener: a received message as its stored OcsDao row.
 */
package com.welvaren.plugin.assistant.ocs;

/** What the chat hands its listener. */
public class OcsMessages {
	/** A received message as stored. */
	public static class OcsMessageHolder {
		public OcsDao record;
	}
}
