/*
 * Public, process-wide lists of custom-UI class names. BaseView.getCustomViewClass walks one of
 * them in list order and loads the first name that resolves, so names must be added before a
 * screen is built, and an earlier entry always wins over a later one. Every list starts empty, so
 * a lookup returns null until something is added. The lists are plain ArrayLists with no locking,
 * so filling them while a screen reads them is not synchronized.
 */
package com.welvaren.base.plugin.base.login.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Class names of custom-UI replacements, tried in order before the built-in screens. A game
 * build that ships no custom UI leaves them empty.
 */
public class ViewClassNames {
    public static List<String> LOGIN_VIEW = new ArrayList<String>();
    public static List<String> LOGIN_PRESENTER = new ArrayList<String>();
    public static List<String> FORGET_PWD_VIEW = new ArrayList<String>();
    public static List<String> FORGET_PWD_PRESENTER = new ArrayList<String>();
    public static List<String> WEL_BACK_VIEW_CLASS_NAMES = new ArrayList<String>();
    public static List<String> WEL_BACK_PRESENTER_CLASS_NAMES = new ArrayList<String>();
    public static List<String> PROTOCOL_VIEW_CLASS_NAMES = new ArrayList<String>();
    public static List<String> CANCEL_USER_VIEW_CLASSES = new ArrayList<String>();
    public static List<String> CANCEL_USER_VERIFY_VIEW_CLASSES = new ArrayList<String>();
    public static List<String> logoutViewClassNames = new ArrayList<String>();
    public static List<String> classNames = new ArrayList<String>();
}
