package com.lorvevia.ergedd;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import java.io.IOException;

import backend.BackendServer;


/**
 * Starts the app under Robolectric as Android starts it: the manifest's Application, then its
 * launcher, following the screens that the app opens by itself, and prints what the reached
 * screen shows. One argument, an ergedd:// link, opens that screen instead. The device is on
 * Wi-Fi. The replacement backend (stubs/backend) runs meanwhile, and the app talks to it.
 */
public class Start {
    public static void main(String[] args) throws IOException {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Handed over as a setting: Boot runs in Robolectric's own class loader, with its own Start.
        if (args.length > 0) {
            System.setProperty("ergedd.start.link", args[0]);
        }
        // The replacement backend runs on a free loopback port, and the app is pointed at it.
        BackendServer server = BackendServer.start("127.0.0.1", 0);
        System.setProperty("ergedd.server", server.url());
        Result result = JUnitCore.runClasses(Boot.class);
        server.stop();
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    public static class Boot {
        @Test
        public void boot() {
            AppRunner runner = new AppRunner();
            // A phone at home, on Wi-Fi (Robolectric's device is on mobile data, where the player
            // first asks a parent).
            AppRunner.onWifi();
            System.out.println("Application: " + AppRunner.app().getClass().getName());
            String link = System.getProperty("ergedd.start.link");
            Activity reached = link == null ? runner.launch() : runner.open(link);
            System.out.println(reached == null ? "No launcher activity in the manifest yet." : AppRunner.describe(reached));
        }
    }
}
