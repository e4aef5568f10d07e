package com.lorvevia.ergedd.data;

/**
 * The answer of the splash image endpoint; nothing reads it yet.
 */
public class SplashData {
}
