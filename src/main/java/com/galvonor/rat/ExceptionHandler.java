package com.galvonor.rat;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches exceptions no one else caught and shows them in a report screen instead of the system's
 * crash dialog.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	public static final String EXTRA_TRACE = "trace";

	private final Context context;
	private final Class<?> reportActivity;

	private ExceptionHandler(Context context, Class<?> reportActivity) {
		this.context = context.getApplicationContext();
		this.reportActivity = reportActivity;
	}

	/**
	 * Installs the handler once; later calls keep the one already installed.
	 */
	public static void register(Context context, Class<?> reportActivity) {
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context, reportActivity));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Log.e("ExceptionHandler", trace.toString());

		Intent intent = new Intent(context, reportActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TRACE, trace.toString());
		context.startActivity(intent);

		// The crashed process can't go on; the report screen starts in a new one.
		Process.killProcess(Process.myPid());
	}
}
