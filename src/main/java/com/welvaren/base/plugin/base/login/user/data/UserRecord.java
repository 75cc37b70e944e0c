/*
 * Mutable row holder for the account table. id is the table's primary key and stays 0 for a record
 * not read from it, which makes save skip the id match.
 */
package com.welvaren.base.plugin.base.login.user.data;

/**
 * One row of the account database (fields stored encrypted by UserAccountManager).
 */
public class UserRecord {

    public int id;
    public String suid;
    public String username;
    public String accessToken;
    public String autoStr;
    public String isTmpAccount;
    public String timestamp;
    public String appName;
    public String packageName;
    public String sign;

    public UserRecord() {
    }

    /**
     * Copies field by field. The strings are immutable, so the copy can be changed without
     * touching the source.
     */
    public UserRecord(UserRecord other) {
        id = other.id;
        suid = other.suid;
        username = other.username;
        accessToken = other.accessToken;
        autoStr = other.autoStr;
        isTmpAccount = other.isTmpAccount;
        timestamp = other.timestamp;
        appName = other.appName;
        packageName = other.packageName;
        sign = other.sign;
    }

    public boolean isTempAccount() {
        // True only for the exact string "1".
        return "1".equals(isTmpAccount);
    }
}
