// Stand-in for the Catappult store's FN tool plugin application class (not in the tree): CatappultEntry
// looks for this class to know the plugin is in the build; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.catappult;

public class FNCatappultApplication {
}
