package com.lorvevia.ergedd.statistics;

/**
 * The codes of the app's own statistics (MBAgent). Each enum value is sent under its name, e.g.
 * scene sys, event init.
 */
public class StatisBusiness {

    /**
     * The business a log belongs to (p): the system, ads, video (vi) and audio (ai) play time,
     * stalls (delay), VIP, points (credit) and the A/B test (ab).
     */
    public enum Scene {
        sys, ad, vi, ai, delay, vip, credit, ab
    }

    /**
     * What happened (k).
     */
    public enum Event {
        init, duration, v, c, f, vi, video, audio, banner, add, cost, sign
    }

    /**
     * The kind of action (m): view, click, fail, duration.
     */
    public enum Action {
        v, c, f, d
    }

    /**
     * The ad network: Baidu, GDT, and the app's own ads (dd).
     */
    public enum AdType {
        bd, gdt, dd
    }

    /**
     * Where an ad was: the splash, the player banners and the pre-roll.
     */
    public enum AdPosition {
        sp1, vb1, vb2, vp1
    }

    /**
     * How the player came to the video (a of a play report).
     */
    public enum AVSwitch {
        a, d, m
    }

    /**
     * The first level of where a video was opened (l1 of a play report); the album list adds
     * "_" and the category id to va.
     */
    public enum Level1 {
        vm, vc, vs, vh, va
    }

    /**
     * The VIP entry a purchase started from.
     */
    public enum VipPosition {
        vipb3
    }

    /**
     * How a purchase ended.
     */
    public enum VipResult {
        d, t
    }

    /**
     * Why a stall report was sent (ts): the stall ended, the player left for another video, or
     * the player was closed. 0 is no reason, which is never sent.
     */
    public enum Resource {
        BUFF_END(1), EX_AV(2), EXIT(3);

        private final int resource;

        Resource(int resource) {
            this.resource = resource;
        }

        public int getResouce() {
            return resource;
        }
    }
}
