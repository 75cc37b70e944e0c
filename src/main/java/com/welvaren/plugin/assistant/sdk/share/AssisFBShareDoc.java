/*
 * Holds one share's fields. The description text is shared by the whole class, and reading it
 * stores a non-empty invite code in a static field so getInviteCode can return it later.
 */
package com.welvaren.plugin.assistant.sdk.share;

/** What a Facebook share posts: name, link, picture and the (shared) description text. */
public class AssisFBShareDoc {
	/** Shared by every doc; "{}" in it stands for the invite code. */
	public static String description = "";
	private static String sInviteCode = "";

	public String name = "";
	public String inviteCode = "";
	public String picture = "";
	public String link = "";

	public String getDescription() {
		if (inviteCode != null && inviteCode.length() > 0) {
			sInviteCode = inviteCode;
		}
		return description == null ? "" : description;
	}

	public static String getInviteCode() {
		return sInviteCode;
	}
}
