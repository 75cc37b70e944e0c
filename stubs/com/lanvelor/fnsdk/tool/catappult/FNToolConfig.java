// Stand-in for the Catappult store's FN tool plugin config (not in the tree): FNThirdSdkFactory counts
// the store as in the build when this class loads; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.catappult;

public class FNToolConfig {
}
