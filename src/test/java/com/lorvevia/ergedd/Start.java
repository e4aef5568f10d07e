package com.lorvevia.ergedd;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android starts it: the manifest's Application, then its
 * launcher, following the screens that the app opens by itself, and prints what the reached
 * screen shows. One argument, an ergedd:// link, opens that screen instead.
 */
public class Start {
    static String link;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        link = args.length > 0 ? args[0] : null;
        Result result = JUnitCore.runClasses(Boot.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {
        @Test
        public void boot() {
            AppRunner runner = new AppRunner();
            System.out.println("Application: " + AppRunner.app().getClass().getName());
            Activity reached = link == null ? runner.launch() : runner.open(link);
            System.out.println(reached == null ? "No launcher activity in the manifest yet." : AppRunner.describe(reached));
        }
    }
}
