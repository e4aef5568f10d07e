/*
 * Stand-in for the old Weibo share SDK (com.sina.weibo.sdk, the api.share API; the served 11.x
 * lacks it). WeiboMultiMessage: a Weibo message of text and picture.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
