/*
 * Stand-in for the Tencent MTA statistics SDK (com.tencent.stat), which no registry serves.
 * MtaSDkException: a failed start of the statistics service (the stand-in never fails).
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
