// Stand-in for the ActivityRouter library's @Router annotation (com.github.mzule.activityrouter),
// which the registry doesn't serve. Written from the app's use of it: an activity lists the route
// patterns that open it, e.g. "album/:albumId". Kept at run time, since Routers reads it by
// reflection instead of through the library's annotation processor.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    /** Route patterns: path segments, where a ":name" segment is handed over as the extra "name". */
    String[] value();
}
