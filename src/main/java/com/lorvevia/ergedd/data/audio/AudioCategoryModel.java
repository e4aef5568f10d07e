/*
 * Serializable, so it can be put into a Bundle; holds id and name read-only.
 */
package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;

/**
 * An audio category.
 */
public class AudioCategoryModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
