/*
 * Stand-in for the VK SDK 1.x photo model: the photo's id and its owner.
 */
package com.vk.sdk.api.model;

public class VKApiPhoto {
    public int id;
    public int owner_id;
}
