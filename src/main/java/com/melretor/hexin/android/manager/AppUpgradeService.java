/*
 * Service that downloads an APK from the URL in the "download" extra, shows its progress in a
 * notification, and reports the result to mHandler. onStartCommand checks the intent, picks a
 * target directory and file name, builds the notification, sets the static threadFlag and starts
 * DownloadThread. That thread deletes any earlier file and hands the target to DownloadManager
 * with one reused DownloadListener. The listener updates the notification in steps of five percent
 * and, on completion, checks that the file parses as a package archive before sending
 * DOWNLOAD_SUCCESS or DOWNLOAD_FAIL. install opens the package installer on a finished file.
 */
package com.melretor.hexin.android.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.melretor.hexin.android.bank.service.update.EQSiteInfoBean;

import java.io.File;
import java.io.IOException;

import unnamed.DownloadHelper;
import unnamed.DownloadManager;
import unnamed.HashUtils;
import unnamed.LogUtil;
import unnamed.StringUtils2;
import unnamed.UpgradeHandler;

@SuppressLint("HandlerLeak")
public class AppUpgradeService extends Service {
	
	public final static int APP_VERSION_LATEST = 0;
	public final static int APP_VERSION_OLDER  = 1;
	private final static int DOWNLOAD_SUCCESS = 0;
	private final static int DOWNLOAD_FAIL = -1;
	public final static int mNotificationId = 100;
	/**
	 * Static, so while it is true any further start of the service returns at once without a new
	 * download.
	 */
	public static boolean threadFlag = false;
	private EQSiteInfoBean siteInfoBean;
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;
	private File destDir = null;
	/**
	 * Set by DownloadThread and read by the listener's success check and by chmodeFile.
	 */
	public File destFile = null;
	/**
	 * Last percentage shown; starting at -1 means the first update appears once progress reaches
	 * 4.
	 */
	private int preProgress = -1;
	private DownloadListener notifyDownloadListener;
	private Handler mHandler = new UpgradeHandler(this);
	
	/**
	 * Takes the text after the last "/": ".../app-1.2.apk" gives "app-1.2.apk", while
	 * ".../get?id=5" has no ".apk" and becomes its hash plus ".apk".
	 */
	private String analysisURL(String strUrl){
		String fileName = null;
		int index = strUrl.lastIndexOf("/");
		if(index != -1){
			fileName = strUrl.substring(index + 1);
		}
		
		if(fileName == null || !fileName.contains(".apk")){
			fileName = HashUtils.hashString(strUrl) + ".apk";
		}
		return fileName;
	}
	
	/**
	 * Chooses a directory in order: the StringUtils2 base directory, then mounted external
	 * storage, then the app's internal files directory.
	 */
	private EQSiteInfoBean buildEQSiteInfoBean(String loadUrl){
		String dir;
		File file = StringUtils2.getBaseDir();
		if(file != null){
			dir = file.getPath() + File.separator + "ijijin" + File.separator + "download";
		}else{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "hexin" + File.separator + "bankfinancing" + File.separator + "download";
			}else{
				dir = getFilesDir().getPath() + File.separator + "download";
			}
		}
		
		File destDir = new File(dir);
		if (!destDir.exists()) {
			// The mkdirs result is not checked here; DownloadThread tries to create the directory
			// again before downloading.
			destDir.mkdirs();
		}
		
		String fileName = analysisURL(loadUrl);
		EQSiteInfoBean siteInfoBean = new EQSiteInfoBean();
		siteInfoBean.setFilePath(dir);
		siteInfoBean.setSiteUrl(loadUrl);
		siteInfoBean.setFileName(fileName);
		return siteInfoBean;
	}

	/**
	 * 检测文件夹与文件可写
	 */
	private void chmodeFile(){
		// Runs only when external storage is not mounted, that is when the file sits in internal
		// storage, where the installer process needs read access to the directory and file.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
				Runtime.getRuntime().exec("chmod 755 " + destDir);
				Runtime.getRuntime().exec("chmod 644 " + destFile.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	 public boolean checkApkFile(String filePath) {
		/**
		 * 检测版本升级文件是有效的Apk格式文件
		 */
       boolean result = false;
       try
       {
          // Flag 1 is PackageManager.GET_ACTIVITIES; a null result means the file could not be
          // parsed as a package.
          PackageInfo info = this.getPackageManager().getPackageArchiveInfo(filePath, 1);
          if(info != null){
        	  result = true;
          }
       }
       catch(Exception e)
       {
          e.printStackTrace();
       }
       return result;
	}
	
	class DownloadListener implements DownloadHelper.Callback {

		private DownloadListener() {}

		@Override
		public void onDownloadError() {
			// Error paths call handleMessage directly, so the handler runs on the download thread,
			// while the success path posts with sendMessage.
			Message message = mHandler.obtainMessage();
			message.what = DOWNLOAD_FAIL;
			mHandler.handleMessage(message);
			if(mNotificationManager != null)
				mNotificationManager.cancel(mNotificationId);
		}
		
		@Override
		public void onDownloadError(String errorMsg) {
			Message message = mHandler.obtainMessage();
			message.what = DOWNLOAD_FAIL;
			mHandler.handleMessage(message);
			if(mNotificationManager != null)
				mNotificationManager.cancel(mNotificationId);
		}

		@Override
		public void onDownloadSuccess(String filePath, String fileName) {
			// The notification is first switched to a finished state and re-posted, then cancelled
			// a few lines later.
			mNotification.contentView.setViewVisibility(R.id.down_download_ok_tv, View.GONE);
			mNotification.tickerText = "下载完成";
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.contentIntent = mPendingIntent;
			mNotification.contentView.setTextViewText(R.id.down_download_message, "下载完成。");
			mNotificationManager.notify(mNotificationId, mNotification);
			// A success report needs the file to exist, be a regular file and parse as an APK;
			// anything else is reported as DOWNLOAD_FAIL.
			if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getPath())) {
				Message message = mHandler.obtainMessage();
				message.what = DOWNLOAD_SUCCESS;
				mHandler.sendMessage(message);
			} else {
				Message message = mHandler.obtainMessage();
				message.what = DOWNLOAD_FAIL;
				mHandler.sendMessage(message);
			}
			if(mNotificationManager != null)
				mNotificationManager.cancel(mNotificationId);
		}

		@Override
		public void onDownloadProgress(String filePath, boolean total, long downLength, long downBande) {
			// With 3 MB of 10 MB done, progress is 30; a zero total gives infinity or NaN, which
			// the int cast turns into Integer.MAX_VALUE or 0.
			int progress = (int) (1.0 * downLength / downBande * 100.0);
			// Redraws only after a gain of at least five points, so the notification is not
			// re-posted for every chunk.
			if (progress >= preProgress + 5) {
				mNotification.contentView.setProgressBar(R.id.notification_progressBar, 100, progress, false);
				mNotification.contentView.setTextViewText(R.id.down_download_message, progress + "%");
				mNotificationManager.notify(mNotificationId, mNotification);
				preProgress = progress;
			}
		}
	}
	
	
	protected void downloadFiles(EQSiteInfoBean bean){
		// One listener is made per service instance and reused for later downloads.
		if(notifyDownloadListener == null){
			notifyDownloadListener = new DownloadListener();
		}
		DownloadManager.getInstance().download(bean, notifyDownloadListener);
	}

	public void install(File file) {
		chmodeFile();

		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every rejected start stops the service except the threadFlag case, which leaves a
		// running download alone.
		if(intent == null){
			LogUtil.d(AppUpgradeService.class.getName(), "onStartCommand -> intent is null");
			stopSelf();
			return -1;
		}
		Bundle bundle = intent.getExtras();
		if(bundle == null){
			LogUtil.d(AppUpgradeService.class.getName(), "onStartCommand -> bundle is null");
			stopSelf();
			return -1;
		}
		if(threadFlag){
			return -1;
		}
		String loadUrl = bundle.getString("download");
		if(loadUrl == null){
			LogUtil.d(AppUpgradeService.class.getName(), "onStartCommand -> loadUrl");
			stopSelf();
			return -1;
		}
		LogUtil.d(AppUpgradeService.class.getName(), "loadUrl = " + loadUrl);
		siteInfoBean = buildEQSiteInfoBean(loadUrl);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.contentView = new RemoteViews(getApplication().getPackageName(),
					R.layout.down_download_notification);
		Intent cancelIntent = new Intent();
		cancelIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cancelIntent.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
		// Pending intent used as the notification's content intent; FLAG_UPDATE_CURRENT replaces
		// the extras of an earlier one with the same request code.
		mPendingIntent = PendingIntent.getActivity(this,
					R.id.live_download_pendingIntent_id, cancelIntent,
					android.app.PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.icon = R.drawable.down_download_notification_icon;
		mNotification.tickerText = "开始下载";
		mNotification.contentIntent = mPendingIntent;
		mNotification.contentView.setProgressBar(R.id.notification_progressBar,
				100, 0, false);
		mNotification.contentView.setTextViewText(R.id.down_download_message,
				"0%");
		// Cancelling first clears any earlier notification with the same id before the new one is
		// shown.
		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, mNotification);
		
		// Set before the thread starts, so a start that arrives meanwhile is rejected.
		threadFlag = true;
		DownloadThread downloadThread = new DownloadThread();
		downloadThread.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	class DownloadThread extends Thread{
		@Override
		public void run() {
			if (destDir == null) {
				// Computed only once per service instance; later downloads reuse this directory.
				destDir = new File(siteInfoBean.getFilePath());
			}
			if(destDir.exists() || destDir.mkdirs()) {
				destFile = new File(destDir.getPath() +"/"+siteInfoBean.getFileName());
				if (destFile.exists() && destFile.isFile()) {
					// Deletes the stale file so the later success check can only see the new
					// download.
					destFile.delete();
				}
				try {
					downloadFiles(siteInfoBean);
				} catch (Exception e) {
					Message message = mHandler.obtainMessage();
					message.what = DOWNLOAD_FAIL;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
		};
	}
}
