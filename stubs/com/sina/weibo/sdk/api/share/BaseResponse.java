/*
 * Stand-in for the old Weibo share SDK (com.sina.weibo.sdk, the api.share API; the served 11.x
 * lacks it). BaseResponse: the outcome of a share; errCode 0 is success, 1 cancel, 2 failure.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
