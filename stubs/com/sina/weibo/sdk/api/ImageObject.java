/*
 * Stand-in for the old Weibo share SDK (com.sina.weibo.sdk, the api.share API; the served 11.x
 * lacks it). ImageObject: the picture part of a Weibo message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
