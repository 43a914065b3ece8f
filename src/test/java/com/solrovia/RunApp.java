/*
 * Runs the AppDemo test class through JUnitCore from a plain main method. It prints each failure's
 * header, message and trace, then exits with 0 on success or 1 otherwise. Preinstrumented jars are
 * turned off only when no value was already given, so a -D setting wins.
 */
package com.solrovia;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs AppDemo (the app under Robolectric) outside a test run. */
public final class RunApp {
	public static void main(String[] args) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(Request.aClass(AppDemo.class));
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTestHeader() + ": " + f.getMessage());
			System.err.println(f.getTrace());
		}
		System.out.println(result.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
