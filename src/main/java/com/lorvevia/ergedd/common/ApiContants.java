/*
 * Holds query parameter names and server URLs; the base URL is picked once at class load from the
 * app language, and the token URL is built from it.
 */
package com.lorvevia.ergedd.common;

import com.lorvevia.ergedd.BabySongApplicationProxy;

public class ApiContants {
    public static final String API_PARAM_VERSION_CODE = "code";
    public static final String API_PARAM_CHANNEL = "channel";
    public static final String API_PARAM_UUID = "uuid";
    public static final String API_PARAM_OS = "os";
    public static final String OS_ANDROID = "3";

    /**
     * Not final, but reassigning it later leaves the token URL unchanged.
     */
    public static String API_URL = "";

    public static final String IQIYI_ACESS_TOKEN_URL; //get爱奇艺token

    // 搜索默认每页返回的条数
    public final static int SEARCH_DEFAULT_LIMIT = 15;

    static {
        API_URL = BabySongApplicationProxy.isEnglish() ? "http://apie.service.example" : "http://api.service.example";
        IQIYI_ACESS_TOKEN_URL = API_URL + "/getIqiyiAccessToken";

    }
}
