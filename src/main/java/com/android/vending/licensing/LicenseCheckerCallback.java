package com.android.vending.licensing;

/**
 * What com.taldetor.android.FlowerManager reports once the store's licensing service has answered
 * (or could not be asked).
 */
public interface LicenseCheckerCallback
{
	public void allow();

	public void dontAllow();

	public void toxnel(int checkNetwork, boolean firstTimeCheck);

	public void chtoxnel(int checkNetwork, boolean firstTimeCheck);

	public void applicationError(ApplicationErrorCode errorCode);

	/**
	 * Why no licence answer came: the service could not be reached, or it answered one of its
	 * error codes (3, 4, 5, 0x101, 0x102, 0x103 in that order).
	 */
	public enum ApplicationErrorCode
	{
		NO_SERVICE, NOT_MARKET_MANAGED, SERVER_FAILURE, OVER_QUOTA, CONTACTING_SERVER, INVALID_PACKAGE_NAME, NON_MATCHING_UID
	}
}
