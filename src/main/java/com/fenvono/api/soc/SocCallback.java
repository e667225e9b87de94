package com.fenvono.api.soc;

/**
 * Result of a share or sign-in: the network's id for the post on success (it may be empty or null),
 * the reason otherwise.
 */
public interface SocCallback {
	public void onSuccess(String result);

	public void onError(SocErrors error);
}
