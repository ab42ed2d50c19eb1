package com.taldetor.android.util;

import android.content.Context;

/**
 * Looks resources up by name in the application's package.
 */
public class ResManager {

	public static int getResStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
