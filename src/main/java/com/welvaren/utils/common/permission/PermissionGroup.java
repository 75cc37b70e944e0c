/*
 * Maps Android permission strings to user-facing groups, each with a display name, a
 * numeric-string code and a description. A static initializer fills twelve private lists once when
 * the class loads, and some entries depend on the running SDK level. fromPermission tests a
 * permission against those lists in a fixed order and builds a fresh group object for the first
 * list that contains it. fromPermissions runs that lookup over a set and keeps one group per name,
 * so several permissions from one category yield a single entry. Equality compares name and code,
 * not description.
 */
package com.welvaren.utils.common.permission;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PermissionGroup {

    /**
     * Each list is a lookup table read only by fromPermission. No permission string appears in
     * more than one list, so the order of checks there never changes which group is returned.
     */
    private static List<String> phonePermissions = new ArrayList<String>();
    private static List<String> storagePermissions = new ArrayList<String>();
    private static List<String> audioPermissions = new ArrayList<String>();
    private static List<String> cameraPermissions = new ArrayList<String>();
    private static List<String> locationPermissions = new ArrayList<String>();
    private static List<String> smsPermissions = new ArrayList<String>();
    private static List<String> contactPermissions = new ArrayList<String>();
    private static List<String> sensorPermissions = new ArrayList<String>();
    private static List<String> calendarPermissions = new ArrayList<String>();
    private static List<String> callLogPermissions = new ArrayList<String>();
    private static List<String> installPermissions = new ArrayList<String>();
    private static List<String> notificationPermissions = new ArrayList<String>();

    static {
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);//获取手机信息和身份
        phonePermissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        phonePermissions.add(Manifest.permission.CALL_PHONE);//拨打电话
        phonePermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);//接打电话
        // These two are raw strings rather than Manifest constants, and fromPermission matches by
        // exact string equality, so each literal must equal the requested permission name
        // character for character.
        phonePermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");//添加语音邮件草稿
        phonePermissions.add("android.permission.USE_SIP");//SIP协议
        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        storagePermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        storagePermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        audioPermissions.add(Manifest.permission.RECORD_AUDIO);
        cameraPermissions.add(Manifest.permission.CAMERA);
        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background location is listed only on API 29 or later; on older devices this permission
        // maps to no group and fromPermission returns null for it.
        if (Build.VERSION.SDK_INT >= 29) {
            locationPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        smsPermissions.add(Manifest.permission.SEND_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_SMS);
        smsPermissions.add(Manifest.permission.READ_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
        smsPermissions.add(Manifest.permission.RECEIVE_MMS);
        contactPermissions.add(Manifest.permission.READ_CONTACTS);
        contactPermissions.add(Manifest.permission.WRITE_CONTACTS);
        contactPermissions.add(Manifest.permission.GET_ACCOUNTS);
        sensorPermissions.add(Manifest.permission.BODY_SENSORS);
        calendarPermissions.add(Manifest.permission.READ_CALENDAR);
        calendarPermissions.add(Manifest.permission.WRITE_CALENDAR);
        callLogPermissions.add(Manifest.permission.READ_CALL_LOG);
        callLogPermissions.add(Manifest.permission.WRITE_CALL_LOG);
        callLogPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        // REQUEST_INSTALL_PACKAGES is added only from API 23, while INSTALL_PACKAGES below is
        // added on every level, so the install group is never empty.
        if (Build.VERSION.SDK_INT >= 23) {
            installPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
        installPermissions.add(Manifest.permission.INSTALL_PACKAGES);
        notificationPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * These three fields are set once by the private constructor, and instances are created only
     * inside fromPermission.
     */
    public String description;
    public String name;
    public String code;

    private PermissionGroup(String name, String code, String description) {
        this.description = description;
        this.name = name;
        this.code = code;
    }

    /**
     * Returns null, not an empty list, when the set is null or empty; a non-empty set whose
     * permissions all miss yields an empty list. The output order follows the set's iteration
     * order, keeping the first occurrence of each group name. Example: iterating {CAMERA,
     * READ_SMS, SEND_SMS} in that order gives the camera group then the SMS group; SEND_SMS finds
     * the SMS name already in the map and is skipped.
     */
    public static List<PermissionGroup> fromPermissions(Set<String> permissions) {
        if (permissions == null || permissions.size() <= 0) {
            return null;
        }
        List<PermissionGroup> permissionGroups = new ArrayList<PermissionGroup>();
        HashMap<String, PermissionGroup> permissionGroupNameMap = new HashMap<String, PermissionGroup>();
        for (String permission : permissions) {
            PermissionGroup group = fromPermission(permission);
            if (group != null) {
                // Deduplication is keyed on name because every lookup builds a new object, so a
                // reference comparison would never match two results.
                if (permissionGroupNameMap.get(group.name) == null) {
                    permissionGroupNameMap.put(group.name, group);
                    permissionGroups.add(group);
                }
            }
        }
        return permissionGroups;
    }

    /**
     * Allocates a new group on every call, even for the same permission, so callers comparing
     * results must use equals. A null or unlisted permission returns null.
     */
    public static PermissionGroup fromPermission(String permission) {
        if (permission == null) {
            return null;
        }
        if (phonePermissions.contains(permission)) {
            return new PermissionGroup("\u624b\u6a5f", "1", "\u96fb\u8a71\u901a\u8a71");
        } else if (storagePermissions.contains(permission)) {
            return new PermissionGroup("\u5132\u5b58", "2", "\u8b80\u53d6\u5132\u5b58\u3001\u4e0b\u8f09");
        } else if (audioPermissions.contains(permission)) {
            return new PermissionGroup("\u9ea5\u514b\u98a8", "3", "\u9304\u97f3");
        } else if (cameraPermissions.contains(permission)) {
            return new PermissionGroup("\u76f8\u6a5f", "4", "\u62cd\u7167\u3001\u9304\u5f71");
        } else if (locationPermissions.contains(permission)) {
            return new PermissionGroup("\u4f4d\u7f6e", "5", "\u5b9a\u4f4d");
        } else if (smsPermissions.contains(permission)) {
            return new PermissionGroup("SMS", "6", "SMS\u901a\u4fe1");
        } else if (contactPermissions.contains(permission)) {
            return new PermissionGroup("\u901a\u8a0a\u9304", "7", "\u901a\u8a0a\u9304");
        } else if (sensorPermissions.contains(permission)) {
            return new PermissionGroup("\u50b3\u611f\u5668", "8", "\u50b3\u611f\u5668");
        } else if (calendarPermissions.contains(permission)) {
            return new PermissionGroup("\u65e5\u66c6", "9", "\u65e5\u66c6\u3001\u65e5\u7a0b");
        } else if (callLogPermissions.contains(permission)) {
            return new PermissionGroup("\u901a\u8bdd\u8bb0\u5f55", "10", "\u8bed\u97f3\u9a8c\u8bc1\u7801");
        } else if (installPermissions.contains(permission)) {
            return new PermissionGroup("\u5b89\u88c5", "11", "\u66f4\u65b0\u5e94\u7528");
        } else if (notificationPermissions.contains(permission)) {
            return new PermissionGroup("\u901a\u77e5\u6743\u9650", "12", "\u63d0\u9192\u901a\u77e5\u6e38\u620f\u6d3b\u52a8");
        } else {
            return null;
        }
    }

    /**
     * Two groups are equal when both name and code match; description is ignored. Calling this on
     * a group whose name or code is null would throw, but fromPermission never passes null for
     * either.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PermissionGroup permissionGroup = (PermissionGroup) obj;
        return this.name.equals(permissionGroup.name) && this.code.equals(permissionGroup.code);
    }
}
