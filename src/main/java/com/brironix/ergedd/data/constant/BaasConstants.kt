/*
 * Keys and ids for social login, ad units, crash reporting and two app keys. They are const vals,
 * so Kotlin callers get the values inlined at compile time and must be rebuilt after a change.
 */
package com.brironix.ergedd.data.constant

object BaasConstants {
    const val WX_APP_ID = "YOUR_WX_APP_ID"     //微信
    const val QQ_APP_KEY = "YOUR_QQ_APP_KEY"           //qq
    const val WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"        //新浪微博
    const val MI_APP_ID = "YOUR_MI_APP_ID"   //小米
    const val MI_APP_KEY = "YOUR_MI_APP_KEY"       //小米
    const val BAIDU_APP_SID = "YOUR_BAIDU_APP_SID"           //百度联盟

    /**
     * TT ids: one app id plus splash, three banner and reward unit ids.
     */
    const val TT_APP_ID = "YOUR_TT_APP_ID"                // 头条
    const val TT_CODE_ID_BANNER = "YOUR_TT_CODE_ID_BANNER"
    const val TT_CODE_ID_SPLASH = "YOUR_TT_CODE_ID_SPLASH"        //开屏
    const val TT_CODE_ID_BANNER_1 = "YOUR_TT_CODE_ID_BANNER_1"
    const val TT_CODE_ID_BANNER_2 = "YOUR_TT_CODE_ID_BANNER_2"
    const val TT_CODE_ID_REWARD = "YOUR_TT_CODE_ID_REWARD"

    /**
     * GDT and BAIDU slot ids follow; their names mix upper and lower case, so search for both
     * forms.
     */
    const val GDT_APP_ID = "YOUR_GDT_APP_ID"           // 广点通
    const val GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID"
    const val GDT_BANNER_ID = "YOUR_GDT_BANNER_ID"
    const val BAIDU_splash_ID_4 = "YOUR_BAIDU_SPLASH_ID"
    const val BAIDU_BANNER_ID_2 = "YOUR_BAIDU_BANNER_ID_2"
    const val BAIDU_BANNER_ID_6 = "YOUR_BAIDU_BANNER_ID_6"
    const val BAIDU_BANNER_ID_7 = "YOUR_BAIDU_BANNER_ID_7"
    const val BAIDU_reward_id_1 = "YOUR_BAIDU_REWARD_ID"
    const val BUGLY_APPID = "YOUR_BUGLY_APPID"     // bugly id


    /**
     * Two app keys with no other use shown here.
     */
    const val APP_KEY_A = "YOUR_APP_KEY_A"
    const val APP_KEY_B = "YOUR_APP_KEY_B"
}
