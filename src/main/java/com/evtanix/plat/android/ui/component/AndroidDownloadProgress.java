/*
 * Shows download progress text: after inflation it registers itself as listener of the session's
 * DownloadModel and creates a DownloadHandler. Each progress callback becomes a percentage message
 * sent through that handler, not set on the label directly. When the download ends it unregisters
 * and asks the session to finish and close the download. Progress callbacks rely on
 * onFinishInflate having created the handler first.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.DownloadHandler;
import unnamed.DownloadListener;
import unnamed.DownloadModel;

/**
 * 下载进度对话框
 */
public class AndroidDownloadProgress extends RelativeLayout implements
        DownloadListener {

    private Handler handler;

    /**
     * Found in onFinishInflate; null before inflation.
     */
    private AndroidLabel progressLabel;

    
    /**
     * Static access to the label for code outside this class.
     */
    public static AndroidLabel getProgressLabel(AndroidDownloadProgress aDownloadProgress) {

        return aDownloadProgress.progressLabel;
    }
    
    public AndroidDownloadProgress(Context context) {
        super(context);
    }


    public AndroidDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
 
    }

    public AndroidDownloadProgress(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }



    /*
     * DownloadListener Interface
     */
    @Override
    public void onDownloadProgress(String url, long percent, long total) {

        // percent is divided by total, e.g. 512 of 2048 gives 25.0; the int cast truncates, so
        // 99.9 shows as 99.
        double percentage = (double) percent / (double) total * 100.0;
        
        String progressTxt = "已下载"+ (int) percentage +"%，请稍后...";
        // Only obj is set; the text is handed to the handler to display.
        Message msg = new Message();
        msg.obj = progressTxt;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onDownloadfinish(String url, String filePath) {
        AppSession session = AppContext.getSession();
        if( session != null ) {
            DownloadModel dlm = session.getDownloadModel();
            if(dlm != null) {
                // The listener is cleared before finishing so the finished download stops calling
                // this view.
                dlm.setDownloadListener((DownloadListener)null);
            }

            session.finishDownload();
            session.closeDownload();
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 通过 findViewById 找到对应的控件
        progressLabel = (AndroidLabel) findViewById(R.id.download_progress_notice);
        DownloadModel dlm = AppContext.getSession().getDownloadModel();
        if(dlm != null) {
            dlm.setDownloadListener(this);
        }
        this.handler = new DownloadHandler(this);
    }


}
