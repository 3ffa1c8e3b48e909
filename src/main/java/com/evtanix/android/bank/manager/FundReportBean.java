/*
 * Carries five strings between components: writeToParcel writes them in a fixed order, and CREATOR
 * rebuilds the object through the private Parcel constructor, which reads them back in that same
 * order into the five-argument constructor.
 */
package com.evtanix.android.bank.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One report of a fund (a PDF): its address, title, publishing time and size; handed between the
 * report list and the download page as a Parcelable.
 */
public class FundReportBean implements Parcelable {
    private String rawURL;
    private String title;
    private String uid;
    private String pubtime;
    private String filesize;

    /**
     * Leaves every field null; Parcel writes and reads null strings, so such an object can still
     * cross a Parcel.
     */
    public FundReportBean() {
    }

    public FundReportBean(String rawURL, String title, String uid, String pubtime, String filesize) {
        this.rawURL = rawURL;
        this.title = title;
        this.uid = uid;
        this.pubtime = pubtime;
        this.filesize = filesize;
    }

    private FundReportBean(Parcel in) {
        // The reads run in the order writeToParcel writes (rawURL, title, uid, pubtime, filesize),
        // so a field added, removed or moved on one side must change on the other, or values land
        // in the wrong fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getFilesize() { return filesize; }
    public String getPubtime() { return pubtime; }
    public String getRawURL() { return rawURL; }
    public String getTitle() { return title; }
    public String getUid() { return uid; }
    public void setFilesize(String filesize) { this.filesize = filesize; }
    public void setPubtime(String pubtime) { this.pubtime = pubtime; }
    public void setRawURL(String rawURL) { this.rawURL = rawURL; }
    public void setTitle(String title) { this.title = title; }
    public void setUid(String uid) { this.uid = uid; }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawURL);
        dest.writeString(title);
        dest.writeString(uid);
        dest.writeString(pubtime);
        dest.writeString(filesize);
    }

    /**
     * Android looks for a static field with this name to rebuild the object from a Parcel.
     */
    public static final Creator<FundReportBean> CREATOR = new Creator<FundReportBean>() {
        @Override
        public FundReportBean createFromParcel(Parcel in) {
            return new FundReportBean(in);
        }

        @Override
        public FundReportBean[] newArray(int size) {
            return new FundReportBean[size];
        }
    };
}
