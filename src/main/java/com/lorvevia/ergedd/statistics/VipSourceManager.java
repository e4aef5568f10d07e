/*
 * Keeps one process-wide VipSourceReport, built lazily by getInstance and handed out by getReport,
 * so every caller reads and writes the same report.
 */
package com.lorvevia.ergedd.statistics;

public class VipSourceManager {

    public static VipSourceManager sourceManager = null;

    private VipSourceReport report;

    private VipSourceManager() {
        report = new VipSourceReport();
    }

    public static VipSourceManager getInstance() {
        if (sourceManager != null) {
            return sourceManager;
        }
        // The lock is taken only while no instance exists; the second null check stops two racing
        // threads from each building one.
        synchronized (VipSourceManager.class) {
            if (sourceManager == null) {
                sourceManager = new VipSourceManager();
            }
        }
        return sourceManager;
    }

    public VipSourceReport getReport() {
        return report;
    }
}
