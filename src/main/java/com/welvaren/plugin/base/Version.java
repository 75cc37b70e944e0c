/*
 * Exposes the SDK version as a compile-time string constant.
 */
package com.welvaren.plugin.base;

public class Version {

    public static final String SDK_VERSION = "4.1.18.6";
}
