/*
 * Holds the wallet page as read from the server: one list of benefit entries, each a name and a
 * detail, and one list of products, each with its prices and labels kept as the server's strings.
 * Nothing here parses or checks the values. The lists have no default, so each stays null unless
 * the answer fills it.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * The wallet page: the VIP benefits (action) and the products on sale (price).
 */
public class ActivityInfo {
    private List<ActivityContent> action;
    private List<PriceContent> price;

    public List<ActivityContent> getAction() {
        return action;
    }

    public List<PriceContent> getPrice() {
        return price;
    }

    public static class ActivityContent {
        private String name;
        private String detail;

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * A product. is_contract "1" means it renews itself; selected is local, for the order list.
     */
    public static class PriceContent {
        private String productid;
        private String productname;
        /**
         * The price is text; any sum or comparison needs the caller to parse it first.
         */
        private String price;
        private String dur;
        private String is_contract;
        /**
         * The *_view fields are labels ready for display, kept apart from the raw price so the two
         * can differ.
         */
        private String cost_view;
        private String price_view;
        private String price_month_view;
        private boolean selected;

        public String getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getPrice() {
            return price;
        }

        public String getDur() {
            return dur;
        }

        /**
         * This is text, not a boolean, so a test for renewal must compare it with "1".
         */
        public String getIs_contract() {
            return is_contract;
        }

        public String getCost_view() {
            return cost_view;
        }

        public String getPrice_view() {
            return price_view;
        }

        public String getPrice_month_view() {
            return price_month_view;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Only this product changes; keeping a single product selected is up to whoever owns the
         * list.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
