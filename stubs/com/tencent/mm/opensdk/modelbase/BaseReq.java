/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks only to the WeChat app,
 * and that app is not on these machines.
 * BaseReq: a request that the app sends to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
