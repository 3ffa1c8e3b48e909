/*
 * Shows a full-screen splash over the first page and then removes it with an animation. The caller
 * passes a SplashParam through parseParam; onForeground then picks a bundled drawable or a cached
 * bitmap from splashType and imageName. applySplashResult either hides the view at once or waits a
 * middleware-supplied delay and plays a zoom-and-fade exit. During that exit the current
 * TabActivity, if there is one, is told when the animation starts and ends.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.busannocore.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.TabActivity;

import java.io.File;

import unnamed.PageLifecycle;
import unnamed.SplashParam;
import unnamed.SplashUtils;

public class FirstpageKaiping extends RelativeLayout implements PageLifecycle {
    private ImageView splashImage;
    private RelativeLayout overlayLayout;
    private Button retryButton;
    private ProgressBar progressBar;
    private int splashType;
    private String imageName;
    /**
     * Set only by parseParam and read on each onForeground to choose between showing the retry
     * button and the progress bar.
     */
    private boolean loading = false;

    public FirstpageKaiping(Context context) {
        super(context);
    }

    public FirstpageKaiping(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstpageKaiping(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        splashImage = (ImageView) findViewById(R.id.content);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        retryButton = (Button) findViewById(R.id.retry_open_splash);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // A retry tap only swaps the button for the progress bar, matching the state that loading
        // == true produces.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // A clickable view still consumes touch events while disabled, so taps on the splash do
        // not reach the views beneath it and do not trigger any click handling here.
        setEnabled(false);
        setClickable(true);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Applied before the image is chosen, so the retry and progress widgets match the latest
        // parsed param even when the splash ends up hidden.
        updateLoadingState();
        boolean canShow = false;
        switch (splashType) {
            case 100: {
                splashImage.setImageResource(R.drawable.start_page_default);
                splashImage.setVisibility(View.VISIBLE);
                canShow = true;
            }
            break;
            case 200: {
                // The cached file is read from the splash_images folder in the cache dir. For
                // imageName "a.png" that is not a last frame, the path is
                // <cacheDir>/splash_images/a.png; otherwise it is
                // <cacheDir>/splash_images/lastframe_a.png.
                String imagePath = !SplashUtils.isLastFrame(imageName) ?
                        getContext().getCacheDir() + File.separator + "splash_images" + File.separator + imageName :
                        getContext().getCacheDir() + File.separator + "splash_images" + File.separator + "lastframe_" + imageName;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // decodeFile yields null for a missing or undecodable file; canShow then stays
                // false and the splash is hidden rather than shown blank.
                if (bitmap != null) {
                    splashImage.setImageBitmap(bitmap);
                    splashImage.setVisibility(View.VISIBLE);
                    canShow = true;
                }
            }
            break;
            // Any other type, including the -1 set by resetParams, shows nothing and leads to the
            // hide path.
            default:
                break;
        }
        applySplashResult(canShow);
    }

    private void updateLoadingState() {
        if (loading) {
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void applySplashResult(boolean canShow) {
        // The delay is read on both paths but is used only when the splash is shown.
        long delay = MiddlewareProxy.getDelayWaitFirstpageNodecreate();
        if (canShow) {
            setVisibility(View.VISIBLE);
            // The overlay stays visible for the whole delay. It is removed just before the exit
            // animation, so only the image zooms and fades.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayLayout.setVisibility(View.GONE);
                    playExitAnimation();
                }
            }, delay);
        } else {
            // With nothing to show, the status bar translucency is reset immediately, since the
            // exit animation that would otherwise do it never runs.
            MiddlewareProxy.resetStatusTranslucentForFirstpage();
            setVisibility(View.GONE);
        }
    }

    private void playExitAnimation() {
        // Grows from 1x to 1.5x around the view's centre on both axes while the alpha animation
        // fades it to 0.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(500);
        // false lets each child keep its own interpolator; both run 500 ms so they end together.
        // fillAfter holds the enlarged, transparent state until onAnimationEnd hides the view,
        // which avoids a one-frame flash back to full size.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pauseTabActivity();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashImage.setVisibility(View.GONE);
                // Dropping the drawable releases the ImageView's reference to the decoded bitmap
                // once the splash is gone.
                clearImage(splashImage);
                // The reset is skipped only when the current page id is 2201.
                if (shouldResetStatusBar()) {
                    MiddlewareProxy.resetStatusTranslucentForFirstpage();
                }
                resumeTabActivity();
                setVisibility(View.GONE);
                onRemove();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animationSet);
    }

    private boolean shouldResetStatusBar() {
        return MiddlewareProxy.getCurrentPageId() != 2201;
    }

    private void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    private void pauseTabActivity() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).onSplashAnimationStart();
        }
    }

    private void resumeTabActivity() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).onSplashAnimationEnd();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
    }

    public int OnNotifyProcess(String function) {
        return 0;
    }

    /**
     * Must run before onForeground to take effect; a null param clears all three fields, so the
     * next onForeground hides the splash.
     */
    public void parseParam(SplashParam param) {
        if (param != null) {
            splashType = param.splashType;
            imageName = param.imageName;
            loading = param.loading;
        } else {
            resetParams();
        }
    }

    private void resetParams() {
        splashType = -1;
        imageName = null;
        loading = false;
    }
}
