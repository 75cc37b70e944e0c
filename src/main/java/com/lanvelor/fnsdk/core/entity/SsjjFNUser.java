/*
 * Plain holder of a logged-in user's id, name and extra data.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid;
    public String name;
    /** JSON text with the platform's login data. */
    public String ext;
}
