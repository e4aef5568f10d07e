package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.BabySongApplicationProxy;

import java.io.File;
import java.io.IOException;

/**
 * Captures the system log into a file for a bug report. While the capture runs,
 * isObserverLog is true and the app's Log writes its messages too; otherwise they are dropped.
 */
public class FileLog {
    public static boolean isObserverLog = false;

    private static Process sLogProcess;

    public static boolean isSystemLogRunning() {
        return sLogProcess != null;
    }

    /**
     * Starts logcat writing to log/system.log in the app's external files folder.
     */
    public static synchronized void startSystemLog() throws IOException {
        if (sLogProcess != null) {
            return;
        }
        File dir = BabySongApplicationProxy.getApplication().getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(BabySongApplicationProxy.getApplication().getFilesDir(), "log");
        }
        dir.mkdirs();
        File file = new File(dir, "system.log");
        sLogProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file.getAbsolutePath()});
        isObserverLog = true;
    }

    public static synchronized void endSystemLog() {
        if (sLogProcess != null) {
            sLogProcess.destroy();
            sLogProcess = null;
        }
        isObserverLog = false;
    }
}
