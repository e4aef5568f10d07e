/*
 * Stand-in for the old Weibo share SDK (com.sina.weibo.sdk, the api.share API; the served 11.x
 * lacks it). IWeiboHandler: marks a screen that takes Weibo results; Response receives them.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
