/*
 * Hosts a web page next to a PLVideoPlayer and wires the two together. After inflation it starts
 * the player library's DNS cache service and registers the player as the PLBrowser's control
 * listener. It also subscribes to VideoPlayerManager events and to the player's state callbacks.
 * Media state changes are sent back to the page as JSON, and player callbacks hide, restore or go
 * back from the title bar. Lifecycle calls are passed on to the player. onRemove undoes the setup:
 * it releases the player, clears and releases the shared manager, and stops the DNS service.
 */
package com.evtanix.android.component.pllive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.webjs.PLVideoControlJSInterface;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.pili.pldroid.player.PLNetworkManager;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.TitleStruct;
import unnamed.UiManager;
import unnamed.VideoPlayerManager;
import unnamed.VideoPlayerManager.VideoManagerListener;

public class PLVideoBrowserLayout extends CommonBrowserLayout {
    /**
     * Looked up by R.id.video_view in onFinishInflate, so it is null before inflation finishes.
     */
    PLVideoPlayer videoPlayer = null;

    public PLVideoBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoBrowserLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        try {
            // An UnknownHostException is only logged, and the rest of the setup still runs.
            PLNetworkManager.getInstance().startDnsCacheService(getContext(), PLVideoPlayer.DEFAULT_DOMAIN_ARRAY);
        } catch (UnknownHostException e) {
            Logger.printStackTrace(e);
        }

        // The cast requires the layout's video_view to be a PLVideoPlayer; any other view type
        // throws here.
        videoPlayer = (PLVideoPlayer) findViewById(R.id.video_view);

        // Only a PLBrowser can route page messages to the player. Any other browser gets no
        // listener.
        if (mBrowser != null && mBrowser instanceof PLBrowser) {
            PLBrowser leBrowser = (PLBrowser) mBrowser;
            leBrowser.setVideoWebControlListener(videoPlayer);
        }
        VideoPlayerManager.getInstance().addListener(playerListener);
        videoPlayer.setOnVideoStateListener(videoStateListener);
    }

    @Override
    public void onBackground() {
        super.onBackground();

        if (videoPlayer != null) {
            videoPlayer.onBackground();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();

        if (videoPlayer != null) {
            videoPlayer.onForeground();

            // needStopMedia is a static flag shared through VideoPlayerManager. It is reset after
            // stopping so the next return to foreground does not stop playback again.
            if (VideoPlayerManager.needStopMedia) {
                videoPlayer.stopMediaPlay();
                VideoPlayerManager.needStopMedia = false;
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        // Clears the listeners, including playerListener added in onFinishInflate, before the
        // shared manager is released.
        VideoPlayerManager.getInstance().clearListener();

        VideoPlayerManager.getInstance().release();

        PLNetworkManager.getInstance().stopDnsCacheService(getContext());

        Hexin mHexin = MiddlewareProxy.getHexin();
        if (mHexin != null) {
            mHexin.onVideoPageRemoved();
        }

    }

    // 观察者监听
    private VideoManagerListener playerListener = new VideoManagerListener() {
        // Forwards every manager state change to the page through sendMediaState.
        @Override
        public void onMediaStateChanged(int state) {
            sendMediaState(state);
        }

        @Override
        public void onStartAudio(String uri) {
            // Audio requests are dropped when no player view was found.
            if (videoPlayer != null) {
                videoPlayer.startAudio(uri);
            }

        }
    };

    /**
     * Sends only when mBrowser is a PLBrowser and the manager holds a control interface. For
     * example, state 3 is logged and sent as {"data_type":"media_state","media_state":3}.
     */
    private void sendMediaState(int state) {
        if (mBrowser instanceof PLBrowser) {
            PLVideoControlJSInterface audioControl = null;
            audioControl = VideoPlayerManager.getInstance().getControlJSInterface();

            if (audioControl != null) {
                try {
                    JSONObject mediaStateJson = new JSONObject();
                    mediaStateJson.put("data_type", "media_state");
                    mediaStateJson.put("media_state", state);
                    Logger.d(PLVideoPlayer.TAG, mediaStateJson.toString());
                    audioControl.onActionCallBack((PLBrowser) mBrowser, mediaStateJson);
                } catch (JSONException e) {
                    Logger.printStackTrace(e);
                }
            }
        }

    }

    /**
     * Player callbacks that change the shared title bar taken from UiManager, plus back
     * navigation. Each callback returns quietly when UiManager is absent.
     */
    private PLVideoPlayer.VideoStateListener videoStateListener = new PLVideoPlayer.VideoStateListener() {
        /**
         * 标题栏隐藏时恢复为普通标题栏
         */
        @Override
        public void onRestoreTitle() {
            UiManager uiManager = MiddlewareProxy.getUiManager();

            if (uiManager == null) {
                return;
            }

            TitleBar tb = uiManager.getTitleBar();
            // Rewrites the title bar only while it is GONE, so a visible bar is not reset to the
            // normal style.
            if (tb != null && tb.getVisibility() == View.GONE) {
                tb.setTitleBarStruct(createNormalTitleStruct(), getTitle());
            }

        }

        /**
         * 标题栏可见时隐藏标题栏
         */
        @Override
        public void onHideTitle() {
            UiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager == null) {
                return;
            }

            if (uiManager.getTitleBar() != null) {
                // Hides the bar only when it is visible, by setting a TitleStruct whose
                // showTitleBar is false.
                if (uiManager.getTitleBar().getVisibility() == View.VISIBLE) {
                    TitleStruct titleStruct = new TitleStruct();
                    titleStruct.setShowTitleBar(false);
                    uiManager.getTitleBar().setTitleBarStruct(titleStruct, getTitle());
                }
            }

        }

        /**
         * 视频返回
         */
        @Override
        public void onVideoBack() {
            // Reports the back with argument 1 before handing back handling to the browser.
            CbasReporter.reportBack(1);
            if (mBrowser != null) {
                mBrowser.onBackAction();
            }
        }

    };

}
