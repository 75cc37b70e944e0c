/*
 * Groups layout and view identifiers as static ints. The fields are not final, so they can be
 * reassigned at runtime.
 */
package com.lanvelor.resources;

/**
 * 获取layout、id等等activity或view中用到的资源
 */
public final class ResourceIds {

	public static final class LayoutIds {
		public static int assistant_layout = 0x7f020000;
	}
	
	public static final class ViewIds {
		public static int btn_showAssistant = 0x7f030000;
		public static int btn_redTip = 0x7f030001;
		public static int btn_dismissAssistant = 0x7f030002;
	}
}
