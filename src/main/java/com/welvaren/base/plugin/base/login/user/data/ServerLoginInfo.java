/*
 * Plain holder returned by ServerLoginDao.query with the key pair and the stored value.
 */
package com.welvaren.base.plugin.base.login.user.data;

/**
 * The last server a user entered in one game (client).
 */
public class ServerLoginInfo {
    public String suid;
    public String clientId;
    public String serverLastLogin;
}
