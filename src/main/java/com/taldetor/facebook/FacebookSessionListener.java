package com.taldetor.facebook;

/**
 * Told whether the user has a Facebook session (a kept access token the Graph API accepts).
 */
public interface FacebookSessionListener
{
	public void onSessionValid();

	public void onSessionInvalid();
}
