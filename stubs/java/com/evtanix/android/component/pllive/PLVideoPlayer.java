/*
 * startAudio always releases any earlier player first, so at most one MediaPlayer lives at a time.
 * onBackground pauses only a player that is playing and marks it, and onForeground resumes only
 * what onBackground paused.
 */
package com.evtanix.android.component.pllive;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.io.IOException;

import unnamed.Logger;
import unnamed.VideoPlayerManager;
import unnamed.VideoWebControlListener;

/**
 * Stand-in for the live player view (the pili SDK's player is not rebuilt): it plays the audio
 * the page asks for through MediaPlayer and reports its states (1 playing, 0 stopped) to
 * VideoPlayerManager; the page's "full_screen" message (1 or 0) and "back" reach its listener.
 */
public class PLVideoPlayer extends FrameLayout implements VideoWebControlListener {
    public static final String TAG = "PLVideoPlayer";
    /** The player's stream host, on this machine (evtanix.server.host). */
    public static final String[] DEFAULT_DOMAIN_ARRAY = {System.getProperty("evtanix.server.host", "127.0.0.1")};

    public interface VideoStateListener {
        void onRestoreTitle();

        void onHideTitle();

        void onVideoBack();
    }

    private VideoStateListener stateListener;
    private MediaPlayer mediaPlayer;
    private boolean pausedInBackground;

    public PLVideoPlayer(Context context) {
        super(context);
    }

    public PLVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoStateListener(VideoStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void onWebControlListener(JSONObject data) {
        if (stateListener == null) {
            return;
        }
        if (data.has("back")) {
            stateListener.onVideoBack();
        } else if (data.has("full_screen")) {
            if (data.optInt("full_screen") == 1) {
                stateListener.onHideTitle();
            } else {
                stateListener.onRestoreTitle();
            }
        }
    }

    public void startAudio(String uri) {
        stopMediaPlay();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                VideoPlayerManager.getInstance().notifyMediaStateChanged(1);
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }

    public void stopMediaPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            pausedInBackground = false;
            VideoPlayerManager.getInstance().notifyMediaStateChanged(0);
        }
    }

    public void onBackground() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedInBackground = true;
        }
    }

    public void onForeground() {
        if (mediaPlayer != null && pausedInBackground) {
            mediaPlayer.start();
        }
        pausedInBackground = false;
    }

    public void release() {
        stopMediaPlay();
    }
}
