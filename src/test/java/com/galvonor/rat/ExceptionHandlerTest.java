/*
 * Checks that an uncaught exception on a worker thread starts ExceptionReportActivity, that the
 * screen shows the exception's message, and that its button hands the trace to an e-mail chooser
 * and closes the screen.
 */
package com.galvonor.rat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.taldetor.android.activity.ExceptionReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash opens the report screen with its trace; Send hands the trace to an e-mail app. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

	@Test
	public void uncaughtExceptionOpensReportThatSendsTraceByEmail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Restored in finally, so the handler registered here does not stay in place for other
		// tests in the same JVM.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		try {
			ExceptionHandler.register(app, ExceptionReportActivity.class);
			Thread crashing = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom in worker");
				}
			});
			crashing.start();
			// join returns only after the thread has died, so its handler has run and the started
			// activity is recorded before the checks.
			crashing.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(ExceptionReportActivity.class.getName(), report.getComponent().getClassName());

		ExceptionReportActivity screen = Robolectric.buildActivity(ExceptionReportActivity.class, report).setup().get();
		assertTrue(((TextView) screen.findViewById(android.R.id.message)).getText().toString().contains("boom in worker"));

		screen.findViewById(android.R.id.button1).performClick();
		// The button starts a chooser. The mail intent itself is the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom in worker"));
		// The report screen finishes itself once it has sent.
		assertTrue(screen.isFinishing());
	}
}
