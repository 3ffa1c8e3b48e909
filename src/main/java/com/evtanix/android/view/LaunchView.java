/*
 * Shows a splash screen that can display a cached opening ad, a static image or a GIF loaded
 * through Fresco from the cache directory, with a skip countdown and a scale-and-fade exit. The ad
 * model is loaded lazily once per process into static fields shared by every instance. A
 * main-looper Handler runs the countdown: each message's what is the number of seconds left, and 0
 * triggers the hide. dismissLaunchView hides at once when no ad qualifies; otherwise it sets
 * pendingHide, which makes the later hide after the countdown, a skip, a click or a load failure
 * happen without its usual 200 ms delay.
 */
package com.evtanix.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evtanix.android.component.ad.OpeningAdvertising;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AdReporter;
import unnamed.CbasParam;
import unnamed.CbasUtil;
import unnamed.CommonUtils;
import unnamed.LogUtil;
import unnamed.SpUtils;
import unnamed.ThreadUtils;
import unnamed.UrlUtils;

public class LaunchView extends FrameLayout implements View.OnClickListener {

    /**
     * Folder under the app cache directory where splash images are read from, used both for
     * loading and for the existence check.
     */
    public static final String SPLASH_IMAGES_DIR = "splash_images";
    private static final String TAG = LaunchView.class.getSimpleName();

    /**
     * 广告图片的容器
     */
    private RelativeLayout adContainer;
    /**
     * 广告图片
     */
    private SimpleDraweeView adImageView;
    /**
     * 跳过按钮
     */
    private TextView skipButton;
    /**
     * 是否是gif动画
     */
    private boolean isGifImage = false;

    /**
     * 是否正在执行隐藏动画
     */
    private boolean isHiding = false;

    /**
     * 隐藏回调
     */
    private HideListener hideListener;

    /**
     * 第一次绘制回调
     */
    private FirstDrawListener firstDrawListener;

    /**
     * 是否调用了隐藏launch view
     */
    private volatile boolean pendingHide = false;

    /**
     *
     * open ad model
     */
    private volatile static OpeningAdvertising.OpenAdModel sOpenAdModel;

    /**
     * Created once in getOpenAdModel; showAd uses it to save the id of the ad just shown.
     */
    private volatile static OpeningAdvertising sOpeningAdvertising;

    /**
     * Guard for the double-checked lazy load in getOpenAdModel; volatile so other threads see the
     * published model.
     */
    private volatile static boolean openAdInitialized = false;

    /**
     * 是否检测过图片存在
     */
    private volatile boolean imageExistsChecked = false;

    /**
     * 标识开屏图片是否存在
     */
    private volatile boolean imageExists = false;

    /**
     * 标记倒计时的秒数
     * 默认3秒
     */
    private int countDownSeconds = 3;

    /**
     * 处理倒计时
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // 倒计时结束，隐藏跳过
                    skipButton.setVisibility(GONE);
                    // 启动隐藏动画
                    hideLaunchViewDelayed(false);
                    break;
                }
                default: {
                    if (skipButton.getVisibility() != VISIBLE) {
                        skipButton.setVisibility(VISIBLE);
                    }
                    if (msg.what > 0) {
                        // 大于0，继续倒计时
                        skipButton.setText(String.format(Locale.CHINESE, "跳过 %d", countDownSeconds));
                        // The pre-decrement keeps countDownSeconds equal to the what of the
                        // pending message, which is what onClick's
                        // removeMessages(countDownSeconds) relies on to cancel the countdown.
                        countDownHandler.sendEmptyMessageDelayed(--countDownSeconds, 1000);
                    }
                    break;
                }
            }
        }
    };

    public LaunchView(Context context) {
        super(context);
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaunchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both the skip button and the ad container route clicks to this view's onClick, which
        // tells them apart by id.
        View baseView = findViewById(R.id.launchview_base_view);
        skipButton = findViewById(R.id.countdown_btn);
        skipButton.setOnClickListener(this);
        adContainer = findViewById(R.id.ad_container);
        adContainer.setOnClickListener(this);
        adImageView = findViewById(R.id.ad_image_view);
        baseView.setBackgroundResource(R.drawable.splash_background);
    }

    /**
     * Only values 2 through 9 replace the current count; anything else, such as a GIF shorter than
     * a second giving 1, reuses the existing countDownSeconds.
     */
    private void runCountDown(int countDownSecond) {
        // 只接受1到10秒之间的值，否则使用当前秒数
        if (countDownSecond > 1 && countDownSecond < 10) {
            countDownSeconds = countDownSecond;
        }
        countDownHandler.sendEmptyMessage(countDownSeconds);
    }

    /**
     * 开始展示数据，启动倒计时
     */
    public void startCountDown() {
        // Reads sOpenAdModel without a null check, so it needs an ad model to have been loaded.
        int countDown = TextUtils.isEmpty(String.valueOf(sOpenAdModel.showAdTime)) ? 3 : sOpenAdModel.showAdTime;
        runCountDown(countDown);
    }

    /**
     * Uses the same test as isOpenAdShowed, so it may trigger the lazy ad-model load itself.
     */
    public void dismissLaunchView() {
        if (!isOpenAdShowed()) {
            // 没有广告，直接隐藏启动界面
            hideLaunchView(false);
        } else {
            // 有广告，标记待隐藏，广告结束后再隐藏
            pendingHide = true;
        }
    }

    private void setImage(String imgName) {
        // 判断是否是gif
        isGifImage = CommonUtils.isGifFile(imgName);
        LogUtil.info("LOGOACTIVITY", TAG + " -- setImage: AM_AD is gif ? " + isGifImage);
        loadSplashImage(imgName);
    }

    private void loadSplashImage(String imgName) {
        Uri uri = Uri.parse("file://" + getContext().getCacheDir() + File.separator + SPLASH_IMAGES_DIR + File.separator +
                imgName);
        adImageView.setHierarchy(createHierarchy());
        adImageView.setController(createController(uri));
        adContainer.setVisibility(VISIBLE);
    }

    private GenericDraweeHierarchy createHierarchy() {
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getContext().getResources());
        Drawable fetchingDrawable = getResources().getDrawable(R.drawable.bg_open_screen);
        // Image and placeholder are both stretched with FIT_XY, and a fade of 0 swaps the
        // placeholder for the image without a transition.
        return hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImage(fetchingDrawable)
                .setFadeDuration(0)
                .build();
    }

    private PipelineDraweeController createController(Uri uri) {
        // Animations autoplay only for GIFs; static images get the same listener, so a load
        // failure hides the view either way.
        return (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(isGifImage)
                // 设置gif播放次数
                .setControllerListener(createControllerListener())
                .setUri(uri)
                .build();
    }

    private ControllerListener createControllerListener() {
        final ControllerListener<Object> listener = new BaseControllerListener<Object>() {

            @Override
            public void onIntermediateImageSet(String s, Object o) {
                updateAspectRatio(o);
            }

            @Override
            public void onFinalImageSet(String id, final Object imageInfo,
                                        Animatable anim) {
                updateAspectRatio(imageInfo);
                // 按照默认样式显示gif，只播放一次，由fresco 播放动画
                if (isGifImage) {
                    if (anim != null) {
                        try {
                            // Reflection sets the drawable's mLoopCount field to 1 and reads
                            // mDurationMs; any Throwable along the way falls back to hiding the
                            // view.
                            Field mLoopCountField = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                            mLoopCountField.setAccessible(true);
                            mLoopCountField.setInt(anim, 1);

                            Field mDurationField = AbstractAnimatedDrawable.class.getDeclaredField("mDurationMs");
                            mDurationField.setAccessible(true);
                            final long durationMs = (int) mDurationField.get(anim);

                            countDownHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 开始播放gif，按gif时长倒计时
                                    anim.start();
                                    // Rounds the duration up to whole seconds, for example 2500 ms
                                    // gives 3 and 1500 ms gives 2, before runCountDown applies its
                                    // 2 to 9 range.
                                    int countDown = (int) Math.ceil(durationMs / 1000.0);
                                    runCountDown(countDown);
                                }
                            }, 1000);
                        } catch (Throwable e) {
                            LogUtil.exception(e);
                            // 反射失败，则直接隐藏
                            hideLaunchViewDelayed(false);
                        }
                    } else {
                        // 解码失败，则直接隐藏
                        hideLaunchViewDelayed(false);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load hides the splash instead of leaving the placeholder up.
                hideLaunchViewDelayed(false);
            }
        };
        return listener;
    }


    private void updateAspectRatio(Object imageInfo) {
        if (imageInfo instanceof ImageInfo) {
            ImageInfo info = (ImageInfo) imageInfo;
            // Sets width over height as the view's ratio, for example 1080 by 1920 gives 0.5625;
            // values that are not ImageInfo are ignored.
            adImageView.setAspectRatio((float) info.getWidth() / info.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        // 跳过或广告点击，要移除倒计时回调
        countDownHandler.removeMessages(countDownSeconds);
        int id = v.getId();
        String adId = "";
        if (sOpenAdModel != null) {
            adId = String.valueOf(sOpenAdModel.adId);
        }
        switch (id) {
            case R.id.ad_container: {
                // 点击广告，进入广告界面
                recordAdPicClick();
                // 上报广告点击
                reportAdEvent(true);
                // 跳转广告地址
                jumpToAdUrl();
                // An ad click passes true through to the hide listener, unlike the skip and
                // countdown paths.
                hideLaunchViewDelayed(true);
                break;
            }
            case R.id.countdown_btn: {
                // 点击跳过，进入应用主页面
                skipButton.setVisibility(GONE);
                // 打开广告：参数意义为（开屏，广告id， 类型（点击跳过为0））
                AdReporter.reportAdSkip("kaiping", adId, 0);
                hideLaunchViewDelayed(false);
                break;
            }
            default:
                break;
        }
    }

    private void jumpToAdUrl() {
        if (sOpenAdModel != null) {
            // 占位符替换
            String jumpUrl = sOpenAdModel.jumpUrl;
            int instanceId = 2804;
            // Fills the URL's placeholder with a fixed instance id before sending the jump event,
            // tagged for example func_kaiping.ad15 when adId is 15.
            String jumpUrlFinal = UrlUtils.replacePlaceholder(jumpUrl, String.valueOf(instanceId));
            CbasParam eqParam = new CbasParam(jumpUrlFinal, null, null);
            String adId = String.format("func_kaiping.ad%s", sOpenAdModel.adId);
            CbasUtil.sendJumpEvent(adId, eqParam, false, null);
        }
    }

    /**
     * 上报开屏事件
     *
     * @param isClick true 点击事件，   false  曝光事件
     */
    private void reportAdEvent(boolean isClick) {
        HashMap<String, String> paramMap = new HashMap<>();
        String adImageIndex;
        // Falls back to the string "0" as the picture id when the model is missing or its pid is
        // empty.
        if (sOpenAdModel != null && !TextUtils.isEmpty(sOpenAdModel.pid)) {
            adImageIndex = sOpenAdModel.pid;
        } else {
            adImageIndex = String.valueOf(0);
        }
        // 打开广告：参数意义为（开屏，广告id， 类型），目前设置为1
        paramMap.put("pic_id", adImageIndex);
        if (isClick) {
            AdReporter.reportAdClick("kaiping", String.valueOf(sOpenAdModel.adId), "", 1, paramMap);
        } else {
            AdReporter.reportAdExposure(1, "kaiping", String.valueOf(sOpenAdModel.adId), "", paramMap);
        }
    }

    /**
     * 记录当前图片点击
     */
    private void recordAdPicClick() {
        // Saves the ad's selectedIndex under a key built from the ad id, but only for type 1 ads
        // whose image file is in the cache.
        if (sOpenAdModel != null && sOpenAdModel.type == 1 && isSplashImageCached(sOpenAdModel.imgName)) {
            SpUtils.saveInt("sp_name_ads_index", "sp_key_kaiping_order_" + sOpenAdModel.adId, sOpenAdModel.selectedIndex);
            LogUtil.info(TAG, "Open_Ad pic click: " +
                    "type=" + sOpenAdModel.type +
                    " | adId= " + sOpenAdModel.adId +
                    " | index=" + sOpenAdModel.selectedIndex +
                    "\n" + "url=" + sOpenAdModel.imgurl);
        }
    }

    private void reportAdDisplay() {
        // showAdTime为-1时不上报曝光
        if (sOpenAdModel.showAdTime != -1) {
            reportAdEvent(false);
        }
    }

    private void hideLaunchViewDelayed(final boolean isADClicked) {
        // 已请求隐藏时直接隐藏
        if (pendingHide) {
            hideLaunchView(isADClicked);
        } else {
            // 延迟200ms后，隐藏广告
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLaunchView(isADClicked);
                }
            }, 200);
        }
    }


    /**
     * 判断开屏图是否已缓存在本地
     *
     * @return true: 图片文件存在; false: 图片名为空或文件不存在
     */
    private synchronized boolean isSplashImageCached(String imgName) {
        // Synchronized so concurrent callers cannot both check the disk; the first answer,
        // including false for an empty name, is kept for the life of the view.
        if (imageExistsChecked) {
            return imageExists;
        }
        if (TextUtils.isEmpty(imgName)) {
            imageExists = false;
        } else {
            String splashImageDirPath = HexinApplication.getInstance().getCacheDir() + File.separator + SPLASH_IMAGES_DIR + File.separator;
            String imagePath = splashImageDirPath + imgName;
            File imageFile = new File(imagePath);
            imageExists = imageFile.exists();
        }

        imageExistsChecked = true;
        return imageExists;
    }


    private static boolean isStartVersionSupported(String startVersion) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(startVersion)) {
            try {
                // 起始版本号
                if (Integer.valueOf(startVersion) >= 3708206) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            } catch (NumberFormatException e) {
                LogUtil.exception(e);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    public static OpeningAdvertising.OpenAdModel getOpenAdModel() {
        // Double-checked locking: the volatile flag allows a lock-free read after the first load,
        // and the second check inside the lock keeps two threads from both loading.
        if (!openAdInitialized) {
            synchronized (LaunchView.class) {
                if (!openAdInitialized) {
                    sOpeningAdvertising = new OpeningAdvertising(HexinApplication.getInstance());
                    sOpenAdModel = sOpeningAdvertising.getOpeningPic();
                    openAdInitialized = true;
                }
            }
        }
        return sOpenAdModel;
    }

    public void showAd() {
        // Dereferences sOpenAdModel, so getOpenAdModel must have returned a model first; then it
        // reports exposure and saves the shown ad id.
        setImage(sOpenAdModel.imgName);
        reportAdDisplay();
        if (sOpeningAdvertising != null) {
            sOpeningAdvertising.saveLastShowOpenAdId(sOpenAdModel.adId);
        }
    }

    public boolean isOpenAdShowed() {
        if (sOpenAdModel == null) {
            getOpenAdModel();
        }
        // An ad qualifies only if a model exists, its image file is in the cache, and its start
        // version passes the numeric check.
        return sOpenAdModel != null && isSplashImageCached(sOpenAdModel.imgName) && isStartVersionSupported(sOpenAdModel.startVersion);
    }

    public void hideLaunchView(final boolean isADClicked) {
        // The first call starts the animation and sets isHiding; any later call just sets the view
        // GONE at once.
        if (isHiding) {
            setVisibility(GONE);
        } else {
            // 动画隐藏
            ObjectAnimator animY = ObjectAnimator.ofFloat(this, "scaleY", 1, 1.2f);
            ObjectAnimator animX = ObjectAnimator.ofFloat(this, "scaleX", 1, 1.2f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            animY.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            // Scales the view up to 1.2 on both axes while fading it out; only the vertical scale
            // is given 300 ms explicitly.
            animatorSet.play(animY).with(animX).with(animAlpha);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onHideAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onHideAnimationEnd();
                    setVisibility(GONE);
                    if (null != hideListener) {
                        hideListener.onHide(isADClicked);
                        // The hide listener is cleared after its call, so onHide fires at most
                        // once for each listener set.
                        hideListener = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
            isHiding = true;
        }
    }

    /**
     * 隐藏动画之前的回调
     */
    private void onHideAnimationStart() {
        // Notifies the current activity only when it is a TabActivity; any other activity gets no
        // hide callbacks.
        Activity currentActivity = MiddlewareProxy.getCurrentActivity();
        if (currentActivity instanceof TabActivity) {
            ((TabActivity) currentActivity).onLaunchViewHideStart();
        }
    }

    /**
     * 隐藏动画之后的回调
     */
    private void onHideAnimationEnd() {
        Activity currentActivity = MiddlewareProxy.getCurrentActivity();
        if (currentActivity instanceof TabActivity) {
            ((TabActivity) currentActivity).onLaunchViewHideEnd();
        }
    }

    /**
     * 设置首次绘制的回调
     *
     * @param cb 首次绘制的回调
     */
    public void setLaunchViewFirstDrawListener(FirstDrawListener cb) {
        firstDrawListener = cb;
    }

    /**
     * 设置隐藏的回调
     *
     * @param cb 隐藏的回调
     */
    public void setLaunchViewHideListener(HideListener cb) {
        hideListener = cb;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One-shot: the listener is cleared after its first call, so later redraws do not call it
        // again.
        if (null != firstDrawListener) {
            firstDrawListener.onFirstDraw();
            firstDrawListener = null;
        }
    }

    public interface HideListener {
        void onHide(boolean isADClicked);
    }

    public interface FirstDrawListener {
        void onFirstDraw();
    }
}
