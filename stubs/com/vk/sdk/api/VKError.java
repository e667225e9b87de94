/*
 * Stand-in for the VK SDK 1.x error: its code, message and reason, and the API's own error when
 * the request reached VK.
 */
package com.vk.sdk.api;

public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public int errorCode;
    public String errorMessage;
    public String errorReason;
    public VKError apiError;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
