// Stand-in for com.tiktok.appevents.base.EventName (TikTok Business SDK): standard event names.
package com.tiktok.appevents.base;

public enum EventName {
    LOGIN, INSTALL_APP, LAUNCH_APP, CREATE_ROLE, REGISTRATION, COMPLETE_TUTORIAL
}
