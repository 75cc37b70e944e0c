/*
 * Plain options read when a policy dialog is built; the defaults give a cancelable dialog that
 * ignores touches outside it.
 */
package com.lanvelor.common.fn.web.policy;

/** How PolicyDialog shows its page. */
public class PolicyConfig {
    public boolean fullScreen = false;
    public boolean hideToolbar = false;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = false;
    public String url;
}
