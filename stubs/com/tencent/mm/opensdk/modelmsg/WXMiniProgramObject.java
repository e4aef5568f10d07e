/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks only to the WeChat app,
 * and that app is not on these machines.
 * WXMiniProgramObject: a card that opens a mini program, with a web page for older WeChat.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;
}
