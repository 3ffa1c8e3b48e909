/*
 * Describes a download whose address may be set under three names and whose folder may be set
 * under two. getUrl and getSavePath return the first non-null of these, so callers need not know
 * which setter was used.
 */
package com.evtanix.android.bank.update;

public class EQSiteInfoBean {
    private java.lang.String savePath;
    private String fileName;
    private java.lang.String url;
    private java.lang.String filePath;
    private java.lang.String rawUrl;
    private java.lang.String downloadUrl;
    public String getFileName() { return fileName; }
    /** The file's address, under whichever name the caller gave it. */
    public java.lang.String getUrl() { return url != null ? url : rawUrl != null ? rawUrl : downloadUrl; }
    /**
     * savePath wins over filePath; with only filePath set to /data/x the result is /data/x, and
     * with neither set it is null, which makes isValid false.
     */
    public java.lang.String getSavePath() { return savePath != null ? savePath : filePath; }
    /** Whether the download has an address, a folder and a file name. */
    public boolean isValid() { return getUrl() != null && getSavePath() != null && fileName != null; }
    public void setDownloadUrl(java.lang.String downloadUrl) { this.downloadUrl = downloadUrl; }
    public void setFileName(java.lang.String fileName) { this.fileName = fileName; }
    public void setFilePath(java.lang.String filePath) { this.filePath = filePath; }
    public void setRawUrl(java.lang.String rawUrl) { this.rawUrl = rawUrl; }
    public void setSavePath(java.lang.String savePath) { this.savePath = savePath; }
    public void setUrl(java.lang.String url) { this.url = url; }
}
