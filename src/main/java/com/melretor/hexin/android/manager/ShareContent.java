/*
 * Bundles the title, description, link, image and extra text for one share action as public
 * fields, with a setter for the bitmap.
 */
package com.melretor.hexin.android.manager;

import android.graphics.Bitmap;

public class ShareContent {
    public String title;// 分享标题
    public String description;// 分享描述
    public String url; // 分享连接
    public Bitmap bitMap; // 位图
    public String extInfo;// 扩展信息

    public void setBitmap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }
}
