/*
 * Displays a result screen in an account-opening flow, showing the customer id, a bank line and a
 * fixed URL, with two actions. Saving a photo captures the screen, inserts it into the media
 * store, then writes a PNG under screenshotDir on a background thread. Sending the URL posts an
 * SMS request with the stored phone number and starts a timer whose one-second ticks reach
 * messageHandler on the main thread, where countdown switches the send button between disabled and
 * enabled. Arguments are read in onCreate before onCreateView calls refreshViews, and the timer is
 * cancelled with the view and restarted from the kept countdown.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.R;
import unnamed.ScreenshotUtil;
import unnamed.StringUtils;

/**
 * 开户非入金银行开户成功界面
 */
@SuppressLint("HandlerLeak")
public class OpenAccountUnSupportSuccessFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Built once when the class loads from the external storage root; both saveBitmap and the
     * success toast use this path.
     */
    private static final String screenshotDir = Environment.getExternalStorageDirectory()
            + "/Ijijin_Screenshot/";

    private ImageView leftBtn = null;
    private ImageView rightBtn = null;

    private TextView custIdText = null;
    private TextView bankContentText = null;
    private TextView successUrlText = null;
    private TextView savePhotoBtn = null;
    private TextView sendWebsiteBtn = null;

    private String custId = null;
    private String bankName = null;
    private String tel = null;
    private String process = null;

    /**
     * Holds 30 both before any send and at the start of each send; refreshViews reads only 30 as
     * never started and 0 as finished.
     */
    private int countdown = 30;
    /**
     * A non-null timer means a countdown is running, which onSendWebsiteClick uses to ignore
     * repeated taps.
     */
    private Timer countdownTimer = null;

    /**
     * Tick messages come from the Timer thread but are handled on the main looper, so the button
     * can be changed here. Example: starting from 30, the first tick shows 29s with the button
     * disabled; the thirtieth tick reaches 0, re-enables the button and stops the timer.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                countdown--;
                if (countdown > 0) {
                    sendWebsiteBtn.setClickable(false);
                    sendWebsiteBtn.setText("重新发送" + countdown + "s");
                    sendWebsiteBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
                } else {
                    sendWebsiteBtn.setClickable(true);
                    sendWebsiteBtn.setText("将网址发送到手机");
                    sendWebsiteBtn.setBackgroundResource(R.drawable.ft_red_btn_selector);
                    stopCountdown();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UserInfoUtil call is made only when the host is not FundTradeActivity; onBackPressed
        // uses the same check to choose between finishing and popping.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        // Must run before onCreateView, since refreshViews reads the fields filled here.
        readArguments(getArguments());
        initPageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ft_open_account_unsupport_success, container,
                false);
        leftBtn = (ImageView) rootView.findViewById(R.id.left_btn);
        rightBtn = (ImageView) rootView.findViewById(R.id.right_btn);

        custIdText = (TextView) rootView.findViewById(R.id.ft_open_account_cust_id);
        bankContentText = (TextView) rootView.findViewById(R.id.ft_open_account_bank_content);
        successUrlText = (TextView) rootView.findViewById(R.id.ft_open_account_success_url);
        savePhotoBtn = (TextView) rootView.findViewById(R.id.ft_open_account_save_photo);
        sendWebsiteBtn = (TextView) rootView.findViewById(R.id.ft_open_account_send_website);

        // Called after every view is looked up, because refreshViews writes to them.
        refreshViews();

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        savePhotoBtn.setOnClickListener(this);
        sendWebsiteBtn.setOnClickListener(this);
        return rootView;
    }

    private void initPageName() {
        pageName = "kaihu_yzcode_ushield";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_openaccount_unsupport");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so no ticks update views of a destroyed layout; countdown keeps its
        // value so refreshViews can resume the countdown when the view is recreated.
        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            openHelpFragment();
        } else if (id == R.id.ft_open_account_save_photo) {
            saveScreenshot();
        } else if (id == R.id.ft_open_account_send_website) {
            onSendWebsiteClick();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true; with FundTradeActivity as host the activity finishes, otherwise the
        // back stack is popped up to and including a named entry.
        super.onBackPressed();
        if (getActivity() instanceof FundTradeActivity) {
            getActivity().finish();
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // A process value of "from_login" pops to "openaccount_second"; any other value,
            // including null, pops to "openAccount".
            if (!TextUtils.isEmpty(process) && "from_login".equals(process)) {
                fm.popBackStack("openaccount_second",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fm.popBackStack("openAccount",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        return true;
    }

    private void readArguments(Bundle bd) {
        // With a null bundle all four fields stay null, so refreshViews leaves the id and bank
        // texts as laid out and requestSendUrl sends null values.
        if (bd != null) {
            custId = bd.getString("cust_id");
            bankName = bd.getString("bank_name");
            tel = bd.getString("tel");
            process = bd.getString("process");
        }
    }

    private void refreshViews() {
        if (custId != null && !"".equals(custId)) {
            custIdText.setText(custId);
        }
        if (bankName != null && !"".equals(bankName)) {
            // The bank name is inserted into a format string from resources.
            String bankContent = String.format(getString(R.string.ft_open_account_bank_content),
                    bankName);
            bankContentText.setText(bankContent);
        }
        successUrlText.setText("www.invest.example/and");
        // A countdown between 0 and 30 is treated as unfinished, since the field outlives the view;
        // the button stays disabled and the timer restarts. After a finished countdown the value
        // is 0, and the button is shown enabled.
        if (countdown > 0 && countdown != 30) {
            sendWebsiteBtn.setClickable(false);
            sendWebsiteBtn.setText("重新发送" + countdown + "s");
            sendWebsiteBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
            startCountdown();
        } else {
            sendWebsiteBtn.setClickable(true);
            sendWebsiteBtn.setText("将网址发送到手机");
            sendWebsiteBtn.setBackgroundResource(R.drawable.ft_red_btn_selector);
        }
    }

    private void openHelpFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        OpenAccountHelpFragment helpFragment = new OpenAccountHelpFragment();
        // Uses replace on R.id.content with a back stack entry named "unsupport_success", so
        // pressing back restores this screen.
        ft.replace(R.id.content, helpFragment);
        ft.addToBackStack("unsupport_success");
        ft.commit();
    }

    @SuppressLint("NewApi")
    private void saveScreenshot() {
        postEventMethod("openaccount_save_image_onclick");

        final Bitmap screenshot = ScreenshotUtil.takeScreenshot(getActivity());
        // The media store insert runs on the calling thread; only the file write, broadcast and
        // toast run in the background thread.
        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), screenshot, "", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(screenshot);
                // The broadcast runs only below SDK 19, and getActivity() is checked because the
                // fragment may detach while the thread runs.
                if (Build.VERSION.SDK_INT < 19 && getActivity() != null) {
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));
                }

                showToast("已保存到" + screenshotDir + "目录下", true);
            }
        }).start();
    }

    private void onSendWebsiteClick() {
        if (countdownTimer != null) {
            return;
        }
        postEventMethod("openaccount_send_to_phone_onclick");

        // The button stays clickable until the first tick, one second later; taps while a
        // countdown runs are ignored.
        countdown = 30;
        requestSendUrl();
        startCountdown();
    }

    private void saveBitmap(Bitmap bitmap) {
        File dir = new File(screenshotDir);
        // mkdir creates only the last directory level, so the second exists check skips the write
        // when creation fails.
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (dir.exists()) {
            // The current time in milliseconds names the file, so each save writes a new PNG.
            String fileName = screenshotDir + System.currentTimeMillis() + ".png";
            ScreenshotUtil.saveToFile(bitmap, fileName);
        }
    }

    private void requestSendUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the phone number from the arguments; the customer id goes into the request path
        // instead.
        params.put("mobi", tel);
        params.put("os", "1");
        params.put("operator", StringUtils.getOperator(getActivity()));
        String requestUrl = StringUtils.buildRequestUrl("/rs/reg/sms/url/" + custId);
        RequestParams requestParam = new RequestParams();
        requestParam.url = requestUrl;
        requestParam.requestMethod = 1;
        requestParam.params = params;
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onData(byte[] data, String ctype) {
            }

            @Override
            public void onError(Object status, String ctype) {
                // getString needs an attached fragment, so the error toast is skipped once the
                // fragment has been removed.
                if (isAdded()) {
                    showToast(getString(R.string.ft_request_error_tip), true);
                }
            }
        };
        RequestSender.send(requestParam, listener, getActivity(), false);
    }

    private void startCountdown() {
        // A cancelled java.util.Timer cannot schedule new tasks, so stopCountdown drops it and a
        // new one is created here.
        if (countdownTimer == null) {
            countdownTimer = new Timer("openaccount_sendUrl");
        }
        // The first tick comes one second after scheduling and the rest follow every second until
        // stopCountdown cancels the timer.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                messageHandler.sendMessage(message);
            }
        }, 1000L, 1000L); // 1秒执行一次
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Clearing the field lets the next send tap pass the guard in onSendWebsiteClick and
            // start a fresh timer.
            countdownTimer = null;
        }
    }
}
