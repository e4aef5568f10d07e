/*
 * Lazily creates one process-wide holder, using double-checked locking, for the AVSourceReport
 * that statisAVInfo reads when reporting video playback. The report is built once in the
 * constructor and returned as is.
 */
package com.lorvevia.ergedd.statistics;

public class SourceManager {
    private AVSourceReport report = null;
    public static SourceManager sourceManager;

    private SourceManager() {
        report = new AVSourceReport();
    }

    public static SourceManager getInstance() {
        if (sourceManager == null) {
            synchronized (SourceManager.class) {
                if (sourceManager == null) {
                    sourceManager = new SourceManager();
                }
            }
        }
        return sourceManager;
    }

    public AVSourceReport getReport() {
        return report;
    }
}
