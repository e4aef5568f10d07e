/*
 * Data holder for a rule made of three parts, each an int type plus an extra object: rt with a
 * list of ids, rc with location limits and a show setting, and ra with a URL. Apart from id, no
 * field has a setter, so nothing in this class assigns them.
 */
package com.lorvevia.ergedd.cooperate;

import java.util.List;

public class RuleBean {

    private String id;
    private int rt_type;
    private RuleObj rt_ext;
    private int rc_type;
    private RuleExtra rc_ext;
    private int ra_type;
    private RuleAction ra_ext;

    public RuleBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRt_type() {
        return rt_type;
    }

    public RuleObj getRt_ext() {
        return rt_ext;
    }

    public int getRc_type() {
        return rc_type;
    }

    public RuleExtra getRc_ext() {
        return rc_ext;
    }

    public int getRa_type() {
        return ra_type;
    }

    public RuleAction getRa_ext() {
        return ra_ext;
    }

    @Override
    public String toString() {
        // Nested objects are printed with Object's default toString, since none of the inner
        // classes overrides it.
        return "RuleBean{" +
                "id='" + id + '\'' +
                ", rt_type=" + rt_type +
                ", rt_ext=" + rt_ext +
                ", rc_type=" + rc_type +
                ", rc_ext=" + rc_ext +
                ", ra_type=" + ra_type +
                ", ra_ext=" + ra_ext +
                '}';
    }

    /**
     * The inner classes are not static, so creating one needs an enclosing RuleBean instance.
     */
    class RuleObj {

        private List<Integer> ids;

        public List<Integer> getIds() {
            return ids;
        }
    }


    /**
     * Reached only through RuleExtra's limit field; its lbs_c list holds RuleLocation entries.
     */
    class RuleLimt {

        private List<RuleLocation> lbs_c;

        public List<RuleLocation> getLbs_c() {
            return lbs_c;
        }
    }

    class RuleLocation {

        private float km;
        private double lon;
        private double lat;

        public float getKm() {
            return km;
        }

        public double getLon() {
            return lon;
        }

        public double getLat() {
            return lat;
        }
    }

    class RuleShow {

        private int free;

        public int getFree() {
            return free;
        }
    }

    class RuleExtra {

        private RuleLimt limit;

        private RuleShow show;

        public RuleLimt getLimit() {
            return limit;
        }

        public RuleShow getShow() {
            return show;
        }
    }

    class RuleAction {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
