// Stand-in for the Amazon store's FN tool plugin application class (not in the tree): AmazonEntry
// looks for this class to know the plugin is in the build; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.amazon;

public class FNAmazonApplication {
}
