/*
 * Names the supported third-party stores, each with a lowercase label, and maps a label string
 * back to its constant.
 */
package com.lanvelor.common.thrid_sdk_factory;

public enum FNThirdSdkType {
    HUAWEI("huawei"),
    OPPO("oppo"),
    ONESTORE("onestore"),
    SAMSUNG("samsung"),
    AMAZON("amazon"),
    CATAPPULT("catappult"),
    RUSTORE("rustore"),
    UNKNOWN("unknown");

    private String label;

    FNThirdSdkType(String label) {
        this.label = label;
    }

    /**
     * Matching is exact and case-sensitive, so "Huawei" gives UNKNOWN. A null argument throws
     * NullPointerException from the string switch.
     */
    public static FNThirdSdkType obtain(String type) {
        switch (type) {
            case "huawei":
                return HUAWEI;
            case "oppo":
                return OPPO;
            case "onestore":
                return ONESTORE;
            case "samsung":
                return SAMSUNG;
            case "amazon":
                return AMAZON;
            case "catappult":
                return CATAPPULT;
            case "rustore":
                return RUSTORE;
        }
        return UNKNOWN;
    }

    public String value() {
        return label;
    }
}
