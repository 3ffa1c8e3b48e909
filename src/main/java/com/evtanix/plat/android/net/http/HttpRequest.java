/*
 * Mutable description of one request: its address, method, headers, parameters, body source and
 * gzip flag. Callers fill it in and HttpRequestProcessor reads it. The constructor infers the
 * protocol from the address prefix, and getURI parses the address at send time.
 */
package com.evtanix.plat.android.net.http;

import java.net.URI;
import java.util.HashMap;

import org.apache.http.entity.mime.content.ContentBody;

import unnamed.Logger;

/**
 * 类说明：请求实体类
 */
public class HttpRequest {
	private static final String TAG="Request";
	/**
	 * These are the only method values the processor accepts; any other value produces an
	 * unsupported-method error.
	 */
	public final static int GET = 0;
	public final static int POST = 1;

	/** 基于http协议的请求 */
	public final static String HTTP = "http";
	/** 基于https协议的请求 */
	public final static String HTTPS = "https";
	/** 基于file协议的请求 */
	public final static String FILE = "file";
	/** 表单编码的entity */
	public static final int ENTITY_ENCODED_FORM = 0;
	/** 字符串entity */
	public static final int ENTITY_STRING = 1;
	/** multipart entity */
	public static final int ENTITY_MULTIPART = 2;
	/** entity type */
	public int entityType;
	/** 编码 */
	public String charset = "UTF-8";
	/** 请求方式，0为Get,1为POST方式 */
	public int method = 0;
	/** getURI URI对象 */
	public URI uri;
	/** 请求地址 */
	public String requri;
	/** 协议 */
	public String protocol = "http";

	/** 请求的参数 */
	public HashMap<String, String> params = new HashMap<String, String>();
	/** 请求的头 */
	public HashMap<String, String> headers = new HashMap<String, String>();
	/** MultiPart表单 */
	public HashMap<String, ContentBody> multiParts = new HashMap<String, ContentBody>();
	/** 原始字符串数据 */
	public String rawData;
	/** gzip request */
	public boolean isGzip = true;
	/**
	 * 请求，entity类型为ENTITY_ENCODED_FORM
	 * 
	 * @param requ 请求地址
	 */
	public HttpRequest(String requ) {
		// Delegates with entity type 0, which is ENTITY_ENCODED_FORM.
		this(requ, 0);
	}

	/**
	 * 请求，协议由请求地址的前缀确定
	 * 
	 * @param requri 请求地址
	 * @param type entity的类型
	 */
	public HttpRequest(String requri, int type) {
		this.requri = requri;
		this.entityType = type;
		if (requri.startsWith(HttpRequest.HTTP + ":")) {
			this.protocol = HttpRequest.HTTP;
		} else if (requri.startsWith(HttpRequest.HTTPS + ":")) {
			this.protocol = HttpRequest.HTTPS;
		} else {
		    Logger.d("Request", "Request -> requri error");
		}
	}

	/**
	 * 是否有请求参数
	 * 
	 * @return
	 */
	public boolean hasParams() {
		// Only the params map is counted; headers, multiParts and rawData are ignored.
		return params.size() > 0;
	}

	/**
	 * 生成URI对象
	 * 
	 * @return URI 生成的URI对象，协议不合法时为null
	 */
	public URI getURI() {
		// Both accepted protocols parse requri the same way. If parsing throws, the exception is
		// only logged and the previous uri is returned, which is null if no earlier call
		// succeeded.
		try {
			if (protocol.equals(HttpRequest.HTTP)) {
				uri = new URI(requri);
			} else if (protocol.equals(HttpRequest.HTTPS)) {
				uri = new URI(requri);
			} else {
			    Logger.d("Request", "getURI error");
				// This branch is reached only if protocol was set to something other than http or
				// https after construction.
				return null;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return uri;

	}
}
