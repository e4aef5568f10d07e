/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks only to the WeChat app,
 * and that app is not on these machines.
 * ConstantsAPI: the kinds of request and answer.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
    int COMMAND_OPEN_BUSINESS_WEBVIEW = 25;
}
