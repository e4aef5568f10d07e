package com.lorvevia.ergedd.event;

/**
 * Asks the player to refresh its list, after running the given change on the main thread.
 */
public class RefreshListEvent {
    private Runnable runnable;

    public RefreshListEvent() {
    }

    public RefreshListEvent(Runnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
