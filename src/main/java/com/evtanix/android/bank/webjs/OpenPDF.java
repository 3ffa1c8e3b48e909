/*
 * Downloads a PDF named in the page's JSON into a cache folder on external storage and opens it in
 * the PDF viewer activity. onEventAction reads the fields, initData fixes the folder and an
 * MD5-of-URL file name, and startDownloadPDF trims the folder and starts FileDownloader with this
 * object as listener while a progress dialog shows. The listener callbacks dismiss the dialog and
 * send messages to mHandler, which opens the file or shows a toast. Paths, dialog and flags live
 * in fields, so they reflect the latest request.
 */
package com.evtanix.android.bank.webjs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;

import com.evtanix.android.bank.manager.FundReportBean;
import com.evtanix.android.bank.update.EQSiteInfoBean;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import cx.hell.android.pdfview.HexinMelreTorOpenFileActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogFactory;
import unnamed.DownloadCallback;
import unnamed.FileDownloader;
import unnamed.Md5Util;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class OpenPDF extends BaseJavaScriptInterface implements DownloadCallback.Listener {

    private static final String TITLE = "title";
    private static final String RAWURL = "rawUrl";
    private static final String PUBTIME = "pubtime";
    private static final String FILESIZE = "filesize";
    /**
     * Byte cap (15 MiB) on the summed size of cached files; going over it triggers deleteHalfFiles
     * before a download.
     */
    private static final long TOTALSIZE = 15 * 1024 * 1024;
    private static final String IJIJIN_DIR_PATH = "ijijin";
    private static final String PDF_FILE_DIR_PATH = "pdfile";
    /**
     * Also the extra key under which the flag is passed to the viewer activity.
     */
    public static final String IS_NOTICE = "isNotice";
    private static final int MESSAGE_WHAT_LOADERROR = 2;
    private static final int MESSAGE_WHAT_LOADFINISH = 3;
    private static final int MESSAGE_WHAT_ERROR = 4;
    private static final String FUND_NAME = "fundName";
    private String mPdfFilepath = null;// pdf文件在本地的存储路径
    private String mPdfFileName = null;//下载的文件名字
    private Dialog mProcessDialog;
    private Context context;
    private FundReportBean mFundReportBean;
    private boolean isNotice;
    private String mFundName;
    private EQSiteInfoBean mEqSiteInfoBean;
    /**
     * Bound to the main looper, so messages sent from download callbacks on any thread are handled
     * on the UI thread, where the toasts and startActivity run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_LOADERROR:
                    // msg.obj carries the title given to onNotifyDownLoadError; a null title shows
                    // no toast.
                    String ErrorMsg = (String) (msg.obj == null ? null : msg.obj);
                    if (ErrorMsg != null) {
                        ToastUtil.makeText(context, ErrorMsg, 3000, 0, Gravity.CENTER, 0).show();
                    }
                    break;
                case MESSAGE_WHAT_LOADFINISH:
                    openPdfFile();
                    break;
                case MESSAGE_WHAT_ERROR:
                    ToastUtil.makeText(context, context.getResources().getString(ResourceIds.Str.error_request_tips), 3000, 0, Gravity.CENTER, 0).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {
        super.onEventAction(webview, eventAction, params);
        context = webview.getContext();
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Malformed JSON leaves jsObject null, which shows the generic error toast and downloads
        // nothing.
        if (jsObject == null || context == null) {
            mHandler.sendEmptyMessage(MESSAGE_WHAT_ERROR);
            return;
        }
        String title = jsObject.optString(TITLE);
        String rawUrl = jsObject.optString(RAWURL);
        String pubtime = jsObject.optString(PUBTIME);
        String filesize = jsObject.optString(FILESIZE);
        // isNotice defaults to true when the page omits it.
        isNotice = jsObject.optBoolean(IS_NOTICE, true);
        mFundName = jsObject.optString(FUND_NAME);
        mFundReportBean = new FundReportBean(rawUrl, title, null, pubtime, filesize);
        // initData must run before startDownloadPDF, which reads the folder and file name it sets.
        initData();
        startDownloadPDF();
    }

    /**
     * 打开文件
     */
    private boolean openPdfFile() {
        // Uses the path fields as the latest request left them; returns false, opening nothing, if
        // the file is missing.
        String filePath = mPdfFilepath + File.separator + mPdfFileName;
        File file = new File(filePath);
        boolean flag = false;
        if (file.exists() && file.isFile() && context != null) {
            Intent intent = new Intent();
            intent.putExtra("fundName", TextUtils.isEmpty(mFundName) ? "" : mFundName);
            intent.putExtra(OpenPDF.IS_NOTICE, isNotice);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/pdf");
            intent.setClass(context, HexinMelreTorOpenFileActivity.class);
            context.startActivity(intent);
            flag = true;
        }
        return flag;
    }

    /**
     * 开始下载PDF文件
     */
    private void startDownloadPDF() {
        // Without external storage no download starts; the toast is posted to the main thread.
        if (StringUtils.getSdcardDir() == null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.makeText(context, context.getResources().getString(ResourceIds.Str.can_not_find_sdcard), 3000, 0, Gravity.CENTER, 0).show();
                }
            });
            return;
        }
        // Pruning happens before the new file arrives, so the cap bounds the existing cache, not
        // the total after this download.
        if (judgeFileSizeAboveMax())
            deleteHalfFiles();//删除文件夹下的一半文件
        mEqSiteInfoBean = new EQSiteInfoBean();
        mEqSiteInfoBean.setDownloadUrl(mFundReportBean.getRawURL());
        mEqSiteInfoBean.setFileName(mPdfFileName);
        mEqSiteInfoBean.setFilePath(mPdfFilepath);
        startLoadingPdf(mEqSiteInfoBean, this);
    }

    /**
     * 调用底层方法开始下载页面，加载dialog
     */
    private void startLoadingPdf(EQSiteInfoBean eqbean, DownloadCallback.Listener pdfListener) {
        // If the bean fails isValid, neither the dialog nor the download starts.
        if (eqbean != null && eqbean.isValid()) {
            showProcess(context.getResources().getString(ResourceIds.Str.ft_wait_tips), context.getResources().getString(ResourceIds.Str.ft_do_not_close_widow));
            FileDownloader.getInstance().download(eqbean, true, pdfListener);
        }
    }

    /**
     * 判断文件夹下所有文件的大小是否超出最大值
     *
     * @return true证明文件夹空间不够
     */
    private boolean judgeFileSizeAboveMax() {
        // Stops as soon as the running total of regular files exceeds 15 MiB; subdirectories add
        // nothing.
        File filePath = new File(mPdfFilepath);
        long filesSize = 0;
        if (filePath.exists()) {
            File[] files = filePath.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    filesSize += getFileSize(file);
                    if (filesSize > TOTALSIZE)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果文件夹下的文件大小超出指定大小，删除该文件夹下较早的一半文件
     */
    private void deleteHalfFiles() {
        File filePath = new File(mPdfFilepath);
        if (filePath.exists() && filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            if (files == null)
                return;
            // A lone file over the cap is deleted outright; a lone file under it falls to the else
            // branch, where 1 / 2 = 0 files are deleted.
            if (files.length == 1 && getFileSize(files[0]) > TOTALSIZE) {
                files[0].delete();
            } else {
                // Keys are modification times in ascending order, so iteration runs from oldest to
                // newest.
                SortedMap<Long, File> fileSortedMap = new TreeMap<Long, File>(new Comparator<Long>() {
                    @Override
                    public int compare(Long a, Long b) {
                        if (a != null && b != null)
                            return Long.compare(a, b);
                        return 0;
                    }
                });
                for (File file : files) {
                    long modifiedKey = file.lastModified();
                    // Equal timestamps are bumped by one until free, so no file replaces another
                    // in the map; two files at 1000 get keys 1000 and 1001.
                    while (fileSortedMap.containsKey(modifiedKey)) {
                        modifiedKey++;
                    }
                    fileSortedMap.put(modifiedKey, file);
                }
                // Deletes the oldest floor(n/2) entries; with 5 files the 2 oldest go.
                int fileNum = fileSortedMap.size() / 2;
                int index = 0;
                for (Long lasttime : fileSortedMap.keySet()) {
                    if (index >= fileNum)
                        break;
                    File file = fileSortedMap.get(lasttime);
                    if (file != null) {
                        file.delete();
                    }
                    index++;
                }
            }
        }
    }

    private void initData() {
        File sdcardDir = StringUtils.getSdcardDir();
        if (sdcardDir != null) {
            // The folder is created if absent; without storage mPdfFilepath keeps its previous
            // value.
            mPdfFilepath = sdcardDir.getPath() + File.separator + IJIJIN_DIR_PATH + File.separator + PDF_FILE_DIR_PATH;
            File dirfile = new File(mPdfFilepath);
            if (!dirfile.isFile() && !dirfile.exists()) {
                dirfile.mkdirs();
            }
        }
        // Naming by the MD5 of the URL maps each URL to one fixed local file, so a repeated
        // request writes to the same path.
        mPdfFileName = Md5Util.md5(mFundReportBean.getRawURL()) + ".pdf";
    }

    /**
     * Reports the stream's available() count as the size, and 0 if the file cannot be opened.
     */
    private long getFileSize(File file) {
        long size = 0;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            size = fileInputStream.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return size;
    }

    /**
     * When no dialog exists, creation and display are posted to the main thread and the showDialog
     * call below gets null and does nothing; an existing hidden dialog is shown again.
     */
    private void showProcess(final String title, final String text) {
        if (mProcessDialog == null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mProcessDialog = DialogFactory.createProgressDialog((Activity) context, title, text);
                    showDialog(mProcessDialog);
                }
            });
        }
        showDialog(mProcessDialog);
    }

    /**
     * Showing is posted to the main thread; a dialog already visible is left as it is.
     */
    private synchronized void showDialog(final Dialog diallog) {
        if (diallog != null && !diallog.isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    diallog.show();
                }
            });
        }
    }

    /**
     * Dismisses on the main thread, whatever thread calls it.
     */
    public void dismissTradeProcessDialog() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                dismissProcess();
            }
        });
    }

    private void dismissProcess() {
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
            // Clearing the field lets the next showProcess build a fresh dialog.
            mProcessDialog = null;
        }
    }

    @Override
    public void onNotifyfinish(String title, String url) {
        // The dismissal is posted before the open message, so the handler runs them in that order.
        dismissTradeProcessDialog();
        mHandler.sendEmptyMessage(MESSAGE_WHAT_LOADFINISH);
    }

    @Override
    public void onNotifyProgress(String cur, boolean content, long completesize, long maxsize) {
    }

    @Override
    public void onNotifyStoped() {
    }

    /**
     * 下载失败，回调
     */
    @Override
    public void onNotifyDownLoadError(String title) {
        // Dismisses the dialog and passes the title to the handler, which toasts it if non-null.
        dismissTradeProcessDialog();
        Message msg = new Message();
        msg.obj = title;
        msg.what = MESSAGE_WHAT_LOADERROR;
        mHandler.sendMessage(msg);
    }
}
