/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks only to the WeChat app,
 * and that app is not on these machines.
 * WXMediaMessage: a shared message, its texts, thumbnail and content.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public final void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    /** What a message carries: a page, an image or a mini program. */
    public interface IMediaObject {
    }
}
