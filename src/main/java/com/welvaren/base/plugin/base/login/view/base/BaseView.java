/*
 * Finds an optional replacement class for a screen by passing each name from the subclass's list
 * to Class.forName.
 */
package com.welvaren.base.plugin.base.login.view.base;

import java.util.List;

/**
 * A screen wrapper that may be replaced by a custom-UI class named in ViewClassNames.
 */
public abstract class BaseView {

    protected abstract List<String> getCustomViewClassNames();

    /**
     * @return the first listed class that loads, or null
     */
    protected Class getCustomViewClass() {
        List<String> names = getCustomViewClassNames();
        if (names != null) {
            // Only ClassNotFoundException is skipped, which moves the loop on to the next name; a
            // class that is found but fails to link or initialise throws out of this method. A
            // null list, an empty list or no loadable name all end at null.
            for (String name : names) {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return null;
    }
}
