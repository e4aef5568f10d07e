/*
 * Channel names, exposed to Java as a static field through @JvmField.
 */
package com.brironix.ergedd.data.constant

import kotlin.jvm.JvmField

object Constants {
    @JvmField
    val ALIAS_CHANNEL = arrayOf("oppo", "vivo", "qq", "meizu")

}
