package com.lorvevia.ergedd.data;

/**
 * The answer of the iQiyi token endpoint; nothing reads it yet.
 */
public class IqiyiToken {
}
