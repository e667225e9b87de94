/*
 * Stand-in for the VK SDK 1.x response: the answer's JSON and the model parsed from it.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public JSONObject json;
    public Object parsedModel;
}
