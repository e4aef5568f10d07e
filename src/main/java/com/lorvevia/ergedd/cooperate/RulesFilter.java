package com.lorvevia.ergedd.cooperate;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;

/**
 * Finds the partner rule (RuleBean, kept in the preferences by getRules) that applies to an
 * album: the first rule whose target type is the one asked for and whose target ids hold the
 * album. The rules are read anew on each call, so stored changes apply at once.
 */
public class RulesFilter {
    private static RulesFilter sInstance;

    /**
     * What a rule targets, with its rt_type.
     */
    public enum Type {
        VIDEO(1);

        private final int rtType;

        Type(int rtType) {
            this.rtType = rtType;
        }
    }

    public static synchronized RulesFilter getInstance() {
        if (sInstance == null) {
            sInstance = new RulesFilter();
        }
        return sInstance;
    }

    /**
     * The rule for the album, or null when none applies.
     */
    public Rule getRule(int albumId, Type type) {
        for (RuleBean bean : Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getKeptRules()) {
            RuleBean.RuleObj target = bean.getRt_ext();
            if (bean.getRt_type() == type.rtType && target != null && target.getIds() != null
                    && target.getIds().contains(albumId)) {
                return new Rule(bean);
            }
        }
        return null;
    }

    /**
     * A rule as the album screens use it: the first getFree() episodes are open and the rest stay
     * locked until the rule's id is unlocked (Preferences.getUnlockRulesStatus); ra_type 1
     * unlocks on the partner page at getUrl().
     */
    public static class Rule {
        private final RuleBean mBean;

        Rule(RuleBean bean) {
            mBean = bean;
        }

        public String getId() {
            return mBean.getId();
        }

        /**
         * How many episodes are free; 0 when the rule gives no number.
         */
        public int getFree() {
            RuleBean.RuleExtra extra = mBean.getRc_ext();
            return extra == null || extra.getShow() == null ? 0 : extra.getShow().getFree();
        }

        public int getRa_type() {
            return mBean.getRa_type();
        }

        public String getUrl() {
            RuleBean.RuleAction action = mBean.getRa_ext();
            return action == null ? null : action.getUrl();
        }

        @Override
        public String toString() {
            return mBean.toString();
        }
    }
}
