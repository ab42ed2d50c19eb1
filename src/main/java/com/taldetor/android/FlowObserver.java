package com.taldetor.android;

/**
 * Told by InstallValidator which way the check goes on.
 */
public interface FlowObserver {

	/** The install is valid. */
	public void onContinue(Object data);

	/** The install is not valid. */
	public void onContinue2(Object data);
}
