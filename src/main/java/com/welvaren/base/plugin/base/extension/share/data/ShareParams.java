package com.welvaren.base.plugin.base.extension.share.data;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;

/** What the share dialog shares and likes: the Facebook page and link, the VK group and link. */
public class ShareParams {
    public String fbImage;
    public String fbLink;
    public String title;
    public String caption;
    public String vkImage;
    public String vkLink;
    public String pageId;
    public String fallbackUrl;
    public Integer groupId;
    public String groupName;

    /** The Facebook values of the local config. */
    public static ShareParams createDefault() {
        ShareParams p = new ShareParams();
        p.fbImage = WelvarenLocalConfig.sFbShareImageUrl;
        p.fbLink = WelvarenLocalConfig.sFbShareLink;
        p.pageId = WelvarenLocalConfig.sFbPageId;
        p.fallbackUrl = WelvarenLocalConfig.sFbLikeUrl;
        return p;
    }

    /** The values the game passes (the FN config keys). */
    public static ShareParams fromParams(SsjjHaiWaiParams params) {
        ShareParams p = new ShareParams();
        p.pageId = params.get("fbPageId");
        p.fallbackUrl = params.get("fbLikeUrl");
        p.fbLink = params.get("fbShareLink");
        p.fbImage = params.get("fbShareImageUrl");
        Object groupId = params.getObj("vkJoinGroupID");
        if (groupId instanceof Integer) {
            p.groupId = (Integer) groupId;
        } else if (groupId != null) {
            try {
                p.groupId = Integer.valueOf(String.valueOf(groupId));
            } catch (NumberFormatException e) {
                p.groupId = null;
            }
        }
        p.groupName = params.get("vkJoinGroupLink");
        p.title = params.get("vkShareTitle");
        p.vkLink = params.get("vkShareLink");
        p.vkImage = params.get("vkShareImageUrl");
        p.caption = params.get("vkShareDescription");
        return p;
    }
}
