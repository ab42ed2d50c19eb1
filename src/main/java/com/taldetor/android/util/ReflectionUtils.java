package com.taldetor.android.util;

import android.os.Build;

/**
 * API level checks. Build.VERSION.SDK_INT is read by reflection because API 3 does not have it.
 */
public class ReflectionUtils {

	public static int getApiLevel() {
		try {
			return Build.VERSION.class.getField("SDK_INT").getInt(null);
		} catch (Exception e) {
			return Integer.parseInt(Build.VERSION.SDK);
		}
	}

	public static boolean isApiLessThan4() {
		return getApiLevel() < 4;
	}

	public static boolean isApiMoreThan4() {
		return getApiLevel() > 4;
	}
}
