/*
 * Runs a network check on a rooted device: it copies a bundled tcpdump binary into app storage,
 * then starts and stops it through a su shell. A background cycle resolves a fixed domain list and
 * loads a fixed URL list in a WebView. Each page and resource the WebView reports is downloaded
 * again on a thread pool, and its MD5 is compared with a stored expected value; the copy is
 * deleted when they match. The UI thread and the workers hand off control through messageHandler
 * codes: 0 logs text, 1 shows the WebView, 2 shows the log, 3 loads a URL and schedules the next
 * one, and 4 ends a pass and starts another. Static state (the root and capture flags, fileIndex
 * and the paths) is shared by every instance, and fileIndex is saved in shared preferences across
 * pause and resume.
 */
package com.evtanix.dumptool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.Md5Util;
import unnamed.ErrorLogger;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button backgroundButton = null;
	private Button stopButton = null;
	private Button tcpdumpStartButton = null;
	private Button tcpdumpStopButton = null;
	/**
	 * Becomes true only after startCapture has written the tcpdump command to the shell, and false
	 * again only when stopCapture's writes succeed.
	 */
	private static boolean capturing = false;// 是否在抓包中
	private TextView logView = null;
	private EditText paramInput = null;
	/**
	 * Names the next download file in urlContentDir and rises by one per fetch. Saving and
	 * restoring it makes the numbering continue after a restart, so earlier kept files are not
	 * overwritten.
	 */
	private static int fileIndex = 0;
	private WebView testWebView = null;
	/**
	 * True whenever exec("su") did not throw in onCreate; startCapture refuses to run without it.
	 */
	private static boolean rooted = false;
	/**
	 * Holds the capture file of the current run, named by the epoch second at start; stopCapture
	 * resets it to null.
	 */
	private static String pcapPath = null;
	private static String dnsFilePath = null;
	private static String webHistoryPath = null;
	private static String tcpdumpPath = null;// tcpdump工具执行路径
	private static String urlContentDir = null;// 保存js，css的目录

	/**
	 * Resolved again on every background cycle, with the results appended to dnsFilePath.
	 */
	private static ArrayList<String> dnsDomains = new ArrayList<String>();
	static {
		dnsDomains.add("news.stocknews.example");
		dnsDomains.add("focus.stocknews.example");
		dnsDomains.add("s.staticcdn.example");
		dnsDomains.add("stat.stocknews.example");
	}

	/**
	 * Order matters: message 3 finds the next URL with indexOf, so each entry is loaded about 10
	 * seconds after the one before it.
	 */
	private static ArrayList<String> urlList = new ArrayList<String>();
	static {
		urlList.add("http://news.stocknews.example/m571877586/");
		urlList.add("http://news.stocknews.example/m571877723/");
		urlList.add("http://news.stocknews.example/m571877522/");
	}
	
	/**
	 * Keyed by the exact URL string the WebView reports. A URL missing from the map gives null, so
	 * its download is kept unless the computed digest is also null.
	 */
	private static HashMap<String,String> expectedMd5s = new HashMap<String,String>();
	static{
		expectedMd5s.put("http://news.stocknews.example/m571877586/", "03C67FEA95BE337D3E559B5162F94047");
		expectedMd5s.put("http://s.staticcdn.example/combo?css/eq3/base/base.min.css&/css/eq3/page/phone.min.css&/css/eq3/common/font.min.1.css&css/eq3/page/skin.5.css", "69F1E0A8F904698F2493DE039A6706E5");
		expectedMd5s.put("http://s.staticcdn.example/combo?js/ta_callback.min.20121107.js&js/eq3/common/&protocolAdapter.min.js&adapter_v2.min.2.js&eq_showContent.min.js&&js/eq/eq_ad_common.min.3.js&js/m/getUserInfo.js", "BDFD2DCBF4ADAA51C83F63440C77C4F9");
		expectedMd5s.put("http://s.staticcdn.example/combo?js/eq3/base/enhance.min.js&js/eq3/common/&optionsParser.min.1.js&cssAdapter.min.3.js", "6556D366752D040BB812946888278E09");
		expectedMd5s.put("http://s.staticcdn.example/combo?&js/eq3/common/eq_comment.min.55.js&js/eq3/common/eq_download.min.55.js&js/eq3/common/eq_weibo.min.55.js&js/eq3/page/ad/gphone_ad.min.55.js", "CD88C5387E3079392438FD2DBEE9D7E0");
		expectedMd5s.put("http://ad.staticcdn.example/eqContent/26.txt", "1F0567668C1423DCB31064D2D4E3EA52");
		expectedMd5s.put("http://ad.staticcdn.example/eqContent/142.txt", "83A1DE681494BB334E4AEBB046AB847E");
		expectedMd5s.put("http://news.stocknews.example/favicon.ico", "766B0B5BF1A07099B0C5AC034C9ED613");
		expectedMd5s.put("http://news.stocknews.example/m571877723/", "D60AC75FDCE4B58EED682CA41EEED9E4");
		expectedMd5s.put("http://u.staticcdn.example/fileupload/data/Input/2015/2501c6a46e7f5b97102b5d94b5e0f2be.png", "FDEC5BFCE7F981ECBC0267FD25F235A9");
		expectedMd5s.put("http://news.stocknews.example/m571877522/", "66E769C44D2A4F000393697DC271BA33");
		expectedMd5s.put("http://news.stocknews.example/m571877521/", "874E38D3F8D1D1B8D5E6BB1081CF9156");
		expectedMd5s.put("http://news.stocknews.example/m571877529/", "EBFD078AC3274C0B8722AEEBA09AD079");

	}
	
	/**
	 * Replaced on each capture start and stop; the old process is destroyed first.
	 */
	private Process rootProcess;// 获取root权限的进程
	private BufferedInputStream rootInput;// 执行命令后，保存标准输出流
	private OutputStream rootOutput;// 获取root权限后，执行命令
	private BufferedInputStream rootErrorStream;

	private int stateCode = -1;
	/**
	 * Together with workerRunning this gates dispatchAction: the cycle goes on while workerRunning
	 * is true or stopRequested is false.
	 */
	private boolean stopRequested = false;
	private boolean workerRunning = false;

	private UrlLogWebViewClient webClient = null;
	/**
	 * Runs fetchAndVerify downloads on up to five threads. Once onDestroy shuts it down,
	 * fetchAndVerify returns early.
	 */
	private ScheduledExecutorService executor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dump_main2);

		// 初始化保持文件的目录
		tcpdumpPath = this.getFilesDir() + File.separator + "tcpdump";
		urlContentDir = this.getFilesDir() + File.separator + "urlcontent";
		dnsFilePath = this.getFilesDir() + File.separator + "dnsparse";
		webHistoryPath = this.getFilesDir() + File.separator + "webviewhistory";
		executor = Executors.newScheduledThreadPool(5);// 创建线程池

		// Views must be bound first, because startRootShell and installTcpdump both append to
		// logView.
		bindViews();
		rooted = startRootShell();// 获取root权限
		installTcpdump();
		// The capture directory must exist before tcpdump writes into it, and urlContentDir before
		// downloads land there.
		createDirs();// 创建抓包相关的目录
	}

	/**
	 * Static, so it can be called without an instance. It is true only when the su shell started
	 * and a capture is running.
	 */
	public static boolean canCapture() {
		return rooted && capturing;// 判断能否抓包
	}

	@Override
	protected void onDestroy() {
		getSharedPreferences("increase", MODE_PRIVATE).edit().putInt("increase", fileIndex).commit();
		// Drops pending code 3 and code 4 messages, so no delayed load reaches the WebView after
		// destruction.
		messageHandler.removeCallbacksAndMessages(null);
		executor.shutdown();
		stopRequested = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		getSharedPreferences("increase", MODE_PRIVATE).edit().putInt("increase", fileIndex).commit();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Defaults to 0 on first run, when nothing has been saved yet.
		fileIndex = getSharedPreferences("increase", MODE_PRIVATE).getInt("increase", 0);
		super.onResume();
	}

	private void bindViews() {
		backgroundButton = (Button) findViewById(R.id.background_a);
		stopButton = (Button) findViewById(R.id.background_stop);
		tcpdumpStartButton = (Button) findViewById(R.id.tcpdump_s);
		tcpdumpStopButton = (Button) findViewById(R.id.tcpdump_e);
		logView = (TextView) findViewById(R.id.text_log_content);
		paramInput = (EditText) findViewById(R.id.edit_param);
		testWebView = (WebView) findViewById(R.id.webview_test);
		// Appends a fixed suffix to the WebView's default user agent, so pages see the device
		// agent plus that suffix.
		testWebView.getSettings().setUserAgentString(
				testWebView.getSettings().getUserAgentString()
						+ " Demo_Gphone/8.94.01 (Sample Corp) hxtheme/1 innerversion/G037.08.128.1.32 userid/000000000");
		webClient = new UrlLogWebViewClient();
		testWebView.setWebViewClient(webClient);
		testWebView.getSettings().setJavaScriptEnabled(true);

		backgroundButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		tcpdumpStartButton.setOnClickListener(this);
		tcpdumpStopButton.setOnClickListener(this);
	}

	/**
	 * Copies the raw tcpdump resource to tcpdumpPath in 4 KB chunks. It is made executable later
	 * by the chmod in startCapture's command. On failure the method logs and returns before the
	 * success line, and a partly written file may remain.
	 */
	private void installTcpdump() {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		// 把tcpdump从res里面复制出来，用于抓包
		File tcpdumpFile = new File(tcpdumpPath);
		try {
			// 先删除文件，这样就可以覆盖最新的可执行tcpdump
			if (tcpdumpFile.exists()) {
				tcpdumpFile.delete();
			}

			inputStream = getResources().openRawResource(R.raw.tcpdump);// 获取资源
			outputStream = new FileOutputStream(tcpdumpFile);
			// 把tcpdump资源写到文件里面去
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
			logView.append("初始化tcpdump失败，这不应该发生！\n");
			return;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					ErrorLogger.logError(e);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					ErrorLogger.logError(e);
				}
			}
		}
		logView.append("初始化tcpdump成功\n");
	}

	@Override
	public void onClick(View v) {
		if (v == backgroundButton) {// 执行后台工作
			// Starts a capture if none is running. The cycle itself starts only once, however many
			// times the button is pressed, because workerRunning stays true.
			if(!capturing)   startCapture();
			if (!workerRunning) {
				workerRunning = true;
				stopRequested = false;
				Message msg = messageHandler.obtainMessage();
				msg.what = 0;
				msg.obj = "后台分析";
				messageHandler.sendMessage(msg);
				dispatchAction(2);// 发出请求
			}
		} else if (v == stopButton) {// 停止后台工作
			// Clears both flags, so the next dispatchAction takes its stop branch. A URL pass
			// already scheduled still runs its delayed messages to the end.
			workerRunning = false;
			stopRequested = true;
			Message msg = messageHandler.obtainMessage();
			msg.what = 0;
			msg.obj = "后台工作将在下一个循环停止，如果没有开启，则不用理会这条信息\n";
			messageHandler.sendMessage(msg);
			messageHandler.sendEmptyMessage(2);
		} else if (v == tcpdumpStartButton) {// 开始抓包
			messageHandler.sendEmptyMessage(2);
			startCapture();
		} else if (v == tcpdumpStopButton) {// 停止抓包
			messageHandler.sendEmptyMessage(2);
			stopCapture();
		}
	}

	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs there and the
	 * workers can touch views only through it.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String msgStr = String.valueOf(msg.obj);
				logView.append(msgStr + "\n");
			} else if (msg.what == 1) {
				logView.setVisibility(View.GONE);
				testWebView.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				logView.setVisibility(View.VISIBLE);
				testWebView.setVisibility(View.GONE);
			} else if (msg.what == 3) {// 触发webview访问下一个url
				String url = String.valueOf(msg.obj);
				testWebView.clearCache(true);// 清除缓存和历史，开始请求下一个url
				testWebView.clearFormData();
				testWebView.clearHistory();
				testWebView.clearMatches();
				testWebView.loadUrl(url);
				ErrorLogger.logDebug("url=" + url);
				// With three URLs, the second has index 1, and 1 < 2 schedules the third in 10 s.
				// The third has index 2, which is not < 2, so code 4 follows 10 s later. A URL not
				// in the list gives -1, which schedules the first URL.
				int index = urlList.indexOf(url);
				if (index < urlList.size() - 1) {
					Message message = messageHandler.obtainMessage();
					message.obj = urlList.get(index + 1);
					message.what = 3;
					messageHandler.sendMessageDelayed(message, 10 * 1000);
				} else {
					messageHandler.sendEmptyMessageDelayed(4, 10 * 1000);// 再延时10秒，结束url访问循环
				}
			} else if (msg.what == 4) {// 结束先前的加载
				logView.setVisibility(View.VISIBLE);
				testWebView.setVisibility(View.GONE);
				// Starts the next cycle at the DNS step, unless the flags now stop it.
				dispatchAction(2);
			}
		}
	};

	/**
	 * Code 2 resolves DNS on a new thread, keeping network work off the main thread. That thread
	 * then calls dispatchAction(4), and startUrlLoop only sends handler messages, so it can run
	 * from there. In the stop branch the log line is posted through the handler, because this
	 * method may be running on the worker.
	 */
	private void dispatchAction(int actionCode) {
		if (workerRunning || !stopRequested) {
			switch (actionCode) {
			case 4:
				startUrlLoop();// 开始后台访问
				break;
			case 2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						resolveDomains();// 后台解析域名
					}
				}).start();
				break;
			}
		} else {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					logView.append("停止后台工作成功！\n");
				}
			});
		}
	}

	/**
	 * Keeps the shell's stdin for later command writes; the output and error streams are opened
	 * but not read here.
	 */
	private boolean startRootShell() {
		try {
			rootProcess = Runtime.getRuntime().exec("su");
			rootOutput = rootProcess.getOutputStream();
			rootInput = new BufferedInputStream(rootProcess.getInputStream());
			rootErrorStream = new BufferedInputStream(rootProcess.getErrorStream());
		} catch (Exception e) {
			ErrorLogger.logError(e);
			logView.append("Can't execute Root startup sequence. Do You have Root?\n");
			return false;
		}
		logView.append("run command as root!!\n");
		return true;
	}

	private void startCapture() {
		if (!rooted) {
			logView.append("没有root，不能抓包！\n");
			return;
		}

		if (capturing) {
			logView.append("正在抓包！\n");
			return;
		}

		String param = paramInput.getText().toString();
		if (param == null || "".equals(param)) {
			// Used when the field is empty. Any other text is appended to the shell command
			// exactly as typed.
			param = "-vv -s 0";
		}
		pcapPath = this.getFilesDir() + File.separator + "apptcpdump" + File.separator + "apptcpdumptool_" + System.currentTimeMillis()/1000 + ".pcap";
		String command = "chmod 777 " + tcpdumpPath + " && " + tcpdumpPath + " -w " + pcapPath + " " + param + "\n";

		// 重新创建一个root进程来执行抓包命令
		rootProcess.destroy();
		// The previous shell is destroyed and a fresh one runs the command. The trailing newline
		// makes the shell execute it, and tcpdump keeps running inside that su process until
		// stopCapture.
		try {
			rootProcess = Runtime.getRuntime().exec("su");
			rootOutput = rootProcess.getOutputStream();
			rootInput = new BufferedInputStream(rootProcess.getInputStream());
			rootErrorStream = new BufferedInputStream(rootProcess.getErrorStream());
			rootOutput.write(command.getBytes("ASCII"));
			logView.append("抓包开始！\n");
		} catch (IOException e) {
			ErrorLogger.logError(e);
			logView.append("抓包启动失败，可能没有root成功，或者没有sdcard路径！\n");
			return;
		}
		// Reached only if the write succeeded, so a failed start leaves capturing false.
		capturing = true;
	}

	private void createDirs() {
		String tcpdumpDir = this.getFilesDir() + File.separator + "apptcpdump";
		File tcpdumpOutputDir = new File(tcpdumpDir);
		if (!tcpdumpOutputDir.exists()) {
			tcpdumpOutputDir.mkdirs();
		}

		File urlContentFile = new File(urlContentDir);
		if(!urlContentFile.exists()){
			urlContentFile.mkdirs();
		}
	}

	private void stopCapture() {
		// Returns only when no capture is flagged and no path is recorded either.
		if (!capturing && pcapPath==null) {
			logView.append("tcpdump抓包没有启动！\n");
			return;
		}
		rootProcess.destroy();
		try {
			rootProcess = Runtime.getRuntime().exec("su");
			rootOutput = rootProcess.getOutputStream();
			rootInput = new BufferedInputStream(rootProcess.getInputStream());
			rootErrorStream = new BufferedInputStream(rootProcess.getErrorStream());
			// Several alternative kill commands are sent in turn; whichever ones the shell
			// supports take effect.
			rootOutput.write(("kill $(ps | grep tcpdump | tr -s ' ' | cut -d ' ' -f2)\n").getBytes("ASCII"));
			rootOutput.write(("killall tcpdump\n").getBytes("ASCII"));
			rootOutput.write(("busybox kill $(ps | grep tcpdump | tr -s ' ' | cut -d ' ' -f2)\n").getBytes("ASCII"));
			rootOutput.write(("busybox killall tcpdump\n").getBytes("ASCII"));
			// chmod 777 opens the capture file's permissions to everyone.
			rootOutput.write(("chmod 777 " + pcapPath + "\n").getBytes("ASCII"));
			final String pcapFile = pcapPath;
			// The size is read 2 s later, giving the shell time to run the commands. Integer
			// division truncates, so 5,120,000 bytes shows as 5000kb.
			messageHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					File file = new File(pcapFile);
					paramInput.setHint("文件大小:" +file.length()/1024+"kb");
				}
			}, 2000);
			capturing = false;
			// The local copy pcapFile keeps the path for the delayed size check after this reset.
			pcapPath = null;// 丢弃路径信息，防止重复stop
		} catch (IOException e) {
			ErrorLogger.logError(e);
			logView.append("停止失败，请杀掉程序！\n");
			return;
		}
		logView.append("停止抓包程序成功！\n");
	}

	/**
	 * Lookups that fail are skipped. dispatchAction(4) is reached even after an I/O error, so the
	 * URL step always follows.
	 */
	private void resolveDomains() {
		if (dnsDomains == null || dnsDomains.size() == 0) {
			return;
		}

		// 设置ttl
		if (System.getProperty("networkaddress.cache.ttl") == null
				|| !System.getProperty("networkaddress.cache.ttl").equals("0")) {
			// A TTL of 0 turns off the JVM's address cache, so every cycle does fresh lookups
			// instead of reusing earlier answers; the negative TTL does the same for failed
			// lookups.
			System.setProperty("networkaddress.cache.ttl", "0");
		}
		if (System.getProperty("networkaddress.cache.negative.ttl") == null
				|| !System.getProperty("networkaddress.cache.negative.ttl").equals("0")) {
			System.setProperty("networkaddress.cache.negative.ttl", "0");
		}

		FileWriter fileWriter = null;
		try {
			// Append mode: each cycle adds a domain line followed by one line per address, so the
			// file grows across cycles.
			fileWriter = new FileWriter(dnsFilePath, true);
			for (String domain : dnsDomains) {
				InetAddress[] addrs;
				try {
					addrs = InetAddress.getAllByName(domain);
				} catch (UnknownHostException e) {
					ErrorLogger.logError(e);
					continue;
				}
				if (addrs != null && addrs.length > 0) {
					fileWriter.append(domain+"\n");
					for (InetAddress addr : addrs) {
						fileWriter.append(addr.getHostAddress() + "\n");
					}
				}
			}
		} catch (UnknownHostException e) {
			ErrorLogger.logError(e);
		} catch (IOException e) {
			ErrorLogger.logError(e);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					ErrorLogger.logError(e);
				}
			}
		}
		dispatchAction(4);// 发出下一步请求
	}

	// 开始循环访问地址
	private void startUrlLoop() {
		// Shows the WebView, then loads the first URL; each later URL is chained through message
		// 3.
		if (urlList == null || urlList.size() == 0) {
			return;
		}
		messageHandler.sendEmptyMessage(1);
		Message msg = messageHandler.obtainMessage();
		msg.obj = urlList.get(0);
		msg.what = 3;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Each logging callback opens webHistoryPath in append mode, writes a line prefixed with the
	 * callback's name, and closes the file.
	 */
	class UrlLogWebViewClient extends WebViewClient {
		public UrlLogWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(webHistoryPath, true);
				fileWriter.write("shouldOverrideUrlLoading:" + url + "\n");
			} catch (IOException e) {
				ErrorLogger.logError(e);
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						ErrorLogger.logError(e);
					}
				}
			}
			// Loads the URL in this same WebView and returns true, so navigation stays inside the
			// view after the redirect has been logged.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(webHistoryPath, true);
				fileWriter.write("onPageStarted:" + url + "\n");
			} catch (IOException e) {
				ErrorLogger.logError(e);
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						ErrorLogger.logError(e);
					}
				}
			}
			// Page starts, as well as resources, are downloaded separately and checked against
			// expectedMd5s.
			fetchAndVerify(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(webHistoryPath, true);
				fileWriter.write("onLoadResource:" + url + "\n");
			} catch (IOException e) {
				ErrorLogger.logError(e);
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						ErrorLogger.logError(e);
					}
				}
			}
			fetchAndVerify(url);
			super.onLoadResource(view, url);
		}
	}

	// 取回url地址，计算md5并跟本地匹配
	public void fetchAndVerify(final String url) {
		// Once onDestroy has shut the executor down, execute would throw, so the method returns
		// first.
		if (executor.isShutdown()) {
			return;
		}
		// The name is taken on the calling thread before the task is queued, so every task gets
		// its own file: with fileIndex at 7 this one writes "7" and the next writes "8".
		final String target = urlContentDir + File.separator + (fileIndex++);// 更新下一个要使用的fileindex
		executor.execute(new Runnable() {
			@Override
			public void run() {
				downloadFile(url, target);
				StringBuilder md5 = Md5Util.fileMd5(target);
				String oMd5 = expectedMd5s.get(url);
				ErrorLogger.logDebug("md5="+md5+",oMd5="+oMd5+",url="+url);
				// TextUtils.equals compares the builder's characters with the stored string. A
				// match deletes the download; a mismatch or an unknown URL leaves the file in
				// urlContentDir.
				if (TextUtils.equals(md5, oMd5)) {
					File tgtFile = new File(target);
					if (tgtFile.exists()) {
						tgtFile.delete();// 清除本地的url内容
					}
				}
			}
		});
	}

	/**
	 * Writes the body only for status 200; any other status leaves no file at target. A new client
	 * is made per call and its connection manager is shut down in finally.
	 */
	private void downloadFile(String url, String target) {
		HttpGet request = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
				inputStream = response.getEntity().getContent();
				fileOutputStream = new FileOutputStream(target);
				// Copies the body in 1 KB chunks until read returns -1.
				byte[] bytes = new byte[1024];
				int index = 0;
				while ((index = inputStream.read(bytes)) != -1) {
					fileOutputStream.write(bytes, 0, index);
				}
			}
		} catch (ClientProtocolException e) {
			ErrorLogger.logError(e);
		} catch (IOException e) {
			ErrorLogger.logError(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					ErrorLogger.logError(e);
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					ErrorLogger.logError(e);
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
	}
}
