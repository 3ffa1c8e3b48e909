/*
 * Serializable holder for a download's network URL, save path and file name, with getters, setters
 * and a toString that lists all three.
 */
package com.melretor.hexin.android.bank.service.update;

import java.io.Serializable;

/**
 * 此类是文件信息的Bean类。
 * 
 */
public class EQSiteInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 网络地址 **/
	private String siteUrl;
	/** 要保存的文件路径 **/
	private String filePath;
	/** 此文件要被保存的文件名。 **/
	private String fileName;

	/**
	 * All three fields start as empty strings, not null, so each getter returns a non-null value
	 * until a setter stores null.
	 */
	public EQSiteInfoBean() {
		this("", "", "");
	}

	private EQSiteInfoBean(String siteUrl, String filePath, String fileName) {
		this.siteUrl = siteUrl;
		this.filePath = filePath;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	@Override
	public String toString() {
		return "EQSiteInfoBean [siteURL=" + siteUrl + ", filePath=" + filePath
				+ ", fileName=" + fileName + "]";
	}

}
