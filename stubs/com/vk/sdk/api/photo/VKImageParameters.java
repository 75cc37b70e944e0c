// Stand-in for com.vk.sdk.api.photo.VKImageParameters (VK Android SDK 1.x).
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public final String imageType;

    private VKImageParameters(String imageType) { this.imageType = imageType; }

    public static VKImageParameters pngImage() { return new VKImageParameters("png"); }
}
