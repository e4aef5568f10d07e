/*
 * Keeps a static ConfigParam holding a Context and, on init, hands it to MBAgent.EventConfBuilder
 * so the shared event parameters get their common fields. Callers need new
 * ConfigBuilder(context).create() before init(); create stores the config on the single instance.
 */
package com.lorvevia.ergedd.statistics;

import android.content.Context;

/**
 * 1.初始化配置
 * 2.参数装配
 * 3.公共参数
 */
public class StatisSDK {

    public static class ConfigParam {
        public Context context;
    }

    public static class ConfigBuilder {
        private ConfigParam configParam = new ConfigParam();

        public ConfigBuilder(Context context) {
            configParam.context = context;
        }

        public StatisSDK create() {
            StatisSDK statisSDK = StatisSDK.getInstance();
            statisSDK.setConfig(configParam);
            return statisSDK;
        }
    }


    /**
     * Static, so the config is shared by the whole process rather than tied to one instance.
     */
    private static ConfigParam config;
    private static volatile StatisSDK instance;

    public void setConfig(ConfigParam configParam) {
        config = configParam;
    }

    public static StatisSDK getInstance() {
        if (instance == null) {
            synchronized (StatisSDK.class) {
                if (instance == null) {
                    instance = new StatisSDK();
                }
            }
        }
        return instance;
    }

    private StatisSDK() {
    }


    /**
     * Without a prior setConfig this returns silently and MBAgent keeps no EventParam; exceptions
     * from building common info are printed and swallowed.
     */
    public void init() {
        try {
            if (config == null) {
                return;
            }
            new MBAgent.EventConfBuilder(config.context).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
