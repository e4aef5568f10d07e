package com.lorvevia.ergedd.base;

/**
 * Loads the next ad when the one before failed or did not arrive in time.
 */
public interface LoadAdInterface {
    void load();
}
