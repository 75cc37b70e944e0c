package com.welvaren.third.info;

import com.welvaren.third.ThirdSdkConstant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The config of one third-party SDK: its type, entry class and open flag as the control center
 * sets them, and the functions (ThirdSdkConstant.FUNC_*) switched on, all by default. prepare()
 * turns these into the flags the entries read; each provider subclass adds its own.
 */
public class SdkInfo {
    private static final String[] ALL_FUNCTIONS = {
            ThirdSdkConstant.FUNC_ADVERTISE, ThirdSdkConstant.FUNC_EVENT, ThirdSdkConstant.FUNC_INTEGRITY,
            ThirdSdkConstant.FUNC_LOGIN, ThirdSdkConstant.FUNC_PURCHASE, ThirdSdkConstant.FUNC_PUSH,
            ThirdSdkConstant.FUNC_SERVICE, ThirdSdkConstant.FUNC_SOCIAL};

    public String type;
    public String className;
    public boolean open;
    public Object instance;
    public boolean enabled;
    public boolean isInitSuccess;
    public boolean eventEnabled;
    private final Set<String> functions = new HashSet<>(Arrays.asList(ALL_FUNCTIONS));

    public SdkInfo(String type, String className, boolean open) {
        this.type = type;
        this.className = className;
        this.open = open;
    }

    public void enableFunctions(String... names) {
        functions.addAll(Arrays.asList(names));
    }

    public void disableFunctions(String... names) {
        functions.removeAll(Arrays.asList(names));
    }

    /** Switches every function off, so that only those enabled afterwards are on. */
    public void reset() {
        functions.clear();
    }

    protected boolean has(String function) {
        return open && functions.contains(function);
    }

    public void prepare() {
        enabled = open;
        isInitSuccess = open && instance != null;
        eventEnabled = has(ThirdSdkConstant.FUNC_EVENT);
    }
}
