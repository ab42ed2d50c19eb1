/*
 * Runs FlowerManager.check against licensing services bound through Robolectric and records each
 * callback as a string in calls, so a test can compare the order of callbacks and their arguments
 * in one assertion. The last test checks InstallValidator on the test application's install.
 */
package com.taldetor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;
import com.android.vending.licensing.LicenseCheckerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StoreLicensing;

/** How FlowerManager turns the licensing service's answers into callbacks, and when the install is valid. */
@RunWith(RobolectricTestRunner.class)
public class FlowerManagerTest {

	/**
	 * The action FlowerManager binds to. It is also made unbindable in the error test.
	 */
	private static final String ACTION = "com.android.vending.licensing.ILicensingService";

	/**
	 * Filled by both recorder and the FlowObserver. JUnit makes a new instance per test, so each
	 * test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final LicenseCheckerCallback recorder = new LicenseCheckerCallback() {
		public void allow() {
			calls.add("allow");
		}

		public void dontAllow() {
			calls.add("dontAllow");
		}

		public void toxnel(int checkNetwork, boolean firstTimeCheck) {
			calls.add("toxnel " + checkNetwork + " " + firstTimeCheck);
		}

		public void chtoxnel(int checkNetwork, boolean firstTimeCheck) {
			calls.add("chtoxnel " + checkNetwork + " " + firstTimeCheck);
		}

		public void applicationError(ApplicationErrorCode errorCode) {
			calls.add("error " + errorCode);
		}
	};

	/**
	 * Idling the main looper runs the work the check posted, so the callback is recorded before
	 * check returns.
	 */
	private void check(Activity activity) {
		new FlowerManager().check(activity, recorder);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With the service that StoreLicensing.start sets up, both checks end in chtoxnel with 1, but
	 * only the first is reported as a first-time check.
	 */
	@Test
	public void notLicensedIsFirstTimeOnlyUntilAnAnswerIsKept() {
		StoreLicensing.start();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		check(activity);
		check(activity);
		assertEquals(Arrays.asList("chtoxnel 1 true", "chtoxnel 1 false"), calls);
	}

	@Test
	public void errorAnswerAndMissingServiceAreApplicationErrors() {
		// This service answers 0x102 with no signed data, and the first check expects it reported
		// through applicationError as INVALID_PACKAGE_NAME.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACTION).setPackage("com.android.vending"), new ComponentName("com.android.vending", "Service"), new ILicensingService.Stub() {
					public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
						listener.verifyLicense(0x102, null, null);
					}
				});
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		check(activity);
		// Once the action cannot be bound, the second check gets no answer at all and expects
		// NO_SERVICE.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ACTION);
		check(activity);
		assertEquals(Arrays.asList("error INVALID_PACKAGE_NAME", "error NO_SERVICE"), calls);
	}

	@Test
	public void installNotMadeByTheStoreIsNotValid() {
		// The assertion follows at once with no looper idling, so validate must call its observer
		// on this thread. onContinue2 is the branch expected here.
		InstallValidator.validate(RuntimeEnvironment.getApplication(), "drawingpro2", new FlowObserver() {
			public void onContinue(Object data) {
				calls.add("valid");
			}

			public void onContinue2(Object data) {
				calls.add("not valid");
			}
		});
		assertEquals(Arrays.asList("not valid"), calls);
	}
}
