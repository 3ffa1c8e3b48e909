/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in a status-bar
 * notification, and opens the system package installer once the file is ready. onStartCommand
 * reads the extras, builds the save location and file name, sets up the notification and starts
 * DownloadThread. That thread either reuses a valid local APK or hands the job to
 * DownloadTaskManager with DownloadNotifyListener. The listener updates the notification and posts
 * a success or failure code to mHandler, which installs the file or clears the notification,
 * resets threadFlag and stops the service. Because threadFlag is static, only one download runs at
 * a time, even across service instances.
 */
package com.evtanix.android.bank.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.evtanix.android.bank.update.EQSiteInfoBean;

import java.io.File;
import java.io.IOException;

import unnamed.DownloadNotifier;
import unnamed.DownloadTaskManager;
import unnamed.Logger;
import unnamed.PasswordEncryptor;
import unnamed.ResourceIds;

/**
 * 升级服务
 */
@SuppressLint("HandlerLeak")
public class AppUpgradeService extends Service {

    /**
     * Values of the "downloadtype" extra; only DOWNLOAD_TYPE_THS changes the notification's logo
     * and title, and any other value keeps the default layout.
     */
    public static final String DOWNLOAD_TYPE_IJIJIN = "ifundapk";
    public static final String DOWNLOAD_TYPE_THS = "thsapk";
    public static final int APP_VERSION_LATEST = 0;// 已是最新
    public static final int APP_VERSION_OLDER = 1;// 有新版本
    private static final int DOWNLOAD_SUCCESS = 0;// 下载成功
    private static final int DOWNLOAD_FAIL = -1;// 下载失败
    /**
     * Set true just before DownloadThread starts, and reset by mHandler and by the local-file
     * branch of DownloadThread; while it is true, new start commands are ignored.
     */
    public static boolean threadFlag = false;
    /**
     * Every notify and cancel uses this id, so each update replaces the one notification instead
     * of adding another.
     */
    public static final int mNotificationId = 100;
    private NotificationManager mNotificationManager = null;// 通知
    private Notification mNotification = null;
    private PendingIntent mPendingIntent = null;
    private File destDir = null;// 下载目录
    private File destFile = null;// 下载文件
    private EQSiteInfoBean siteInfoBean;// 下载站点
    private DownloadNotifyListener notifyDownloadListener;
    /**
     * Starts at -1 so that a first report of 4% already redraws the bar (4 >= -1 + 5).
     */
    private int preProgress = -1;// 上次显示的进度
    private String mDownloadType = DOWNLOAD_TYPE_IJIJIN;// 默认类型

    /**
     * Receives callbacks for the download started in downloadFiles and turns them into
     * notification updates and messages for mHandler.
     */
    class DownloadNotifyListener implements DownloadNotifier.NotifyListener {// 通知下载监听

        private DownloadNotifyListener() {
        }

        @Override
        public void onNotifyfinish(String url, String savePath) {

            // On completion the progress block is hidden, and the notification gets a sound and
            // the click intent before it is posted once more.
            mNotification.contentView.setViewVisibility(ResourceIds.id.app_upgrade_progressblock, View.GONE);
            mNotification.tickerText = "下载完成";
            mNotification.defaults = Notification.DEFAULT_SOUND;
            mNotification.contentIntent = mPendingIntent;
            mNotification.contentView.setTextViewText(ResourceIds.id.app_upgrade_progresstext, "下载完成。");
            mNotificationManager.notify(mNotificationId, mNotification);// 发送通知
            Message message = mHandler.obtainMessage();
            // Success is judged by the file on disk, not by the callback: if destFile is missing
            // or is not a regular file, the handler treats the download as failed and stops
            // without installing.
            message.what = destFile.exists() && destFile.isFile() ? DOWNLOAD_SUCCESS : DOWNLOAD_FAIL;
            mHandler.sendMessage(message);
            mNotificationManager.cancel(mNotificationId);// 清除通知
        }

        @Override
        public void onNotifyStoped() {

            // A stopped download is handled as a failure: the notification is cleared, threadFlag
            // is reset and the service stops.
            Message message = mHandler.obtainMessage();
            message.what = DOWNLOAD_FAIL;
            mHandler.handleMessage(message);
        }

        @Override
        public void onNotifyProgress(String url, boolean causeOfComplete, long loaded, long total) {

            // The division is done in double so the fraction is not truncated to 0 before scaling;
            // for example, loaded 512 and total 2048 give 0.25 * 100 = 25.
            int progress = (int) (((double) loaded / (double) total) * 100);
            // Redraws happen only in steps of at least 5 points: after 25, reports of 26 to 29 are
            // skipped and 30 redraws the bar.
            if (progress >= preProgress + 5) {
                mNotification.contentView.setProgressBar(ResourceIds.id.app_upgrade_progressbar, 100, progress,
                        false);
                mNotification.contentView.setTextViewText(ResourceIds.id.app_upgrade_progresstext,
                        progress + "%");
                mNotificationManager.notify(mNotificationId, mNotification);
                preProgress = progress;
            }
        }

        @Override
        public void onNotifyDownLoadError(String url) {
        }
    }

    /**
     * Built with the no-argument constructor while the service is created, so it uses the main
     * thread's Looper, and messages posted from DownloadThread run install and stopSelf there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    install(destFile);
                    threadFlag = false;
                    AppUpgradeService.this.stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    mNotificationManager.cancel(mNotificationId);// 清除通知
                    threadFlag = false;
                    AppUpgradeService.this.stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing intent, missing extras or missing "download" URL is logged and stops the
        // service; these paths fall through to START_NOT_STICKY, so the system will not restart
        // it.
        if (intent == null) {
            Logger.log(AppUpgradeService.class.getName(), "onStartCommand -> intent is null");
            this.stopSelf();
        } else {
            Bundle bd = intent.getExtras();
            if (bd == null) {
                Logger.log(AppUpgradeService.class.getName(), "onStartCommand -> bundle is null");
                this.stopSelf();
            } else {
                String loadUrl = bd.getString("download");
                if (loadUrl == null) {
                    Logger.log(AppUpgradeService.class.getName(), "onStartCommand -> loadUrl");
                    this.stopSelf();
                } else {
                    // A missing "downloadtype" falls back to DOWNLOAD_TYPE_IJIJIN.
                    mDownloadType = bd.getString("downloadtype");// 下载类型
                    if (mDownloadType == null) {// 默认类型
                        mDownloadType = DOWNLOAD_TYPE_IJIJIN;
                    }
                    // If a download is already running, the new request is dropped and
                    // START_NOT_STICKY is returned; the running download keeps its own URL.
                    if (!threadFlag) {
                        Logger.log(AppUpgradeService.class.getName(), "loadUrl = " + loadUrl);
                        siteInfoBean = buildEQSiteInfoBean(loadUrl);
                        mNotificationManager = (NotificationManager) this
                                .getSystemService(Service.NOTIFICATION_SERVICE);
                        mNotification = new Notification();
                        mNotification.contentView = new RemoteViews(getApplication()
                                .getPackageName(), ResourceIds.layout.app_upgrade_notification);
                        Intent intentLoad = new Intent();
                        intentLoad.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentLoad.setClass(getApplication().getApplicationContext(),
                                AppUpgradeService.class);
                        // The same PendingIntent is attached here and again when the download
                        // finishes.
                        mPendingIntent = PendingIntent.getActivity(this, ResourceIds.string.app_name,
                                intentLoad, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (DOWNLOAD_TYPE_THS.equals(mDownloadType)) {
                            mNotification.contentView.setImageViewResource(ResourceIds.id.app_upgrade_logo, ResourceIds.drawable.ths_logo);
                            mNotification.contentView.setTextViewText(ResourceIds.id.app_upgrade_apktitle, "示例炒股应用");
                        }
                        mNotification.icon = ResourceIds.drawable.melretor_laucher_small_icon;
                        mNotification.tickerText = "开始下载";
                        mNotification.contentIntent = mPendingIntent;
                        mNotification.contentView.setProgressBar(ResourceIds.id.app_upgrade_progressbar, 100, 0,
                                false);
                        mNotification.contentView.setTextViewText(ResourceIds.id.app_upgrade_progresstext, "0%");
                        // Cancelling first removes any notification left over from an earlier run
                        // before the new one is posted.
                        mNotificationManager.cancel(mNotificationId);// 清除通知
                        mNotificationManager.notify(mNotificationId, mNotification);
                        // The flag is set before the thread starts, so a start command that
                        // arrives while the thread is launching already sees a download as
                        // running.
                        threadFlag = true;
                        new DownloadThread().start();// 开始下载
                        return super.onStartCommand(intent, flags, startId);
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();// Service被终止的时候会调用
    }

    /**
     * Returns true only when the package manager can parse filePath as an APK; a partial or
     * corrupt file yields null info and false, and any exception is printed and also gives false.
     */
    public boolean checkApkFile(String filePath) {

        try {
            PackageInfo info = getPackageManager()
                    .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    class DownloadThread extends Thread {

        @Override
        public void run() {

            // destDir is kept for the life of the service instance, so only the first run reads
            // the save path from siteInfoBean.
            if (destDir == null) {
                destDir = new File(siteInfoBean.getSavePath());
            }
            if (!destDir.exists()) {
                // If the directory cannot be created, the thread ends without posting a message,
                // so threadFlag and the notification are left as they are.
                if (!destDir.mkdirs()) {
                    return;
                }
            }

            destFile = new File(destDir.getPath() + "/" + siteInfoBean.getFileName());
            // 检查本地是否存在
            if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getPath())) {
                install(destFile);
                threadFlag = false;
                mNotificationManager.cancel(mNotificationId);// 清除通知
                AppUpgradeService.this.stopSelf();
            } else {
                try {
                    downloadFiles(siteInfoBean);
                } catch (Exception e) {
                    Message message = mHandler.obtainMessage();
                    message.what = DOWNLOAD_FAIL;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }

    }

    public void install(File file) {

        // Permissions are adjusted before the file URI is built, so the installer can read the
        // file.
        chmodeFile();
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs only when external storage is not mounted, which is when the APK sits under
     * getFilesDir(): 755 lets other processes enter the directory and 644 lets them read the file.
     * exec starts each command without waiting for it to finish.
     */
    private void chmodeFile() {//添加文件读权限

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                Runtime.getRuntime().exec("chmod 755 " + destDir);
                Runtime.getRuntime().exec("chmod 644 " + destFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is created once per service instance and reused for later downloads.
     */
    protected void downloadFiles(EQSiteInfoBean siteInfoBean) {
        if (notifyDownloadListener == null) {
            notifyDownloadListener = new DownloadNotifyListener();
        }
        DownloadTaskManager.getInstance()
                .startDownload(siteInfoBean, notifyDownloadListener);
    }


    /**
     * Uses appvendor/bankfinancing/download on mounted external storage, otherwise download under
     * the app's files directory. The directory is created here, and DownloadThread creates it
     * again if it is gone by then.
     */
    private EQSiteInfoBean buildEQSiteInfoBean(String url) {

        String savePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            savePath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "appvendor" + File.separator
                    + "bankfinancing" + File.separator + "download";
        } else {
            savePath = this.getFilesDir().getPath() + File.separator + "download";
        }

        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        String fileName = analysisURL(url);

        EQSiteInfoBean site = new EQSiteInfoBean();
        site.setSavePath(savePath);
        site.setUrl(url);
        site.setFileName(fileName);
        return site;
    }

    /**
     * 解析url，从中获取文件名称
     *
     * @param url              需要解析的url
     */
    private String analysisURL(String url) {

        // For example, "a/b/app-2.1.apk" gives "app-2.1.apk". A URL with no "/", or whose last
        // segment lacks ".apk", such as "a/get?id=7", is named with PasswordEncryptor.encrypt(url)
        // plus ".apk". The check finds ".apk" anywhere, so "a/app.apk?v=2" keeps "app.apk?v=2" as
        // the name.
        String str = null;
        int index = url.lastIndexOf("/");
        if (index != -1) {
            str = url.substring(index + 1);
        }

        if (str == null || !str.contains(".apk")) {
            str = PasswordEncryptor.encrypt(url);
            // 默认文件在后面加上.apk
            str += ".apk";
        }
        return str;
    }

}
