/*
 * Stand-in for the old Weibo share SDK (com.sina.weibo.sdk, the api.share API; the served 11.x
 * lacks it). TextObject: the text part of a Weibo message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
