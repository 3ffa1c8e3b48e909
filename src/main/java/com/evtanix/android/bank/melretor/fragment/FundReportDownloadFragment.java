/*
 * Shows one fund report and lets the user download its PDF into a cache folder on the SD card,
 * then open it in a PDF viewer activity. The cached file is named after the MD5 of the report URL,
 * so a report downloaded earlier is detected when the view is built. The field mCurrentLoadType
 * and the setLoadView layouts move together through three states: not loaded, loading and
 * finished. Before each new download, the cache is trimmed when it exceeds its cap by deleting the
 * oldest half of the files. PdfDownloadManager reports through the DownloadNotifier callbacks,
 * which post messages to mHandler, and the handler updates the progress bar, state and views.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.FundReportBean;
import com.evtanix.android.bank.update.EQSiteInfoBean;

import cx.hell.android.pdfview.HexinMelreTorOpenFileActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.DateFormatUtil;
import unnamed.DownloadNotifier;
import unnamed.Md5Util;
import unnamed.PdfDownloadManager;
import unnamed.R;
import unnamed.StringUtils;

public class FundReportDownloadFragment extends BaseFragment implements View.OnClickListener, DownloadNotifier.Listener {

    /**
     * Together with PDF_FILE_DIR_PATH, this forms the cache directory <sdcard>/ijijin/pdfile.
     */
    private static final String IJIJIN_DIR_PATH = "ijijin";

    private static final String PDF_FILE_DIR_PATH = "pdfile";

    /**
     * Message codes handled by mHandler, each posted by one DownloadNotifier callback.
     */
    private static final int MESSAGE_WHAR_LOADPROCESS = 1;

    private static final int MESSAGE_WHAT_LOADERROR = 2;

    private static final int MESSAGE_WHAT_LOADFINISH = 3;

    private static final int MESSAGE_WHAT_STOP = 4;


    /**
     * Values of mCurrentLoadType and the argument of setLoadView.
     */
    private static final int LOAD_TYPE_LOADING = 1;

    private static final int LOAD_TYPE_UNLOADING = 2;

    private static final int LOAD_TYPE_LOADING_FINISH = 3;

    private ImageView mBackImage = null;

    private TextView mFundNameText = null;

    private TextView mReportTitleText = null;

    private TextView mReportTimeText = null;

    private RelativeLayout mLoadingLayout = null;

    private ImageView mLoadingProcess = null;

    private RelativeLayout mUnloadLayout = null;

    private TextView mUnloadBtnText = null;

    private static final String TAG = "FundReportDownloadFragment";

    /**
     * Describes the running download so it can be cancelled. It is null before the first download
     * and after onDestroy.
     */
    private EQSiteInfoBean mEqSiteInfoBean = null;

    /**
     * Cache directory path. It stays null when no SD card directory is found.
     */
    private String mPdfFilepath = null;

    private String mPdfFileName = null;

    private int mCurrentLoadType = LOAD_TYPE_UNLOADING;

    private String mFundName = null;

    private FundReportBean mFundReportBean = null;

    /**
     * Cache cap: 10*1024*1024*3/2 = 15,728,640 bytes (15 MB). The int arithmetic fits without
     * overflow.
     */
    private static final long TOTALSIZE = 10 * 1024 * 1024 * 3 / 2;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment. Download callbacks post here so that view changes happen on that
     * thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAR_LOADPROCESS:
                    // obj is the Float fraction built in onNotifyProgress.
                    changeLoadingProcess((Float) msg.obj);
                    break;
                case MESSAGE_WHAT_LOADERROR:
                    String msgInfo = null;
                    // A toast appears only when the error carries a message, but the view always
                    // returns to the not-loaded state.
                    msgInfo = msg.obj == null ? null : (String) msg.obj;
                    if (msgInfo != null) {
                        showToast(msgInfo, false);
                    }
                    mCurrentLoadType = LOAD_TYPE_UNLOADING;
                    setLoadView(LOAD_TYPE_UNLOADING);
                    break;
                case MESSAGE_WHAT_LOADFINISH:
                    mCurrentLoadType = LOAD_TYPE_LOADING_FINISH;
                    setLoadView(LOAD_TYPE_LOADING_FINISH);
                    // A finished download is opened right away.
                    openPdfFile();
                    break;
                case MESSAGE_WHAT_STOP:
                    mCurrentLoadType = LOAD_TYPE_UNLOADING;
                    setLoadView(LOAD_TYPE_UNLOADING);
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Reads the "fundName" and "reportBean" arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFundName = bundle.getString("fundName");
            mFundReportBean = (FundReportBean) bundle.getParcelable("reportBean");
        }
        // Without a report bean, the host activity is finished.
        if (mFundReportBean == null) {
            getActivity().finish();
        }
        File file = StringUtils.getSdCardDir();
        if (file != null) {

            mPdfFilepath = file.getPath() + File.separator + IJIJIN_DIR_PATH + File.separator + PDF_FILE_DIR_PATH;
            File pdfFile = new File(mPdfFilepath);
            // Creates the cache directory when it is missing.
            if (!pdfFile.isFile() && !pdfFile.exists()) {
                pdfFile.mkdirs();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_fund_report_download_layout, container, false);
        mBackImage = (ImageView) rootView.findViewById(R.id.ft_left_btn);
        mFundNameText = (TextView) rootView.findViewById(R.id.ft_title_fund_name);
        mReportTitleText = (TextView) rootView.findViewById(R.id.report_content_title);
        mReportTimeText = (TextView) rootView.findViewById(R.id.report_content_time);
        mUnloadLayout = (RelativeLayout) rootView.findViewById(R.id.report_download_layout);
        mUnloadBtnText = (TextView) rootView.findViewById(R.id.report_download_text);
        mLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.report_downloading_layout);
        mLoadingProcess = (ImageView) rootView.findViewById(R.id.report_downloading_process);
        mUnloadLayout.setOnClickListener(this);
        mLoadingLayout.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        initView();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ft_left_btn) {
            getActivity().finish();
        } else if (id == R.id.report_download_layout) {
            // In the finished state this button opens the file. In the not-loaded state it
            // switches to loading and starts the download.
            if (mCurrentLoadType == LOAD_TYPE_LOADING_FINISH) {
                //查看文件信息
                openPdfFile();
            } else {
                setLoadView(LOAD_TYPE_LOADING);
                mCurrentLoadType = LOAD_TYPE_LOADING;
                startDownloadPDF();
            }
        } else if (id == R.id.report_downloading_layout) {
            // 停止下载
            stopLoading(mEqSiteInfoBean);
            // After the cancel, the view and state go back to not loaded.
            setLoadView(LOAD_TYPE_UNLOADING);
            mCurrentLoadType = LOAD_TYPE_UNLOADING;
        }
    }

    private void initView() {
        // Naming the file by the MD5 of the raw URL maps one report to one cached file, which is
        // what lets the existence check below find an earlier download.
        mPdfFileName = Md5Util.getMd5(mFundReportBean.getRawURL()) + ".pdf";
        mFundNameText.setText(mFundName);
        String timeStr = DateFormatUtil.formatDate(mFundReportBean.getPubtime(), "yyyy-MM-dd", "yyyy年MM月dd日");
        mReportTimeText.setText(timeStr + "公布");
        mReportTitleText.setText(mFundReportBean.getTitle());
        // Without an SD card directory, the state is always not loaded.
        if (StringUtils.getSdCardDir() == null) {
            setLoadView(LOAD_TYPE_UNLOADING);
            mCurrentLoadType = LOAD_TYPE_UNLOADING;
        } else {
            if (mPdfFileName != null) {
                File mPdfFile = new File(mPdfFilepath + File.separator + mPdfFileName);
                if (mPdfFile.isFile() && mPdfFile.exists()) {
                    setLoadView(LOAD_TYPE_LOADING_FINISH);
                    mCurrentLoadType = LOAD_TYPE_LOADING_FINISH;
                } else {
                    setLoadView(LOAD_TYPE_UNLOADING);
                    mCurrentLoadType = LOAD_TYPE_UNLOADING;
                }
            }
        }

    }

    /**
     * LOADING shows only the progress layout. The other two states show the button layout and
     * differ only in its label.
     */
    private void setLoadView(int type) {
        switch (type) {
            case LOAD_TYPE_LOADING:
                mUnloadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                break;
            case LOAD_TYPE_UNLOADING:
                mUnloadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                // A blank or missing filesize gives the plain label. Otherwise the formatted size
                // is appended, for example "(0.5M)".
                if (mFundReportBean == null || mFundReportBean.getFilesize() == null || "".equals(mFundReportBean.getFilesize().trim())) {
                    mUnloadBtnText.setText("下载PDF全文");
                } else {
                    mUnloadBtnText.setText("下载PDF全文" + "(" + changeKbToMb(mFundReportBean.getFilesize()) + ")");
                }
                break;
            case LOAD_TYPE_LOADING_FINISH:
                mUnloadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mUnloadBtnText.setText("查看PDF全文");
                break;
            default:
                break;
        }
    }

    private void changeLoadingProcess(float process) {
        // Progress is applied only while the loading layout is visible. For example, a layout 600
        // px wide at 0.25 gets a bar 150 px wide.
        if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
            int layoutWidth = mLoadingLayout.getMeasuredWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadingProcess.getLayoutParams();
            params.width = (int) (layoutWidth * process);
            mLoadingProcess.setLayoutParams(params);
            mLoadingProcess.invalidate();
        }
    }


    private boolean openPdfFile() {
        // The event is posted even when the file is missing. The method returns true only when the
        // viewer activity was started.
        postEventMethod("fund_report_pdf_display_onclick");
        String filePath = mPdfFilepath + File.separator + mPdfFileName;
        File pdfFile = new File(filePath);
        boolean flag = false;
        // Needs an existing regular file and an attached fragment before it starts the activity.
        if (pdfFile.exists() && pdfFile.isFile() && getActivity() != null && isAdded()) {
            flag = true;
            Intent intent = new Intent();
            intent.putExtra("fundName", mFundName);
            // Passes a file URI with the PDF MIME type to an explicitly named activity.
            intent.setDataAndType(Uri.fromFile(pdfFile),
                    "application/pdf");
            intent.setClass(getActivity(), HexinMelreTorOpenFileActivity.class);
            getActivity().startActivity(intent);
        }
        return flag;
    }

    private void startDownloadPDF() {
        // The checks run in order: attachment, report URL, then SD card. Each failure except the
        // first shows a toast and resets to not loaded.
        if (!isAdded()) {
            return;
        }
        if (mFundReportBean == null || mFundReportBean.getRawURL() == null) {
            showToast(getString(R.string.ft_error_detail_error_tips), false);
            setLoadView(LOAD_TYPE_UNLOADING);
            mCurrentLoadType = LOAD_TYPE_UNLOADING;
            return;
        }
        if (StringUtils.getSdCardDir() == null) {
            showToast(getString(R.string.can_not_find_sdcard), false);
            setLoadView(LOAD_TYPE_UNLOADING);
            mCurrentLoadType = LOAD_TYPE_UNLOADING;
            return;
        }


        //判断 文件大小
        if (judgeFileSizeAboveMax()) {
            // Frees cache space before adding a new file whenever the folder is above 15,728,640
            // bytes.
            deleteHalfFiles();
        }
        mEqSiteInfoBean = new EQSiteInfoBean();
        mEqSiteInfoBean.setRawUrl(mFundReportBean.getRawURL());
        mEqSiteInfoBean.setFileName(mPdfFileName);
        mEqSiteInfoBean.setSavePath(mPdfFilepath);
        postEventMethod("fund_report_pdf_donwload_onclick");
        // The fragment itself is the listener, so progress, finish and error reach mHandler.
        startLoadingPdf(mEqSiteInfoBean, this);
    }

    private void startLoadingPdf(EQSiteInfoBean siteInfoBean, DownloadNotifier.Listener listener) {
        // Nothing is started when the bean reports itself as not valid.
        if (siteInfoBean != null && siteInfoBean.isValid()) {
            PdfDownloadManager.getInstance().download(siteInfoBean, true, listener);
        }
    }

    public void stopLoading(EQSiteInfoBean siteInfoBean) {
        if (siteInfoBean != null) {
            PdfDownloadManager.getInstance().cancel(siteInfoBean);
        }
    }

    /**
     * Sums the sizes of the plain files directly inside the folder and ignores subfolders. It
     * returns true only when the total is strictly greater than TOTALSIZE.
     */
    private boolean judgeFileSizeAboveMax() {
        File filepPath = new File(mPdfFilepath);
        long totalsize = 0;
        if (filepPath.exists()) {
            File[] files = filepPath.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    totalsize += getFileSize(file);
                }
            }
        }
        if (totalsize > TOTALSIZE) {
            Log.d(TAG, "file is above maxsize size=" + totalsize);
            return true;
        }
        return false;
    }

    private void deleteHalfFiles() {
        File filepPath = new File(mPdfFilepath);
        if (filepPath.exists() && filepPath.isDirectory()) {
            File[] files = filepPath.listFiles();
            if (files == null) {
                return;
            }
            // A lone file above the cap is deleted. A lone smaller file falls through to the
            // branch below, where half of 1 is 0, so nothing is deleted.
            if (files.length == 1 && getFileSize(files[0]) > TOTALSIZE) {
                files[0].delete();
            } else {
                //按照日期先后顺序的规则排序
                Map<Long, File> fileMap = new TreeMap<Long, File>(new Comparator<Long>() {
                    @Override
                    public int compare(Long lhs, Long rhs) {
                        // Null keys compare as equal. Otherwise keys sort ascending by the sign of
                        // their difference, which avoids casting the long difference to int.
                        if (lhs == null || rhs == null) {
                            return 0;
                        }
                        long diff = lhs.longValue() - rhs.longValue();
                        return diff < 0 ? -1 : (diff == 0 ? 0 : 1);
                    }
                });
                for (File file : files) {
                    long modifiedKey = file.lastModified();
                    // Equal timestamps are bumped by 1 until a free key is found, so no file
                    // replaces another in the map. For example, two files at 1000 become keys 1000
                    // and 1001.
                    while (fileMap.containsKey(modifiedKey)) {
                        modifiedKey++;
                    }
                    fileMap.put(modifiedKey, file);
                }
                // Rounds down: with 5 files, the 2 oldest by modification time are deleted.
                int deleteNum = fileMap.size() / 2;
                Iterator<Long> keyList = fileMap.keySet().iterator();
                int delteFileNum = 0;
                while (keyList.hasNext() && delteFileNum < deleteNum) {
                    Long key = keyList.next();
                    File file = fileMap.get(key);
                    if (file != null) {
                        file.delete();
                    }
                    delteFileNum++;
                }
            }
        }
    }

    /**
     * Uses available() on a freshly opened stream as the size, which is limited to int range. It
     * returns 0 when the file cannot be opened or read.
     */
    private long getFileSize(File filePath) {
        FileInputStream fis = null;
        long available = 0;
        try {
            fis = new FileInputStream(filePath);
            available = fis.available();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return available;
    }

    /**
     * Formats a byte count given as a string with a G, M or Kb unit; returns the input unchanged
     * when it is below 1024 or not a number.
     */
    public String changeKbToMb(String kbNum) {
        long MBNUM = 1024 * 1024;
        long GBNUM = MBNUM * 1024;
        long fileSize = 0;
        try {
            // parseInt rejects values above Integer.MAX_VALUE and any non-integer text, so those
            // inputs come back unchanged.
            fileSize = Integer.parseInt(kbNum);
            if (fileSize >= GBNUM) {
                kbNum = String.format("%.1f", fileSize / (float) GBNUM) + "G";
            } else if (fileSize >= MBNUM / 10) {
                kbNum = String.format("%.1f", fileSize / (float) MBNUM) + "M";
            } else if (fileSize >= 1024) {
                kbNum = String.format("%.1f", fileSize / (float) 1024) + "Kb";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return kbNum;
    }

    @Override
    public void onNotifyfinish(String url, String filePath) {
        // Completion is routed through mHandler, which sets the finished state and opens the file.
        mHandler.sendEmptyMessage(MESSAGE_WHAT_LOADFINISH);
    }

    @Override
    public void onNotifyStoped() {
    }

    @Override
    public void onNotifyDownLoadError(String errorMsg) {
        // The error text travels in obj, and the handler shows it as a toast when it is non-null.
        Message errorMessage = new Message();
        errorMessage.obj = errorMsg;
        errorMessage.what = MESSAGE_WHAT_LOADERROR;
        mHandler.sendMessage(errorMessage);
    }

    @Override
    public void onNotifyProgress(String url, boolean valid, long now, long total) {
        Message loadProcessMessage = new Message();
        loadProcessMessage.what = MESSAGE_WHAR_LOADPROCESS;
        // Fraction of bytes received: 512 of 2048 gives 0.25.
        loadProcessMessage.obj = (float) (1.0 * now / total);
        mHandler.sendMessage(loadProcessMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // A download is cancelled only while still in the loading state. The bean is dropped in
        // every case.
        if (mEqSiteInfoBean != null && mCurrentLoadType == LOAD_TYPE_LOADING) {
            stopLoading(mEqSiteInfoBean);
            mCurrentLoadType = LOAD_TYPE_UNLOADING;
        }
        mEqSiteInfoBean = null;
    }
}
