package com.welvaren.base.plugin.base.event.status;

import android.content.Context;

import com.welvaren.utils.Ut;

/** How far the player has come in the game (init, server chosen, role created, levelled up); kept across runs. */
public class EventStatus {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_INIT = 1;
    public static final int STATUS_SELECT_SERVER = 2;
    public static final int STATUS_CREATE_ROLE = 3;
    public static final int STATUS_LEVEL_UP = 4;

    private static final String SP_NAME = "sp_third_log";
    private static final String KEY_STATUS = "sp_key_event_status";

    public static String roleId = "";
    public static String level = "";
    private static int sStatus = STATUS_NONE;

    public static void initialize(Context context) {
        sStatus = Ut.getIntParam(context, SP_NAME, KEY_STATUS, STATUS_NONE);
    }

    public static void setStatus(Context context, int status) {
        sStatus = status;
        Ut.setIntParam(context, SP_NAME, KEY_STATUS, status);
    }
}
