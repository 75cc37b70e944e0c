// Stand-in for the Samsung store's FN tool plugin application class (not in the tree): SamsungEntry
// looks for this class to know the plugin is in the build; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.haiwai_samsung;

public class FNSamsungApplication {
}
