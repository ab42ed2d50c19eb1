package com.taldetor.android;

import android.content.Context;

/**
 * An install is valid when the store app installed it, as the package manager records.
 */
public class InstallValidator {

	private static final String STORE_PACKAGE = "com.android.vending";

	public static void validate(Context context, String appName, FlowObserver observer) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		L.d(appName + " installed by " + installer);
		if (STORE_PACKAGE.equals(installer)) {
			observer.onContinue(installer);
		} else {
			observer.onContinue2(installer);
		}
	}
}
