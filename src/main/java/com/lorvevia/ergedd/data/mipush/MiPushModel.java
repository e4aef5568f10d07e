package com.lorvevia.ergedd.data.mipush;

import java.io.Serializable;

/**
 * A push message: the ergedd:// link it opens.
 */
public class MiPushModel implements Serializable {
    private String scheme;

    public String getScheme() {
        return scheme;
    }
}
