// Stand-in for the Samsung store's FN tool plugin config (not in the tree): FNThirdSdkFactory counts
// the store as in the build when this class loads; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.haiwai_samsung;

public class FNToolConfig {
}
