package com.lorvevia.ergedd.data;

/**
 * The answer of the WeChat access-token endpoint; nothing reads it yet.
 */
public class WXRespData {
}
