/*
 * Checks that the running Application is App, the same object BabySongApplicationProxy returns,
 * and that its start-up recorded a positive start time.
 */
package com.lorvevia.ergedd;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Test
    public void appIsTheProcessApplicationAndItsSetUpRan() {
        App app = (App) AppRunner.app();
        assertSame(app, BabySongApplicationProxy.getApplication());
        assertTrue(app.getAppStartTime() > 0);
    }
}
