package com.lorvevia.ergedd;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import backend.BackendServer;

/**
 * Runs the replacement backend for a test run: started on a free loopback port before the first
 * test, with the setting ergedd.server pointing the app at it, and stopped after the last.
 * Surefire adds it to the run (pom.xml: the "listener" property).
 */
public class BackendListener extends RunListener {
    private BackendServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = BackendServer.start("127.0.0.1", 0);
        System.setProperty("ergedd.server", server.url());
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}
