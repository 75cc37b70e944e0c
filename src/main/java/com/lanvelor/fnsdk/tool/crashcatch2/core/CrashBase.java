/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

abstract public class CrashBase {
}
