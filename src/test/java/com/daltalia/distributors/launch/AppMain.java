package com.daltalia.distributors.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs {@link LaunchApp} (the program under Robolectric) with JUnitCore, outside surefire. */
public final class AppMain {
    private AppMain() {}

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            // Only the failure traces are printed; passing tests print nothing here.
            System.err.println(f.getTrace());
        }
        System.out.println("AppMain: " + (result.wasSuccessful() ? "OK" : "FAILED"));
        // Exit code 0 or 1 gives scripts the result. System.exit also ends the JVM while worker
        // threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
