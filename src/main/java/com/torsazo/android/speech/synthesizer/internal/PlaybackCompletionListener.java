/*
 * Ends synthesizer playback through finishPlayback when its MediaPlayer reports completion.
 */
package com.torsazo.android.speech.synthesizer.internal;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SynthesizerClient synthesizer;

    PlaybackCompletionListener(SynthesizerClient synthesizer) {
        this.synthesizer = synthesizer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A completion from any other player instance throws RuntimeException rather than ending
        // playback.
        if (this.synthesizer.mediaPlayer != mp) {
            throw new RuntimeException("SpeechSynthesizerClient Why these two are not equal");
        }
        this.synthesizer.finishPlayback();
    }
}
