/*
 * Holds the cards of one self-stock news tab as private fields read through getters. Only the
 * nested InnerDataModel carries data; the outer class has no members of its own.
 */
package com.evtanix.android.component.zx.zixuanzx;

/** The self-stock news of one tab (important news, research reports, announcements). */
public class ZiXuanDataModel {

    /** One news card: the item, its stock with the stock's quote, and its tags. */
    public static class InnerDataModel {
        private String seq;
        private String title;
        private String ctime;
        /**
         * False by default, as a Java boolean field is, until setRead marks the card.
         */
        private boolean read;
        private String stockName;
        private String stockCode;
        private String stockMarketId;
        private String zxInfo;
        /**
         * The stock's quote, kept as one unparsed string; nothing here turns it into numbers.
         */
        private String hqDataString;
        private String nature;
        /**
         * The card's tags; getType hands out this same array, not a copy, so a caller that changes
         * an element changes the card.
         */
        private String[] type;
        private String trend;
        private String level;
        private String importance;
        private String priceTop;

        public String getSeq() {
            return seq;
        }

        public String getTitle() {
            return title;
        }

        public String getCtime() {
            return ctime;
        }

        public boolean isRead() {
            return read;
        }

        /**
         * The card's only setter: every other field can be read here but not changed.
         */
        public void setRead(boolean read) {
            this.read = read;
        }

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockMarketId() {
            return stockMarketId;
        }

        public String getZxInfo() {
            return zxInfo;
        }

        public String getHqDataString() {
            return hqDataString;
        }

        public String getNature() {
            return nature;
        }

        public String[] getType() {
            return type;
        }

        public String getTrend() {
            return trend;
        }

        public String getLevel() {
            return level;
        }

        public String getImportance() {
            return importance;
        }

        public String getPriceTop() {
            return priceTop;
        }
    }
}
