// Stand-in for the store app's licensing service (package com.android.vending, action
// com.android.vending.licensing.ILicensingService). It answers every request "not licensed"
// (response code 1) with the request's nonce and package in the signed data and no signature:
// it holds no key. start() registers it with Robolectric for the service's intent.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import org.robolectric.RuntimeEnvironment;

public class StoreLicensing extends ILicensingService.Stub {

	static final int NOT_LICENSED = 1;

	public static void start() {
		Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "com.android.vending.licensing.LicensingService"), new StoreLicensing());
	}

	@Override
	public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
		listener.verifyLicense(NOT_LICENSED, NOT_LICENSED + "|" + nonce + "|" + packageName + "|" + System.currentTimeMillis(), null);
	}
}
