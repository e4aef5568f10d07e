/*
 * Carries no fields, so a receiver can tell it apart only by its type.
 */
package com.lorvevia.ergedd.event;

public class WXPayEvent {
}
