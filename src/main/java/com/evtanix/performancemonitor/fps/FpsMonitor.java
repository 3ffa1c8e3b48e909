/*
 * Shows a live frame-rate overlay in a system window. The static methods delegate to one shared
 * Director: prepare inflates the overlay view, creates a FrameCallback and routes its FPS updates
 * into the FPSView, start begins counting and adds the view to the WindowManager, and stop halts
 * counting and removes it. The chainable setters act on the view, callback and layout params built
 * by the last prepare, so they must follow prepare and, for the params, precede start.
 */
package com.evtanix.performancemonitor.fps;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evtanix.performancemonitor.R;

import unnamed.FrameCallback;

/**
 * 帧率监视器
 */
public class FpsMonitor {
    /**
     * One Director is shared by all callers, so a second prepare replaces the overlay of the
     * first.
     */
    private static final Director DIRECTOR = new Director();

    private FpsMonitor() {
    }

    public static Director prepare(Context activity) {
        return DIRECTOR.prepare(activity);
    }

    public static void finish() {
        DIRECTOR.stop();
    }

    public static boolean isPlaying() {
        return DIRECTOR.isPlaying;
    }

    public static class Director {
        private final static String TAG = Director.class.getSimpleName();

        private WindowManager.LayoutParams params;
        private WindowManager wm;
        private View fpsView;
        private FPSView fpsContentView;
        private Context context;
        private FrameCallback frameCallback;
        private boolean isPlaying = false;

        private Director prepare(Context activity) {
            // Removes a running overlay first; the fields below are then overwritten, and an
            // attached old view would be left with no reference to remove it by.
            if (isPlaying) {
                stop();
            }
            // Keeps the application context rather than the one passed in, so the overlay does not
            // hold on to an activity.
            this.context = activity.getApplicationContext();
            this.frameCallback = new FrameCallback();
            this.params = getInitialWindowParams();
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


            // Because a root is passed, inflate attaches the layout to the new RelativeLayout and
            // returns that layout, so fpsView is the wrapper and the FPSView is looked up inside
            // it.
            fpsView = LayoutInflater.from(context)
                    .inflate(R.layout.view_fps_line_view, new RelativeLayout(context));
            fpsContentView = (FPSView) fpsView.findViewById(R.id.tv_fps);
            // Default listener feeding each FPS value into the view; a later listener call
            // replaces it, after which the view only updates if the new listener does so.
            listener(new FpsListener() {
                @Override
                public void onFpsUpdate(int currentFPS) {
                    fpsContentView.addNewFPS(currentFPS);
                }
            });
            return this;
        }

        private WindowManager.LayoutParams getInitialWindowParams() {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // 8.0 新特性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both window types draw over other apps, which Android only allows once the app
                // holds overlay permission.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // The overlay takes no focus or touches, so input goes to the app beneath, and it
            // keeps the screen on while shown.
            params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Position.TOP_CENTER.getGravity();
            return params;
        }

        /**
         * The view is added only on the first start; a repeated start restarts counting without
         * adding the same view to the WindowManager twice.
         */
        public void start() {
            frameCallback.start();
            if (!isPlaying) {
                wm.addView(fpsView, params);
            }
            isPlaying = true;
        }

        /**
         * Counting always stops, but the view is removed only when it was added, so stop on an
         * idle Director does not call removeView.
         */
        public void stop() {
            frameCallback.stop();
            if (isPlaying && fpsView != null) {
                wm.removeView(fpsView);
            }
            isPlaying = false;
        }


        /**
         * 设置 FPSView 背景颜色
         */
        public Director color(int color) {
            fpsContentView.setBackgroundColor(color);
            return this;
        }


        /**
         * 设置 FPSView 背景透明度
         */
        public Director alpha(float alpha) {
            fpsContentView.setAlpha(alpha);
            return this;
        }

        /**
         * 设置 FPSView 刷新间隔
         */
        public Director interval(int millions) {
            frameCallback.setInterval(millions);
            return this;
        }

        /**
         * 设置 FPSView 帧率刷新监听器
         */
        public Director listener(FpsListener listener) {
            frameCallback.setListener(listener);
            return this;
        }

        /**
         * 设置 FPSView 的位置
         */
        public Director position(Position position) {
            // Changes only the stored params; a view already added keeps its old position until it
            // is added again by a later start after stop.
            params.gravity = position.getGravity();
            return this;
        }


    }

}
