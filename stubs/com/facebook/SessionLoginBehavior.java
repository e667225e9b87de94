/*
 * Stand-in for the Facebook SDK 3.x choice of login screen.
 */
package com.facebook;

public enum SessionLoginBehavior {SSO_WITH_FALLBACK}
