package com.lorvevia.ergedd.data;

/**
 * App settings from the server. The *UseAccount fields name the ad network of each slot (empty:
 * none) and the *UseAccountId fields its slot id; callers read them directly.
 */
public class AppConfig {
    public String splashUseAccount;
    public String splashUseAccountId;
    public String bannerUseAccount;
    public String bannerUseAccountId;
    public String bannerUseAccount1;
    public String bannerUseAccount1Id;
    public String bannerUseAccount2;
    public String bannerUseAccount2Id;
    public String nativeUseAccount;
    public String nativeUseAccountId;
    public String rewardUseAccount;
    public String rewardUseAccountId;
    private String wechat_url;
    private String wechat_slogan;

    public String getWechat_url() {
        return wechat_url;
    }

    public String getWechat_slogan() {
        return wechat_slogan;
    }
}
