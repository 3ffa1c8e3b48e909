/*
 * Sends one form-encoded POST whose content field holds a JSON object of device and network
 * properties. On an HTTP 200 reply it reads the whole body, parses it as a JSON object, logs it
 * and reads its boolean json key. Every step runs on the calling thread inside one try block. Any
 * failure while connecting, writing, reading or parsing lands in the single catch and is logged.
 */
package com.wbtech.ums.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpClienta {
	// 使用HttpURLConnection请求数据
	public static void httpUrlConnPost() {

		HttpURLConnection con = null;
		try {
			String urlStr = "http://baidu.com";
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			// 设置连接超时时间和读取超时时间
			con.setConnectTimeout(3000);
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			// Both timeouts are 3000 ms, so a stalled connect or read throws after about three
			// seconds and reaches the catch.
			con.setReadTimeout(3000);
			con.setDoInput(true);
			// Output must be enabled before connect() for getOutputStream below to accept a
			// request body.
			con.setDoOutput(true);
			// 选择请求方式
			con.setRequestMethod("POST");

			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			con.connect();

			String params = "content="
					+ "{\"os_version\":\"6.0.1\",\"platform\":\"android\",\"language\":\"zh\",\"deviceid\":\"860000000000001\""
					+ ",\"appkey\":\"YOUR_APP_KEY\",\"resolution\":\"1080x1920\",\"ismobiledevice\":true,\"phonetype\":1"
					+ ",\"imsi\":\"460000000000001\",\"network\":\"UNKNOWN\",\"version\":\"V5.53.01\",\"mccmnc\":\"46000\",\"cellid\":\"153489793\",\"lac\":\"22716\""
					+ ",\"latitude\":\"0.0\",\"longitude\":\"0.0\",\"time\":\"2016-11-17 13:57:00\",\"modulename\":\"MI 5\",\"devicename\":\"Xiaomigemini\""
					+ ",\"wifimac\":\"02:00:00:00:00:00\",\"havebt\":true,\"havewifi\":true,\"havegps\":true,\"userid\":\"\",\"havegravity\":true"
					+ ",\"iid\":\"460000000000001\",\"logmap\":\"\"}";

			// getResponseCode below completes the request, so the body must be fully written and
			// flushed before that call.
			OutputStream out = con.getOutputStream();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));

			bw.write(params);
			bw.flush();
			out.close();
			bw.close();

			// 判断请求是否成功
			int responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				StringBuffer buf = new StringBuffer();
				String line = null;
				// readLine drops line terminators, so a multi-line body is joined into one string
				// before parsing.
				while ((line = br.readLine()) != null) {
					buf.append(line);
				}
				in.close();
				br.close();
				String json = buf.toString();
				JSONObject rjson = new JSONObject(json);

				Log.d("zxy", "rjson=" + rjson);

				// A missing or non-boolean "json" key throws here, and the catch below
				// logs it.
				boolean status = rjson.getBoolean("json");

			}
		} catch (Exception e) {
			Log.e("zxy", "httpUrlConnPost failed", e);
		} finally {
			// Runs whether the request succeeded or threw, releasing the connection in both cases.
			con.disconnect();
		}
	}

}
