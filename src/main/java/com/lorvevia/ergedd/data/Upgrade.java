/*
 * upgrade defaults to false and upgrade_version to 0 when absent, so a missing answer reads as no
 * upgrade.
 */
package com.lorvevia.ergedd.data;

/**
 * Answer to the old upgrade check.
 */
public class Upgrade {
    private boolean upgrade;
    private String upgrade_url;
    private long upgrade_version;

    public boolean isUpgrade() {
        return upgrade;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public long getUpgrade_version() {
        return upgrade_version;
    }
}
