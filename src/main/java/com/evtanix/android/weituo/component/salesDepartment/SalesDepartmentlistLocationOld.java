/*
 * A location bar that gets one position fix from the Baidu location client. `requestLocation`
 * posts a permission check to the UI thread, and locating starts once the check completes. While a
 * fix is pending, a spinning icon shows and an 8 s timeout waits. A good fix fills the public
 * province and coordinate fields, shows the address, notifies the listener with true, and hides
 * the bar 2.5 s later; a bad fix or a timeout shows a failure text and notifies with false. The
 * posted timeout and hide runnables are cancelled at the start of each attempt, when a fix
 * arrives, and in `onRemove`. `onFinishInflate` must run before `requestLocation`.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ErrorLogger;
import unnamed.UiThreadExecutor;
import unnamed.PermissionManager;
import unnamed.PermissionUtils;

/**
 * Description:营业部列表定位栏（旧版）
 */
public class SalesDepartmentlistLocationOld extends RelativeLayout {

    /**
     * Province and coordinates are written only on a successful fix; before that the province is
     * empty and both coordinates are 0.
     */
    public String mProvince = "";
    public double mlatitude;
    public double mlongitude;

    private LocationClient locationClient;
    private TextView locationText; // 定位信息
    private ImageView refreshImage; // 定位图标
    private LocationFinishListener locationFinishListener;
    /**
     * A single receiver instance, so the same object that is registered can later be unregistered.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Only a location type equal to this value counts as success; any other type goes to the
     * failure path.
     */
    public static final int LOCATION_FINISH = 161;

    public SalesDepartmentlistLocationOld(Context context) {
        super(context);
    }

    public SalesDepartmentlistLocationOld(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesDepartmentlistLocationOld(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLocationFinish(LocationFinishListener l) {
        this.locationFinishListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshImage = (ImageView) findViewById(R.id.refresh);
        locationText = (TextView) findViewById(R.id.location_text);
        prepareRotateAnim();
        applyTheme();
    }

    /**
     * 换肤
     */
    void applyTheme() {
        refreshImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_location_refresh));
        locationText.setTextColor(ThemeManager.getColor(getContext(), R.color.oper_title_background));
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.horn_icon_bg));

        int keyboardContentDivide = ThemeManager.getColor(getContext(), R.color.keyboard_content_divide_line);
        findViewById(R.id.marquee_item_top_divider).setBackgroundColor(keyboardContentDivide);
    }

    @Override
    public void clearAnimation() {
        if (refreshImage != null) {
            refreshImage.clearAnimation();
        }
    }

    public ImageView getRefresh_image() {
        return refreshImage;
    }

    private RotateAnimation rotateAnimation;

    private void prepareRotateAnim() {
        // Each cycle sweeps from -180 to 0 degrees around the icon's centre in 250 ms and then
        // restarts. It repeats until `clearAnimation` is called on the icon.
        rotateAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(250);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setFillAfter(true);
    }

    public void requestLocation() {
        // Posted through `UiThreadExecutor` so the permission check, and any prompt it shows, run
        // on the UI thread.
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                requestLocationPermission(permissionCallback);
            }
        });
    }

    private PermissionManager.PermissionCallback permissionCallback = new PermissionManager.PermissionCallback() {

        @Override
        public void onPermissionRequestResult(boolean isAllGranted, boolean isGrantedWithoutDoNotAskAgain) {
            // Locating starts whatever the result; both permission flags are ignored.
            startLocating();
        }
    };


    /**
     * 开始定位
     */
    private void startLocating() {
        // Shows the bar again even if a previous success hid it. Pending timeout and hide tasks
        // are cancelled so an earlier attempt cannot fail or hide this one.
        setVisibility(View.VISIBLE);
        UiThreadExecutor.removeCallbacks(timeoutRunnable);
        UiThreadExecutor.removeCallbacks(hideRunnable);

        // 开始定位
        createClient();
        locationText.setText(R.string.locating);
        refreshImage.clearAnimation();
        refreshImage.startAnimation(rotateAnimation);
        // With no application instance there is no client, and only the timeout ends the attempt
        // after 8000 ms.
        if (locationClient != null) {
            locationClient.start();
        }
        UiThreadExecutor.postDelayed(timeoutRunnable, 8000);
    }


    /**
     * 创建定位客户端
     */
    private void createClient() {
        // A client that already exists is reused with its listener and options unchanged.
        if (locationClient == null) {
            // 初始化定位
            HexinApplication application = HexinApplication.getInstance();
            if (application != null) {
                locationClient = new LocationClient(application);
                locationClient.registerLocationListener(locationReceiver);
                setClientOption(locationClient);
            }
        }
    }

    /**
     * 设置LocationClient.LocationClientOption
     * 定位参数
     */
    private void setClientOption(LocationClient locationClient) {
        LocationClientOption clientOption = new LocationClientOption();
        // Turns GPS on, disables cached fixes and asks for full address data, which `getAddrStr`
        // and `getProvince` read later.
        clientOption.setOpenGps(true);
        clientOption.disableCache(true);
        clientOption.setCoorType("bd09ll");
        clientOption.setPriority(2);
        clientOption.setAddrType("all");
        locationClient.setLocOption(clientOption);
    }

    /**
     * 停止定位
     */
    private void stopLocating() {
        // Only a started client is stopped and released. A client that was built but never started
        // is kept for the next attempt.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationReceiver);
            locationClient = null;
        }
    }

    public void onRemove() {
        // The listener is cleared first, so a success runnable already queued by the receiver
        // still runs but notifies no one.
        this.locationFinishListener = null;
        stopLocating();
        UiThreadExecutor.removeCallbacks(timeoutRunnable);
        UiThreadExecutor.removeCallbacks(hideRunnable);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 2500 ms after a successful fix, and cancelled if a new attempt or a new fix
            // comes first.
            setVisibility(GONE);
        }
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs both after 8000 ms with no fix and straight away when a fix is bad, so each
            // failure looks the same to the user.
            stopLocating();
            locationText.setText(R.string.location_failed);
            if (refreshImage != null) {
                refreshImage.clearAnimation();
            }
            if (locationFinishListener != null) {
                locationFinishListener.onLocationFinish(false);
            }
        }
    };

    class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Cancels the timer before anything else, so a late timeout cannot overwrite a
            // success.
            UiThreadExecutor.removeCallbacks(timeoutRunnable);
            UiThreadExecutor.removeCallbacks(hideRunnable);
            stopLocating();
            // A null location, or any type other than `LOCATION_FINISH`, takes the failure path
            // without waiting for the timeout.
            if (bdLocation != null && bdLocation.getLocType() == LOCATION_FINISH) {
                mProvince = bdLocation.getProvince();
                mlatitude = bdLocation.getLatitude();
                mlongitude = bdLocation.getLongitude();
                final String addr = bdLocation.getAddrStr();
                ErrorLogger.debug("LOCATION", mlatitude + " " + mlongitude + " " + mProvince);
                // The view updates and the listener call are posted to the UI thread, after the
                // public fields have been set, so the listener can read them.
                UiThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        locationText.setText(addr);
                        if (refreshImage != null) {
                            refreshImage.clearAnimation();
                        }
                        if (locationFinishListener != null) {
                            locationFinishListener.onLocationFinish(true);
                        }
                    }
                });
                // For example, a fix arriving 3 s after the start hides the bar at about 5.5 s,
                // unless a new attempt starts in between.
                UiThreadExecutor.postDelayed(hideRunnable, 2500);
            } else {
                UiThreadExecutor.post(timeoutRunnable);
            }
        }
    }

    private void requestLocationPermission(PermissionManager.PermissionCallback callback) {
        String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // Both permissions are checked, but only fine location is requested; if both are already
        // held, locating starts at once with no prompt.
        if (!PermissionUtils.checkPermissions(getContext(), PERMISSIONS)) {
            String title = "提示";
            String content = getContext().getString(R.string.location_permission_description);
            String canceName = "不允许";
            String confirmName = "允许";
            PermissionManager.getInstance().requestPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION, callback, title, content, canceName, confirmName, null, null);
        } else {
            startLocating();
        }
    }


    /**
     * Called once per attempt: with true after a good fix, or with false after a timeout or bad
     * fix.
     */
    public interface LocationFinishListener {
        /**
         * 定位结束回调
         *
         * @param success 是否定位成功
         */
        void onLocationFinish(boolean success);
    }
}
