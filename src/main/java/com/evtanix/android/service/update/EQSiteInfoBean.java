/*
 * Holds a download's details as four strings: the URL, a target directory and file name, and an
 * MD5 value. Setters store the text as passed and getters return it unchanged; nothing here
 * downloads a file or checks its MD5.
 */
package com.evtanix.android.service.update;

public class EQSiteInfoBean {
    private String downloadUrl;
    private String fileDir;
    private String fileName;
    private String md5;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String text) {
        this.downloadUrl = text;
    }

    public void setFileDir(String text) {
        this.fileDir = text;
    }

    public void setFileName(String text) {
        this.fileName = text;
    }

    public void setMd5(String text) {
        this.md5 = text;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }
}
