/*
 * Binds to the store app's licensing service, sends it a random nonce and this package's name, and
 * turns the single answer it calls back with into a LicenseCheckerCallback call. check() stores
 * the activity and callback that onServiceConnected and the answer listener later use, so it must
 * run before either of them. Each answer is also written to a private preference file, and whether
 * a value was already there decides the firstTimeCheck flag. After destroy(), check() does
 * nothing.
 */
package com.taldetor.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;

import java.security.SecureRandom;

/**
 * Asks the store app's licensing service about this package. Licensed gives toxnel(1, first), not
 * licensed chtoxnel(1, first), no service or an error answer applicationError. "first" is true
 * while no earlier answer is kept.
 */
public class FlowerManager implements ServiceConnection {

	private static final String SERVICE_ACTION = "com.android.vending.licensing.ILicensingService";
	private static final String STORE_PACKAGE = "com.android.vending";
	private static final int LICENSED = 0;
	private static final int NOT_LICENSED = 1;
	private static final String PREF_FILE = "flowerManager";
	private static final String PREF_LAST_ANSWER = "lastAnswer";

	private Activity activity = null;
	private LicenseCheckerCallback callback = null;
	private boolean bound = false;
	/**
	 * Set for good by destroy(); from then on check() returns at once.
	 */
	private boolean destroyed = false;

	public synchronized void check(Activity activity, LicenseCheckerCallback callback) {
		if (destroyed) {
			return;
		}
		this.activity = activity;
		this.callback = callback;
		try {
			// bindService returns false when no matching service exists, and setPackage limits the
			// match to the store app.
			bound = activity.bindService(new Intent(SERVICE_ACTION).setPackage(STORE_PACKAGE), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			L.d("FlowerManager: " + e);
		}
		// A false result and a caught SecurityException both leave bound false, so either one
		// reports NO_SERVICE here.
		if (!bound) {
			callback.applicationError(ApplicationErrorCode.NO_SERVICE);
		}
	}

	public synchronized void destroy() {
		destroyed = true;
		// Unbinds only after a bind succeeded, and clears the flag first so that a second
		// destroy() does not unbind again.
		if (bound) {
			bound = false;
			activity.unbindService(this);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (service == null) {
			callback.applicationError(ApplicationErrorCode.NO_SERVICE);
			return;
		}
		try {
			// A fresh nonce goes with each request; the answer does not come back as a return
			// value but later, through ResultListener on a binder thread.
			ILicensingService.Stub.asInterface(service).checkLicense(new SecureRandom().nextLong(), activity.getPackageName(), new ResultListener());
		} catch (RemoteException e) {
			callback.applicationError(ApplicationErrorCode.NO_SERVICE);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	private class ResultListener extends ILicenseResultListener.Stub {

		@Override
		public void verifyLicense(int responseCode, String signedData, String signature) {
			SharedPreferences preferences = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
			// This is checked before the write below, so the very first answer gives true and
			// every later one gives false, whatever code was kept.
			boolean firstTimeCheck = !preferences.contains(PREF_LAST_ANSWER);
			preferences.edit().putInt(PREF_LAST_ANSWER, responseCode).commit();
			L.d("FlowerManager: answer " + responseCode + ", first " + firstTimeCheck);

			if (responseCode == LICENSED) {
				callback.toxnel(1, firstTimeCheck);
			} else if (responseCode == NOT_LICENSED) {
				callback.chtoxnel(1, firstTimeCheck);
			} else {
				callback.applicationError(errorCode(responseCode));
			}
		}
	}

	/**
	 * Maps the service's codes to the enum; 4 and any code not listed, such as 2, fall through to
	 * SERVER_FAILURE.
	 */
	private static ApplicationErrorCode errorCode(int responseCode) {
		switch (responseCode) {
		case 3:
			return ApplicationErrorCode.NOT_MARKET_MANAGED;
		case 5:
			return ApplicationErrorCode.OVER_QUOTA;
		case 0x101:
			return ApplicationErrorCode.CONTACTING_SERVER;
		case 0x102:
			return ApplicationErrorCode.INVALID_PACKAGE_NAME;
		case 0x103:
			return ApplicationErrorCode.NON_MATCHING_UID;
		default:
			return ApplicationErrorCode.SERVER_FAILURE;
		}
	}
}
