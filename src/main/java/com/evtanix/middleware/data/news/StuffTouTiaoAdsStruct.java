/*
 * Defines a serializable third-party ad item for the news feed, extending BaseAdItemForQs with
 * public title, link, image URL, source name and click URL fields plus a visibility flag that
 * starts true.
 */
package com.evtanix.middleware.data.news;

import com.evtanix.android.component.ad.BaseAdItemForQs;

import java.io.Serializable;

import unnamed.NewsStuffBase;

/**
 * 新闻资讯--第三方广告
 */
public class StuffTouTiaoAdsStruct extends NewsStuffBase {


    /**
     * Fields are public, so callers can read and write them without the accessors; sourceName and
     * clickUrl have no accessors at all.
     */
    public static class TouTiaoAdModel extends BaseAdItemForQs implements Serializable{

        private static final long serialVersionUID = 1L;

        public String title;
        public String link;
        public String imageUrl;
        public String sourceName;
        public String clickUrl;
        /**
         * Starts true and has no setter here, so it changes only through a direct field write.
         */
        public boolean visible = true;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
