package com.lanvelor.common.fromfn.web.base.fnjs;

import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;

import java.util.Map;

/**
 * The page-to-Java bridge. A page calls Java by loading "fnjs://<wrapper>/<func>?a=1&callback=cb";
 * the wrapper of that name runs func with the query arguments and may answer through
 * setter.doJavaCallJsFun(args.get("callback"), result).
 */
public class FNJSLib {
    public static final String SCHEME = "fnjs";

    public static abstract class FuncWrapper {
        /** The wrapper's name in the URL. */
        public abstract String getName();

        /** Runs func; false when this wrapper has no such function. */
        public abstract boolean invoke(FNJSSetter setter, String func, Map<String, String> args);
    }
}
