/*
 * Process-wide list of function wrappers that CaptchaWebClient adds to each page's FNJSSetter.
 * Access is synchronized, equal wrappers are added once, and readers get a copy, so later
 * additions don't reach pages already set up.
 */
package com.lanvelor.common.fromfn.web;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;

import java.util.ArrayList;
import java.util.List;

/** The function wrappers every page of the library gets. */
public class FuncConfig {
    private static final List<FNJSLib.FuncWrapper> sGlobalWrappers = new ArrayList<FNJSLib.FuncWrapper>();

    public static synchronized void addGlobalWrapper(FNJSLib.FuncWrapper wrapper) {
        if (wrapper != null && !sGlobalWrappers.contains(wrapper)) {
            sGlobalWrappers.add(wrapper);
        }
    }

    public static synchronized List<FNJSLib.FuncWrapper> getGlobalWrapper() {
        return new ArrayList<FNJSLib.FuncWrapper>(sGlobalWrappers);
    }
}
