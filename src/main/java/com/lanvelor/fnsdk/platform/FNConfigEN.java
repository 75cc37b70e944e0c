/*
 * Static defaults for the EN platform, kept as public static fields so they can be looked up by
 * name. A field's declared type decides which FNPlatInternalMgr getter returns it without
 * conversion.
 */
package com.lanvelor.fnsdk.platform;

/**
 * Settings of the overseas (EN) platform, read by name through reflection (WelvarenLocalConfig and
 * FNPlatInternalMgr). domainName is the back end's domain: every SDK host is
 * "<prefix>.game-sdk.example"; an empty apiPrefix keeps the SDK's own prefix.
 */
public class FNConfigEN {
    /**
     * FNAdapter returns these two directly from getClientId and getClientKey.
     */
    public static String CLIENT_ID = "10001";
    public static String CLIENT_KEY = "example-client-key";

    public static String apiPrefix = "";
    public static String domainName = "game-sdk.example";
    /**
     * A Boolean field is returned as-is by getBooleanFnConfig, with no string parsing.
     */
    public static boolean isUseAfPurchaseEvent = false;
    /**
     * Read through getIntFnConfig, which also returns 0 when the field is absent, so 0 cannot be
     * told apart from a missing field.
     */
    public static int defaultWebViewOrientation = 0;

    public static String fbShareLink = "https://www.game-sdk.example/share";
    public static String fbShareImageUrl = "https://www.game-sdk.example/share.png";
    public static String fbPageId = "100000000000001";
    public static String fbLikeUrl = "https://www.game-sdk.example/like";

    public static String customerUrl = "https://service.game-sdk.example/customer";
    public static String userAgreementUrl = "https://www.game-sdk.example/agreement";
    public static String userPrivacyUrl = "https://www.game-sdk.example/privacy";
    public static String cancelUserProtocolUrl = "https://www.game-sdk.example/cancel-protocol";
    public static String privacyProtocolUrl = "https://www.game-sdk.example/privacy-protocol";

    /** false: special APIs answer 1 for success (see FNSpecialAdapterHW.invoke). */
    public static boolean isTransformSpecialApiResultCode = false;
    public static String cafeForumUrl = "https://cafe.game-sdk.example/forum";
    /**
     * Declared int, so getStringFnConfig returns its decimal text and getIntFnConfig returns its
     * value.
     */
    public static int vkJoinGroupID = 100001;
    public static String vkJoinGroupLink = "https://vk.game-sdk.example/group";
    public static String vkShareTitle = "Game";
    public static String vkShareLink = "https://www.game-sdk.example/vk";
    public static String vkShareImageUrl = "https://www.game-sdk.example/vk.png";
    public static String vkShareDescription = "Play with me";
}
