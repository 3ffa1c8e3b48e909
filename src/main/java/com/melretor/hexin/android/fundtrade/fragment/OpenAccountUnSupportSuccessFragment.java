/*
 * Shows the result page after an account is opened with a bank that is not supported, showing the
 * customer id, the bank name and a fixed web address. The user can capture the screen, which is
 * inserted into the media gallery and, on a separate thread, written as a PNG under an
 * App_Screenshot folder. The user can also ask the server to text the address to the stored phone
 * number, which disables the button and starts a 30-second countdown timer. The countdown field
 * outlives the view, so populateViews can restore the waiting state when the view is rebuilt, and
 * onDestroyView cancels the timer.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BitmapSaveRunnable;
import unnamed.FragmentHandler;
import unnamed.HttpClient;
import unnamed.ImageUtils;
import unnamed.RequestParams;
import unnamed.SmsUrlCallback;
import unnamed.SmsUrlCountdownTask;
import unnamed.StringUtils;

/**
 * 从未支持的银行开户成功结果页面
 */
@SuppressLint("HandlerLeak")
public class OpenAccountUnSupportSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built once when the class loads, from the external storage root.
     */
    private static final String screenshotDir = Environment.getExternalStorageDirectory()
            + "/App_Screenshot/";

    private ImageView backButton = null;
    private ImageView helpButton = null;
    private TextView custIdText = null;
    private TextView bankNameText = null;
    private TextView urlText = null;
    private TextView saveImageButton = null;
    private TextView sendToPhoneButton = null;

    private Timer countdownTimer = null;

    private String custId = null;
    private String bankName = null;
    private String tel = null;

    /**
     * 30 marks the idle state; populateViews treats any other value as a countdown in progress.
     */
    private int countdown = 30;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private Handler handler = new FragmentHandler(this, Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page type is set only when this fragment is hosted outside FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setPageType(8);
        }
        Bundle bundle = getArguments();
        loadArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_account_unsupport_success, container, false);

        // 初始化界面
        backButton = (ImageView) view.findViewById(R.id.goback_imageview);
        helpButton = (ImageView) view.findViewById(R.id.card_news_imageview);
        custIdText = (TextView) view.findViewById(R.id.khh_account_textview);
        bankNameText = (TextView) view.findViewById(R.id.success_input_phone_checkcode_textview);
        urlText = (TextView) view.findViewById(R.id.hexin_url_textview);
        saveImageButton = (TextView) view.findViewById(R.id.unsupport_save_images_textview);
        sendToPhoneButton = (TextView) view.findViewById(R.id.unsupport_send_url_to_phone);

        // Runs after all views are found, because it writes to them and may restart the countdown
        // timer.
        populateViews();

        // 设置监听器
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        saveImageButton.setOnClickListener(this);
        sendToPhoneButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountdownTimer();
    }

    /**
     * 加载参数
     *
     * @param bundle bundle
     */
    private void loadArguments(Bundle bundle) {
        if (bundle != null) {
            // Missing keys leave the fields null, and populateViews then keeps the layout's
            // default texts.
            custId = bundle.getString("cust_id");
            bankName = bundle.getString("bank_name");
            tel = bundle.getString("tel");
        }
    }

    /**
     * 初始化界面数据
     */
    private void populateViews() {
        // A null or empty value leaves the layout text unchanged; the same applies to bankName
        // below.
        if (custId != null && !"".equals(custId)) {
            custIdText.setText(custId);
        }

        if (bankName != null && !"".equals(bankName)) {
            bankNameText.setText(String.format(getString(R.string.text_open_usupport_bank_message), bankName));
        }
        urlText.setText("www.invest.example/and");

        // When the view is rebuilt mid-countdown, for example on return from the back stack, the
        // button is locked again and a new timer is started, because onDestroyView dropped the old
        // one.
        if (countdown != 30) {
            sendToPhoneButton.setClickable(false);
            sendToPhoneButton.setText("重新发送" + countdown + "s");
            sendToPhoneButton.setBackgroundResource(R.drawable.btn_email_has_send);
            startCountdownTimer();
        } else {
            sendToPhoneButton.setClickable(true);
            sendToPhoneButton.setText("将网址发送到手机");
            sendToPhoneButton.setBackgroundResource(R.drawable.btn_email_send_selector);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.goback_imageview) {
            getFragmentManager().popBackStack();
        } else if (vid == R.id.card_news_imageview) {
            openHelpFragment();
        } else if (vid == R.id.unsupport_save_images_textview) {
            saveImage();
        } else if (vid == R.id.unsupport_send_url_to_phone) {
            sendUrlToPhone();
        }
    }

    /**
     * 打开帮助界面
     */
    private void openHelpFragment() {
        FragmentTransaction fragmentTransaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        Fragment strategySelectFragment = new OpenAccountHelpFragment();

        fragmentTransaction.replace(R.id.content_frame, strategySelectFragment);
        fragmentTransaction.addToBackStack("unsupport_success");
        fragmentTransaction.commit();
    }

    /**
     * 截图保存本地，并把图片保存到相册
     */
    @SuppressLint("NewApi")
    private void saveImage() {
        reportClickEvent("openaccount_save_image_onclick");
        // The capture is inserted into the gallery on the UI thread with empty title and
        // description; BitmapSaveRunnable then runs on a new thread with the same bitmap.
        Bitmap bitmap = ImageUtils.captureScreen(getActivity());
        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                bitmap, "", "");

        new Thread(new BitmapSaveRunnable(this, bitmap)).start();
    }

    /**
     * 保存图片
     *
     * @param bitmap 要保存的图片
     */
    private void saveBitmap(Bitmap bitmap) {
        File dir = new File(screenshotDir);
        // mkdir creates only the last folder level; if it fails, the second exists check skips the
        // save.
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (dir.exists()) {
            // Each file is named by the current epoch milliseconds, so repeated saves do not
            // overwrite each other.
            ImageUtils.saveBitmap(bitmap, screenshotDir + System.currentTimeMillis() + ".png");
        }
    }

    /**
     * 发送网址到手机
     */
    private void sendUrlToPhone() {
        reportClickEvent("openaccount_send_to_phone_onclick");
        // The button is locked and the countdown reset to 30 before the request, so a second tap
        // cannot send a second request while this one is pending.
        sendToPhoneButton.setClickable(false);
        countdown = 30;
        requestSmsUrl();
        startCountdownTimer();
    }

    /**
     * 设置从未支持界面发送网址到手机
     */
    private void requestSmsUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobi", tel);
        params.put("os", "1");
        params.put("operator", StringUtils.getOperator(getActivity()));
        String url = AppConfig.useAlternateServer
                ? "https://trade.invest.example:8443" + "/rs/reg/sms/url"
                : "https://trade.invest.example" + "/rs/reg/sms/url";
        // custId is added as the last path segment; a null custId becomes "/null".
        url += "/" + custId;

        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 1;
        // No timeout is set here, unlike the requests in the third step.
        requestParams.params = params;

        HttpClient.sendRequest(requestParams, new SmsUrlCallback(this),
                getActivity(), false);
    }

    /**
     * 启动倒计时任务
     */
    private void startCountdownTimer() {
        if (countdownTimer == null) {
            countdownTimer = new Timer("openaccount_sendUrl");
        }
        // The first tick comes after a 1 s delay, then one every second.
        countdownTimer.schedule(new SmsUrlCountdownTask(this), 1000, 1000);
    }

    /**
     * 取消倒计时任务
     */
    private void cancelCountdownTimer() {
        // Nulled after cancelling so the next start builds a new Timer, because a cancelled one
        // cannot schedule again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
