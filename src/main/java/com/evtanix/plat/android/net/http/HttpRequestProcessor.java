/*
 * Runs HttpRequest objects in the background with Apache HttpClient and reports the outcome to an
 * HttpRequestListener. execute queues a task on a small bounded pool. That task picks a client by
 * protocol: the shared or a per-call client for http, and the HttpsClientBuilder client for https.
 * Then get or post builds the request, and processResponse reads the body, undoing gzip, and
 * extracts the charset. Listener callbacks run on a pool thread, not on the caller's thread.
 * getResponseWithRequest is a synchronous POST that returns the raw response, and getCookie reads
 * the shared client's cookies.
 */
package com.evtanix.plat.android.net.http;

import android.annotation.SuppressLint;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.Logger;

/**
 * 类说明：请求处理
 */
@SuppressLint("NewApi")
public class HttpRequestProcessor {
	/**
	 * Both timeouts are 10 seconds and apply only to the per-call client built in executeHttp. A
	 * supplied client or the https client keeps its own settings.
	 */
	public static final int CONNECTION_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 10 * 1000;
	/**
	 * Requests first go to 3 core threads and then to a queue of 20. Only when that queue is full
	 * does the pool grow to 5 threads.
	 */
	public static final int COUNT_HTTP_THREAD = 3;//普通后台请求线程池正常容量
	public static final int MAX_COUNT_HTTP_THREAD = 5;//普通后台请求线程池最大容量
	private ThreadPoolExecutor mThreadPoolExecutor;
	/**
	 * Optional shared client. When it is set, every http request reuses it and its cookies, and it
	 * is never shut down here.
	 */
	private DefaultHttpClient singleHttpClient;

	public HttpRequestProcessor() {
		initThreadPoor();
	}

	public HttpRequestProcessor(DefaultHttpClient client) {
		this.singleHttpClient = client;
		initThreadPoor();
	}

	private void initThreadPoor() {
		// Both branches build the same pool. Only above FROYO do idle core threads also expire
		// after 60 seconds, since allowCoreThreadTimeOut exists from the next API level on.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO ){
			// With 5 threads busy and 20 tasks waiting, a new task evicts the oldest waiting one
			// under DiscardOldestPolicy. That request never runs and its listener is never called.
			mThreadPoolExecutor = new ThreadPoolExecutor(
					COUNT_HTTP_THREAD, 
					MAX_COUNT_HTTP_THREAD, 
					60,
					TimeUnit.SECONDS, 
					new ArrayBlockingQueue<Runnable>(20), 
					new ThreadPoolExecutor.DiscardOldestPolicy());
			mThreadPoolExecutor.allowCoreThreadTimeOut(true);
		}else {
			mThreadPoolExecutor = new ThreadPoolExecutor(
					COUNT_HTTP_THREAD, 
					MAX_COUNT_HTTP_THREAD, 
					60,
					TimeUnit.SECONDS, 
					new ArrayBlockingQueue<Runnable>(20), 
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}

	public void execute(final HttpRequest request,
			final HttpRequestListener listener) {
		// Null arguments are dropped silently, with no callback.
		if (request == null || listener == null) {
			return;
		}

		mThreadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The dispatch reads request.protocol as set by the HttpRequest constructor; other
				// values report an unknown-protocol error.
				if (request.protocol.equals(HttpRequest.HTTP)) {
					executeHttp(request, listener);
				} else if (request.protocol.equals(HttpRequest.HTTPS)) {
					executeHttps(request, listener);
				} else {
					listener.onError("unknown protocol",request.requri);
				}
			}
		});
	}

	
	/**
	 * 处理响应：状态为200时读取数据并回调onSuccess，否则回调onError
	 * 
	 * @param request 
	 * @param httpClient
	 * @param response
	 * @param listener
	 */
	private void processResponse(HttpRequest request,DefaultHttpClient httpClient,HttpResponse response,
			HttpRequestListener listener){
		// Any null argument returns without calling the listener.
		if (request == null || httpClient == null || response == null || listener == null) {
			return;
		} 
		HttpEntity entity = null;
		try {
			// Only 200 counts as success. For example, a 404 calls onError with the bare message
			// "404".
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				InputStream responseInputStream = inputStream;
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				// The body is unzipped only when Content-Encoding equals "gzip", ignoring case;
				// otherwise the raw stream is read.
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase(
								"gzip")) {
					responseInputStream = new GZIPInputStream(
							inputStream);
				}
				// encode stays empty when there is no Content-Type header or no charset in it.
				String encode = "";
				Pattern p = Pattern.compile("charset.*=.*>?",Pattern.CASE_INSENSITIVE);
				Header contentType =  response.getFirstHeader("Content-Type");
				if(contentType != null){
					encode = doGetEncode(p,contentType.getValue());
				}
				BufferedInputStream bufferInputStream = new BufferedInputStream(responseInputStream);
				ByteArrayOutputStream bf = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int len = 0;
				// Reads the whole body into memory in 1024-byte chunks until read returns -1.
				while (true) {
					len = bufferInputStream.read(temp, 0, temp.length);
					if (len != -1) {
						bf.write(temp, 0, len);
					} else {
						break;
					}
				}
				
				temp = bf.toByteArray();
				
				bufferInputStream.close();
				// The listener gets the raw bytes plus a charset string that may be empty, and
				// does the decoding itself.
				listener.onSuccess(temp,request.requri,encode);
			} else {
			    listener.onError("" + response.getStatusLine().getStatusCode(),request.requri);
			}
		} catch (IllegalStateException e) {
			listener.onError("IllegalStateException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (IOException e) {
			listener.onError("IOException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} finally {
			// Runs after success, error status or exception alike, so the connection is released
			// back to the client's manager. This matters most for the reused clients.
			consumeEntity(response.getEntity());
		}
	}

	/**
	 * Null-safe. A failure while consuming is only logged.
	 */
	private static void consumeEntity(HttpEntity entity) {
		if (entity == null) {
			return;
		}
		try {
			entity.consumeContent();
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * 使用POST方式进行请求
	 * 
	 * @param httpClient
	 * @param request
	 * @param listener
	 */
	private void post(DefaultHttpClient httpClient, HttpRequest request,
			HttpRequestListener listener) {
		if (request == null || httpClient == null || listener == null) {
			return;
		}
		HttpResponse response = null;
		try {
			// If getURI returns null, toURL throws a NullPointerException, which the final catch
			// reports as onError.
			URL url = request.getURI().toURL();
			HttpPost httpRequest = new HttpPost(url.toString());
			if (request.isGzip) {
				// addHeader appends, so a caller-set Accept-Encoding is sent as an extra header
				// rather than replacing this one.
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}
			// 添加请求头
				Set<String> headerSet = request.headers.keySet();
				for (String key : headerSet) {
					String value = request.headers.get(key);
					httpRequest.addHeader(key, value);
				}

			// The body comes from generateEntity according to entityType; params reach the body
			// only for the encoded-form type.
			httpRequest.setEntity(generateEntity(request));
			response = httpClient.execute(httpRequest);
			processResponse(request,httpClient,response,listener);
		} catch (MalformedURLException e) {
			listener.onError("MalformedURLException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (UnsupportedEncodingException e) {
			listener.onError("UnsupportedEncodingException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (ClientProtocolException e) {
			listener.onError("ClientProtocolException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (ConnectTimeoutException e) {
			listener.onTimeout("connect timeout",request.requri);
		} catch (SocketTimeoutException e) {
			listener.onTimeout("response return timeout",request.requri);
		} catch (IOException e) {
			listener.onError("IOException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (Exception e) {
		    listener.onError("Exception :" + e.getMessage(),request.requri);
            Logger.printStackTrace(e);
		}

	}

	/**
	 * 使用GET方式进行请求
	 * 
	 * @param httpClient
	 * @param request
	 * @param listener
	 */
	private void get(DefaultHttpClient httpClient, HttpRequest request,
			HttpRequestListener listener) {
		if (request == null || httpClient == null || listener == null) {
			return;
		}
		HttpResponse response = null;
		try {
			// GET sends no body; params become the query string. Example: {a=1, b=x y} gives
			// "?a=1&b=x+y", in HashMap iteration order.
			URL url = request.getURI().toURL();
			// 添加请求参数
			Set<Entry<String, String>> entrySetParams = request.params
					.entrySet();
			Iterator<Entry<String, String>> iterator = entrySetParams.iterator();
			StringBuilder urlBuild = new StringBuilder();
			int index = 0;
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				// Keys and values are always encoded as UTF-8; the request's charset field is not
				// used.
				String key = URLEncoder.encode(entry.getKey(), "UTF-8");
				String value = URLEncoder.encode(entry.getValue(), "UTF-8");
				// index only marks that the first pair has been written, so that pair gets "?" and
				// every later pair gets "&".
				if (index <= 0) {
					index++;
					urlBuild.append("?" + key + "=" + value);
				} else {
					urlBuild.append("&" + key + "=" + value);
				}
			}
			HttpGet httpRequest = new HttpGet(url.toString()
					+ urlBuild.toString());
			if (request.isGzip) {
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}
			// 添加请求头
				Set<String> headerSet = request.headers.keySet();
				for (String key : headerSet) {
					String value = request.headers.get(key);
					httpRequest.addHeader(key, value);
				}
			response = httpClient.execute(httpRequest);
			processResponse(request,httpClient,response,listener);

		} catch (MalformedURLException e) {
			listener.onError("MalformedURLException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (UnsupportedEncodingException e) {
			listener.onError("UnsupportedEncodingException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (ClientProtocolException e) {
			listener.onError("ClientProtocolException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (ConnectTimeoutException e) {
			listener.onTimeout("connect timeout",request.requri);
		} catch (SocketTimeoutException e) {
			listener.onTimeout("response return timeout",request.requri);
		} catch (IOException e) {
			listener.onError("IOException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (Exception e) {
            listener.onError("Exception :" + e.getMessage(),request.requri);
            Logger.printStackTrace(e);
        }

	}

	/**
	 * 根据entity类型创建HttpEntity
	 * 
	 * @param request
	 * @return a HttpEntity
	 * @throws UnsupportedEncodingException
	 */
	private HttpEntity generateEntity(HttpRequest request) throws UnsupportedEncodingException {

		HttpEntity entity = null;
		// The encoded-form and multipart types use params and multiParts respectively, and the
		// string type sends rawData as UTF-8. Any other entityType leaves the entity null.
		if (request.entityType == HttpRequest.ENTITY_ENCODED_FORM) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Set<Entry<String, String>> entrys = request.params.entrySet();
			for (Entry<String, String> entry : entrys) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} else if (HttpRequest.ENTITY_STRING == request.entityType) {
			entity = new StringEntity(request.rawData, "UTF-8");
		} else if (HttpRequest.ENTITY_MULTIPART == request.entityType) {
			MultipartEntity multipartEntity = new MultipartEntity();
			for (Entry<String, ContentBody> entry : request.multiParts
					.entrySet()) {	
					multipartEntity.addPart(entry.getKey(), entry.getValue());
			}
			entity = multipartEntity;
		}

		return entity;
	}

	/**
	 * 请求协议类型为http请求所走的方法
	 * 
	 * @param request
	 * @param listener
	 */
	private void executeHttp(HttpRequest request, HttpRequestListener listener) {
		if (request == null || listener == null) {
			return;
		}
		DefaultHttpClient httpClient = null;
		// A supplied client is reused as is. Otherwise a fresh client gets the 10-second connect
		// and read timeouts and the app's user agent.
		if (singleHttpClient != null) {
			httpClient = singleHttpClient;
		} else {
			// 设置请求的参数
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,CONNECTION_TIMEOUT);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);
			HttpProtocolParams.setUserAgent(httpParameters, HexinUtils.getHexinUA(HexinApplication.getAppContext()));
			httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
		}

		if (request.method == HttpRequest.GET) {
			get(httpClient, request, listener);
		} else if (request.method == HttpRequest.POST) {
			post(httpClient, request, listener);
		} else {
			listener.onError("the method is unsupported",request.requri);
		}
		// Only the per-call client is shut down, after get or post has already consumed the
		// response; the shared one stays open.
		if (httpClient != singleHttpClient) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 请求协议类型为https请求所走的方法
	 * 
	 * @param request
	 * @param listener
	 */
	private void executeHttps(HttpRequest request, HttpRequestListener listener) {
		if (request == null || listener == null) {
			return;
		}

		// HTTPS always takes its client from HttpsClientBuilder. singleHttpClient and the timeouts
		// above are not applied, and this client is not shut down here.
		DefaultHttpClient httpClient = HttpsClientBuilder.getInstance().getBelieverHttpsClient();

		if (request.method == HttpRequest.GET) {
			get(httpClient, request, listener);
		} else if (request.method == HttpRequest.POST) {
			post(httpClient, request, listener);
		} else {
			listener.onError("the method is unsupported",request.requri);
		}
	}

	/**
	 * 获取当前页面编码
	 * 
	 * @param pattern
	 * @param rawCode
	 * @return
	 */
	public static String doGetEncode(Pattern pattern, String rawCode) {
		// Example: for "text/html; charset=UTF-8" the pattern matches "charset=UTF-8". The text
		// after the first "=" is "UTF-8", which the replaceAll leaves unchanged.
		String encode = "";
		try {
			Matcher matcher = pattern.matcher(rawCode);
			if (matcher != null) {
				if (matcher.find()) {
					String tmp = matcher.group();
					int end = tmp.indexOf("=");
					int start = end + 1;
					encode = tmp.substring(start);
					encode = encode.replaceAll("[\"|/|/|/s].*[/>|>]", "");
				}
			}
		} catch (Exception e) {
		}
		// Returns an empty string when nothing matches or any step throws.
		return encode;
	}

	/**
	 * 获取与请求相对应的返回
	 * 
	 * @param httpClient
	 * @param request
	 * @param listener
	 * @return
	 */
	public HttpResponse getResponseWithRequest(DefaultHttpClient httpClient,
			HttpRequest request, HttpRequestListener listener) {
		// Runs on the calling thread and always sends a POST, whatever request.method says; https
		// requests are not routed to a special client.
		if (request == null || listener == null || httpClient == null) {
			return null;
		}
		HttpResponse response = null;
		try {
			URL url = request.getURI().toURL();
			HttpPost httpRequest = new HttpPost(url.toString());
			if (request.isGzip) {
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}
			// 添加请求头
				Set<String> headerSet = request.headers.keySet();
				for (String key : headerSet) {
					String value = request.headers.get(key);
					httpRequest.addHeader(key, value);
				}
			httpRequest.setEntity(generateEntity(request));
			response = httpClient.execute(httpRequest);
			// On 200 the response is returned with its entity unread. The caller must consume it
			// to release the connection.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				return response;
			} else {
				// On other statuses the message carries no status code, and the entity is consumed
				// before null is returned.
				listener.onError("request fail HttpStatus is not OK :",request.requri);
				consumeEntity(response.getEntity());
			}
		} catch (MalformedURLException e) {
			listener.onError("MalformedURLException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (UnsupportedEncodingException e) {
			listener.onError("UnsupportedEncodingException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (ClientProtocolException e) {
			listener.onError("ClientProtocolException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (ConnectTimeoutException e) {
			listener.onTimeout("connect timeout",request.requri);
		} catch (SocketTimeoutException e) {
			listener.onTimeout("response return timeout",request.requri);
		} catch (IOException e) {
			listener.onError("IOException :" + e.getMessage(),request.requri);
			Logger.printStackTrace(e);
		} catch (Exception e) {
            listener.onError("Exception :" + e.getMessage(),request.requri);
            Logger.printStackTrace(e);
        }

		// Null is returned after any failure, once the listener has been told through onError or
		// onTimeout.
		return null;
	}

	/**
	 * 获取当前client的cookie
	 * 
	 * @return
	 */
	public String getCookie() {
		String returnCookieValue = "";
		StringBuilder finalCookie = new StringBuilder();
		// Reads cookies only from the shared client, as "name=value;" pairs, for example
		// "a=1;b=2;". Returns an empty string when there is no shared client or it holds no
		// cookies.
		if (singleHttpClient != null) {
			List<Cookie> cookies = singleHttpClient.getCookieStore()
					.getCookies();
			for (Cookie cookie : cookies) {
				finalCookie.append(cookie.getName()).append("=")
						.append(cookie.getValue()).append(";");
			}
			returnCookieValue = finalCookie.toString();
		}
		return returnCookieValue;
	}

}
