/*
 * Holds an ad config as a JSON string with reward and banner sections.
 */
package com.brironix.ergedd.data.constant

object SwitchConstants {
    const val AD = "{\"ad\":{\"reward\":{\"switch\":true,\"type\":0},\"banner\":{\"baidu\":1.0,\"tt\":0.0}}}"
}
