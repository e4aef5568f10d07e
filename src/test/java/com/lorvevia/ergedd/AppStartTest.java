package com.lorvevia.ergedd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appIsTheProcessApplicationAndItsSetUpRan() {
        App app = (App) AppRunner.app();
        assertSame(app, BabySongApplicationProxy.getApplication());
        assertTrue(app.getAppStartTime() > 0);
    }
}
