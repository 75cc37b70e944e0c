/*
 * Two-way contract between a login view and its handler. onClick pushes an event with a flag and
 * params, and getResult pulls an untyped value back.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * What a login screen reports: clicks (screen id, component id) and queries.
 */
public interface IViewListener {
    void onClick(int viewId, int action, boolean state, SsjjHaiWaiParams params);

    Object getResult(int viewId, int action, SsjjHaiWaiParams params);
}
