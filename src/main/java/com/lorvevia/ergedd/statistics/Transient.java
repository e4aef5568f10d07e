/*
 * Field annotation kept at run time so reflection can detect it; EventParam marks its Context
 * field with it.
 */
package com.lorvevia.ergedd.statistics;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
    //标志transient的字段不参与序列化
}
