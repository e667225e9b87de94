/*
 * Reasons a share fails, passed to SocCallback.onError.
 */
package com.fenvono.api.soc;

public enum SocErrors {INTERNET_CONNECTION_FAILED, USER_CANCELED, OTHER}
