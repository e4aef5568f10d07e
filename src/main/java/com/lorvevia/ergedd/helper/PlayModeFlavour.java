package com.lorvevia.ergedd.helper;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The audio play modes: 12 the list in a loop, 13 one song repeated, 14 shuffle. Source-retained,
 * so it only guides lint.
 */
@IntDef({12, 13, 14})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayModeFlavour {
}
