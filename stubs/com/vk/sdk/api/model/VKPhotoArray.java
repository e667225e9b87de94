/*
 * Stand-in for the VK SDK 1.x list of photos.
 */
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKPhotoArray extends ArrayList<VKApiPhoto> {
}
