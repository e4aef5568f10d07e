package com.lorvevia.ergedd.common;

public class Constants {
    /**
     * Ad networks as the server's app config names them for each ad slot.
     */
    public static final String AD_USE_ACCOUNT_BAIDU = "baidu";
    public static final String AD_USE_ACCOUNT_TENCENT = "gdt";
    public static final String AD_USE_ACCOUNT_CSJ = "csj";

    /**
     * Stored as the last reviewed time stamp once the user rated the app or asked not to be asked
     * again.
     */
    public static final long REVIEW_STATUS_REVIEWED = -1L;

    // Web pages of the service, on the app's own web site as SettingActivity's about and
    // cooperation pages are; and the app offered on exit, whose address is not known here, so it
    // stays empty.
    public static final String USER_AGREEMENT_URL = "http://www.kidsongs.example/home/user-agreement";
    public static final String AGREEMENT_URL = "http://www.kidsongs.example/home/vip-agreement";
    public static final String RENEW_URL = "http://www.kidsongs.example/home/renew";
    public static final String RENEW_AGREEMENT_URL = "http://www.kidsongs.example/home/renew-agreement";
    public static final String QUESTION_URL = "http://www.kidsongs.example/home/question";
    public static final String FEEDBACK_URL = "http://www.kidsongs.example/home/feedback";
    public static final String RULE_URL = "http://www.kidsongs.example/home/integral-rule";
    public static final String QQTUSEHUA_PACKAGE_NAME = "";
    public static final String QQTUSEHUA_SCHEME = "";
}
