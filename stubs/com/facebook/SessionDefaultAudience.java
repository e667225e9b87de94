/*
 * Stand-in for the Facebook SDK 3.x audience of what an app posts.
 */
package com.facebook;

public enum SessionDefaultAudience {EVERYONE}
