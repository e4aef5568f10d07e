/*
 * Assembles event text for each statistics scene as key=value pairs joined by '&', then passes it
 * with a scene, event and action to the MBAgent singleton, which URL-encodes and uploads it. Apart
 * from statisAppInit, each method catches, prints and drops any exception thrown while building,
 * so a failed report never reaches the caller. Positions and durations are divided by 1000 with
 * truncation. statisBufferInfo alone works asynchronously, resolving the resource host's IP off
 * the main thread before sending.
 */
package com.lorvevia.ergedd.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 统计事件参数组装
 */
public class StaticsEventUtil {

    /**
     * The al pair is added only when the competitor list is non-empty; otherwise the event text is
     * empty.
     */
    public static void statisAppInit() {
        StringBuilder builder = new StringBuilder();
        String competitors = DeviceUtils.getCompetitorList();
        if (!TextUtils.isEmpty(competitors)) {
            builder.append("al=");
            builder.append(competitors);
        }
        MBAgent.getInstance().onEvent(
                StatisBusiness.Scene.sys
                , StatisBusiness.Event.init
                , null
                , builder.toString());
    }

    public static void statisAppDelay() {
        try {
            Application application = BabySongApplicationProxy.getApplication();
            if (application == null) {
                return;
            }
            // Milliseconds since the App recorded its start. The cast throws if the application is
            // not an App, and the catch absorbs that. Example: 2750 ms becomes v=2 after integer
            // division.
            Long launchEnd = (System.currentTimeMillis() - ((App) application).getAppStartTime());
            StringBuilder builder = new StringBuilder();
            builder.append("v=" + launchEnd / 1000);
            // b is the battery level from DeviceUtils, appended as returned.
            builder.append("&b=" + DeviceUtils.getBatteryLevel());
            String dr = "";
            User user = User.getCurrent();
            // vip carries the uid only for a current VIP user whose uid is non-empty.
            if (user != null && user.isVip()) {
                dr = user.getUid();
            }
            if (!TextUtils.isEmpty(dr)) {
                builder.append("&vip=" + dr);
            }
            MBAgent.getInstance().onEvent(
                    StatisBusiness.Scene.sys
                    , StatisBusiness.Event.duration
                    , StatisBusiness.Action.d
                    , builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 音视频播放时长统计
     */
    public static void statisAVInfo(Object mode) {
        // Null returns at once; PlayReport selects the vi scene and PlayReportAudio the ai scene.
        if (mode == null) {
            return;
        }
        try {
            StatisBusiness.Scene scene = null;
            StatisBusiness.Action action = StatisBusiness.Action.d;
            StringBuilder builder = new StringBuilder();
            if (mode instanceof PlayReport) {
                scene = StatisBusiness.Scene.vi;
                builder.append("v=");
                // End position and duration are divided by 1000 with truncation, so 65400 becomes
                // 65.
                builder.append((((PlayReport) mode).getEnd_position()) / 1000);
                builder.append("&tv=");
                builder.append(((PlayReport) mode).getVideo_id());
                builder.append("&tt=");
                builder.append(((PlayReport) mode).getDuration() / 1000);
                // Source fields come from the shared SourceManager report and are read at send
                // time, so they reflect whatever was last stored there.
                String l1 = SourceManager.getInstance().getReport().getL1();
                String l2 = SourceManager.getInstance().getReport().getL2();
                String l3 = SourceManager.getInstance().getReport().getL3();
                StatisBusiness.AVSwitch aSwitch = SourceManager.getInstance().getReport().getA();
                // l2, l3 and a are nested under l1: with an empty l1, none of the source fields
                // are sent even if the others are set.
                if (!TextUtils.isEmpty(l1)) {
                    builder.append("&l1=");
                    builder.append(l1);
                    if (!TextUtils.isEmpty(l2)) {
                        builder.append("&l2=");
                        builder.append(l2);
                    }
                    if (!TextUtils.isEmpty(l3)) {
                        builder.append("&l3=");
                        builder.append(l3);
                    }
                    if (aSwitch != null) {
                        builder.append("&a=");
                        builder.append(aSwitch);
                    }
                }
            } else if (mode instanceof PlayReportAudio) {
                scene = StatisBusiness.Scene.ai;
                builder.append("v=");
                builder.append((((PlayReportAudio) mode).getEnd_position()) / 1000);
                builder.append("&tv=");
                builder.append(((PlayReportAudio) mode).getAudio_id());
                builder.append("&tt=");
                builder.append(((PlayReportAudio) mode).getDuration() / 1000);
            }
            MBAgent.getInstance().onEvent(
                    scene
                    , StatisBusiness.Event.duration
                    , action
                    , builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 广告时长统计
     */
    public static void statisADInfo(Object mode, StatisBusiness.Event event) {
        if (mode == null) {
            return;
        }
        try {
            StatisBusiness.Scene scene = null;
            StatisBusiness.Action action = StatisBusiness.Action.d;
            StringBuilder builder = new StringBuilder();
            // Only a PlayReport fills the text; the event comes from the caller.
            if (mode instanceof PlayReport) {
                scene = StatisBusiness.Scene.ad;
                builder.append("v=");
                builder.append(((PlayReport) mode).getEnd_position() / 1000);
                builder.append("&tv=");
                builder.append(((PlayReport) mode).getVideo_id());
                builder.append("&tt=");
                builder.append(((PlayReport) mode).getDuration() / 1000);
            }
            MBAgent.getInstance().onEvent(
                    scene
                    , event
                    , action
                    , builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent calls copy reports one at a time. isCanReport must run first
     * because it computes buffer_time, which the copy then reads. A null report, or a stall of
     * 3000 ms or less, returns without work.
     */
    public static synchronized void statisBufferInfo(BufferReport report, StatisBusiness.Event event) {
        try {
            if (report == null || !report.isCanReport()) {
                return;
            }
            // The values written into the text come from this copy, so later changes to the live
            // report do not alter them.
            BufferReport reportCopy = new BufferReport();
            reportCopy.setId(report.getId());
            reportCopy.setTs(report.getTs());
            reportCopy.setStartBufferTime(report.getStartBufferTime());
            reportCopy.setEndBufferTime(report.getEndBufferTime());
            reportCopy.setCurrent_position(report.getCurrent_position());
            reportCopy.setCurrentResource(report.getCurrentResource());
            reportCopy.setBuffer_time(report.getBuffer_time());

            final StatisBusiness.Scene scene = StatisBusiness.Scene.delay;
            final StatisBusiness.Action action = StatisBusiness.Action.v;
            final StringBuilder builder = new StringBuilder();
            // The host is taken from the resource URL. getIP runs on an io scheduler thread, and
            // its result is handled on the Android main thread.
            final String domain = AppUtils.getDomain(reportCopy.getCurrentResource());
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // Emits one value and then completes, so the consumer runs once per call.
                    emitter.onNext(AppUtils.getIP(domain));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String ip) throws Exception {
                            if (reportCopy != null) { //一般是在记录起点,应该不会出现空,打个条件屏蔽一下
                                reportCopy.setIp(ip);
                                long bufferingTime = report.getBuffer_time();
                                int ts = report.getTs();
                                // The threshold is checked again on the live report, and a zero ts
                                // suppresses the send. Example: position 125000 and buffer 4500
                                // with ts 2 give tv=125, td=4 and ts=2.
                                if (bufferingTime > 3 * 1000 && ts != 0) {
                                    builder.append("v=").append(reportCopy.getId());
                                    // dr, the video source read from Preferences, is added only
                                    // for the video event.
                                    if (event == StatisBusiness.Event.video) {
                                        builder.append("&dr=").append(reportCopy.getDr());
                                    }
                                    builder.append("&tv=").append(reportCopy.getCurrent_position() / 1000)
                                            .append("&td=").append(reportCopy.getBuffer_time() / 1000)
                                            .append("&ti=").append(reportCopy.getIp())
                                            .append("&ts=").append(reportCopy.getTs());
                                    MBAgent.getInstance().onEvent(
                                            scene
                                            , event
                                            , action
                                            , builder.toString());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 广告动作
     */
    public static void statisAdActionInfo(String id, StatisBusiness.AdType adType, StatisBusiness.AdPosition adPosition,
            StatisBusiness.Event event, StatisBusiness.Action action) {
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.ad;
            StringBuilder builder = new StringBuilder();
            builder.append("v=");
            // v is the ad position and t the ad type, both appended through StringBuilder's string
            // conversion; i is added only when the id is non-empty.
            builder.append(adPosition);
            builder.append("&t=");
            builder.append(adType);
            if (!TextUtils.isEmpty(id)) {
                builder.append("&i=").append(id);
            }
            MBAgent.getInstance().onEvent(
                    scene
                    , event
                    , action
                    , builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会员动作
     */
    public static void statisVipInfo() {
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.vip;
            StatisBusiness.Event event = StatisBusiness.Event.banner;
            StatisBusiness.Action action = StatisBusiness.Action.c;

            // Values come from the shared VipSourceManager report as it stands at call time; l2
            // and la are added only when present.
            StatisBusiness.VipPosition vipPosition = VipSourceManager.getInstance().getReport().getL1();
            String l2 = VipSourceManager.getInstance().getReport().getL2();
            StatisBusiness.VipResult vipResult = VipSourceManager.getInstance().getReport().getLa();

            StringBuilder builder = new StringBuilder();
            builder.append("l1=");
            builder.append(vipPosition);
            if (!TextUtils.isEmpty(l2)) {
                builder.append("&l2=").append(l2);
            }
            if (vipResult != null) {
                builder.append("&la=").append(vipResult);
            }
            MBAgent.getInstance().onEvent(
                    scene
                    , event
                    , action
                    , builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends v set to abType with the init event and no action.
     */
    public static void statisABTest(String abType) {
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.ab;
            StatisBusiness.Event event = StatisBusiness.Event.init;
            MBAgent.getInstance().onEvent(
                    scene
                    , event
                    , null
                    , "v=" + abType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * e always becomes v, and v becomes tv only when non-empty; the event comes from the caller
     * and the action is fixed.
     */
    public static void statisCredit(String e, String v, StatisBusiness.Event event) {
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.credit;
            StatisBusiness.Action action = StatisBusiness.Action.c;
            StringBuilder builder = new StringBuilder();
            builder.append("v=");
            builder.append(e);
            if (!TextUtils.isEmpty(v)) {
                builder.append("&tv=");
                builder.append(v);
            }
            MBAgent.getInstance().onEvent(
                    scene
                    , event
                    , action
                    , builder.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
