// Stand-in for the Huawei store's FN tool plugin application class (not in the tree): HuaWeiEntry
// looks for this class to know the plugin is in the build; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.haiwai_huawei;

public class FNHWHuaweiApplication {
}
