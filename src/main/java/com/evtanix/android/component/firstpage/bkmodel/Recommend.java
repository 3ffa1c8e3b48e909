/*
 * Holds the parsed stock-talk recommendation payload as three optional parts, each a nested class
 * with read-only getters. No code here sets the fields, so a part or value absent from the JSON
 * stays null, or 0 for the counts, and callers must check each part before use.
 */
package com.evtanix.android.component.firstpage.bkmodel;

/** The first page's stock-talk recommendations (read from the server's JSON by Gson): the user's followed rooms, a promoted page and a promoted article list. */
public class Recommend {
    /**
     * Each field name doubles as the JSON key that Gson matches under its default naming, so
     * renaming a field leaves it unfilled unless the key changes too.
     */
    private MyAttention mylikes;
    private Promote promote;
    private ArtPromote artPromote;

    public MyAttention getMylikes() {
        return mylikes;
    }

    public Promote getPromote() {
        return promote;
    }

    public ArtPromote getArtPromote() {
        return artPromote;
    }

    /** The rooms the user follows: their cover and how many were updated. */
    public static class MyAttention {
        private String img;
        /**
         * Count of followed rooms that were updated; 0 when the JSON omits it.
         */
        private int num;

        public String getImg() {
            return img;
        }

        public int getNum() {
            return num;
        }
    }

    public static class Promote {
        private String img;
        private String title;
        private String icon;
        private String summary;
        private String type;
        private String url;
        private String iconurl;

        public String getUrl() {
            return url;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getSummary() {
            return summary;
        }

        public String getType() {
            return type;
        }
    }

    public static class ArtPromote {
        private String title;
        private String[] avatar;
        private int num;
        private String type;
        private String url;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the array itself, so a caller that writes into it changes this object as well.
         */
        public String[] getAvatar() {
            return avatar;
        }

        public int getNum() {
            return num;
        }

        public String getType() {
            return type;
        }
    }
}
