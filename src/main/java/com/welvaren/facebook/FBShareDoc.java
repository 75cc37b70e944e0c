/*
 * Plain data holder for the fields of a share request; no behavior.
 */
package com.welvaren.facebook;

public class FBShareDoc {

    public String picture;
    public String name;
    public String link;
    public String imageUrl;
    public String description;
}
