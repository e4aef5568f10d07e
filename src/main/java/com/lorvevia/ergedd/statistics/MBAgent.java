/*
 * Sends one statistics event at a time by flattening a shared EventParam into a query string,
 * appending it to a fixed base URL and enqueuing it through Api.statis().uploadStatic.
 * EventConfBuilder.create must run first: it gathers device id, version name, channel, model and
 * network type and installs a fresh EventParam on the singleton. onEvent then overwrites that same
 * object's scene, event, action, text, time and network type before splitProperty reads its fields
 * back by reflection, so all events share one mutable parameter object.
 */
package com.lorvevia.ergedd.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Network;
import com.brironix.ergedd.api.Api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 统计事件上报：参数拼接在URL上后上传
 */
public class MBAgent {
    private static final String TAG = "MBAgent";

    /**
     * Holder whose static initializer builds the single agent when getInstance first touches it.
     */
    public static class Inner {
        public static MBAgent agent = new MBAgent();
    }

    private String baseUrl = "https://api.stats.example/api/v1/log?";
    /**
     * Null until EventConfBuilder.create installs one; every event reuses it.
     */
    private EventParam eventParam;

    public static MBAgent getInstance() {
        return Inner.agent;
    }

    public EventParam getEventParam() {
        return eventParam;
    }

    public void setEventParam(EventParam parm) {
        this.eventParam = parm;
    }

    /**
     * Synchronized because it writes fields of the shared eventParam and then serializes them;
     * without the lock, another thread could mix its scene or text into this URL. If eventParam is
     * still null, the exception is caught and printed and the event is dropped.
     */
    public synchronized void onEvent(StatisBusiness.Scene scene, StatisBusiness.Event event,
            StatisBusiness.Action action, String eventText) {
        try {
            eventParam.p = scene;
            eventParam.k = event;
            eventParam.m = action;
            eventParam.setE(eventText);
            eventParam.setT(System.currentTimeMillis());
            // Network type is refreshed per event, since it may differ from the value captured at
            // init.
            eventParam.getCommonInfo().setN(NetStateUtils.getNetWorkStatusInfo(eventParam.context).getmType());
            String url = baseUrl + eventParam.splitProperty();
            Log.d(TAG, "最终拼接：" + url);
            pushServer(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pushServer(String url) {
        // When offline the URL is discarded; nothing is queued or retried.
        if (Network.isConnected(eventParam.context)) {
            Api.statis().uploadStatic(url).enqueue(new BaseApiListener<JSONObject>() {
                @Override
                protected void onApiSuccess(JSONObject data) {
                    Log.d(TAG, "上报成功");
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    Log.d(TAG, "上报失败" + errorMessage.getMessage().toString());
                }
            });
        }
    }

    public static class EventConfBuilder {
        private EventParam parm = new EventParam();

        public EventConfBuilder(Context context) {
            parm.context = context;
        }

        /**
         *  @param scene log业务
         */
        public EventConfBuilder setP(StatisBusiness.Scene scene) {
            parm.p = scene;
            return this;
        }

        /**
         * Returns the singleton rather than a new agent; each call replaces its EventParam with
         * this builder's one.
         */
        public MBAgent create() {
            MBAgent agent = MBAgent.getInstance();
            initParam();
            agent.setEventParam(parm);
            return agent;
        }

        private void initParam() {
            CommonInfo commonInfo = new CommonInfo();
            commonInfo.setD(DeviceUtils.getDeviceId(parm.context));
            commonInfo.setV(ChannelUtil.getVersionName(parm.context));
            commonInfo.setC(ChannelUtil.getChannel(parm.context));
            commonInfo.setO(DeviceUtils.getDeviceModel());
            commonInfo.setN(NetStateUtils.getNetWorkStatusInfo(parm.context).getmType());
            parm.setCommonInfo(commonInfo);
            Log.i(TAG, "统计上报公共参数装配成功:" + commonInfo.toString());
        }
    }

    /**
     * 字段名即上报参数名（通过反射读取）
     */
    public static class EventParam {
        @com.lorvevia.ergedd.statistics.Transient
        private Context context;
        private StatisBusiness.Scene p;
        private StatisBusiness.Event k;
        private StatisBusiness.Action m;
        private Long t;
        private String e;
        private CommonInfo commonInfo; //公共参数

        public void setT(Long t) {
            this.t = t;
        }

        public void setCommonInfo(CommonInfo commonInfo) {
            this.commonInfo = commonInfo;
        }

        public CommonInfo getCommonInfo() {
            return commonInfo;
        }

        /**
         * Null or empty text returns before encoding. Encoding lets the caller's pairs travel as
         * one value: v=3&b=80 becomes v%3D3%26b%3D80.
         */
        public void setE(String eventText) {
            try {
                if (TextUtils.isEmpty(eventText)) {
                    return;
                }
                this.e = URLEncoder.encode(eventText, "UTF-8");
                Log.d(TAG, "e未编码值：" + eventText.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Walks the reflected field map in TreeMap key order, skips null values and joins the rest
         * as key=value with '&'. Example: a=1, b=null, c=2 builds a=1&c=2&, and cutting the last
         * '&' gives a=1&c=2; an all-null map gives an empty string.
         */
        public String splitProperty() {
            String eventParm = "";
            TreeMap<String, Object> propmap = ReflectUtil.sensorDataList(this);
            for (Map.Entry<String, Object> entry : propmap.entrySet()) {
                if (entry.getValue() != null) {
                    Log.d(TAG, entry.getKey() + "=" + entry.getValue()+"\n");
                    eventParm += entry.getKey() + "=" + entry.getValue() + "&";
                }
            }
            if (!TextUtils.isEmpty(eventParm)) {
                eventParm = eventParm.substring(0, eventParm.length() - 1);
            }
            return eventParm;
        }
    }
}
