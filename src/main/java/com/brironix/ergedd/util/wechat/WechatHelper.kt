/*
 * Opens a WeChat mini program for an album, taking the account ID and page path from the album's
 * extend data. It shows a toast instead when WeChat is not installed.
 */
package com.brironix.ergedd.util.wechat

import android.app.Activity
import android.widget.Toast

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.util.TrackUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatHelper {

    @JvmStatic
    fun navigateToMiniProgram(activity: Activity, album: Album) {
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        // Returning here skips both the request and the tracking event, so an event is only
        // recorded after a launch request has been sent.
        if (!api.isWXAppInstalled) {
            Toast.makeText(activity, activity.getString(R.string.install_wechat_toast), Toast.LENGTH_LONG).show()
            return
        }

        val req = WXLaunchMiniProgram.Req()
        req.userName = album.extend.ghId
        req.path = album.extend.path
        // release version of the mini program
        req.miniprogramType = 0
        api.sendReq(req)
        TrackUtil.trackEvent("video.home.selected", "open.mini.click")
    }
}
