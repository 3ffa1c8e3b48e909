/*
 * Fades out the synthesizer's playing audio over a given number of seconds on the thread that runs
 * it, then ends playback.
 */
package com.torsazo.android.speech.synthesizer.internal;

import com.torsazo.log.Logger;

class VolumeFadeTask implements Runnable {
    final SynthesizerClient synthesizer;

    final int seconds;

    VolumeFadeTask(SynthesizerClient synthesizer, int i) {
        this.synthesizer = synthesizer;
        this.seconds = i;
    }

    @Override
    public void run() {
        // A stopped player or a zero duration ends playback at once without fading.
        if (!this.synthesizer.mediaPlayer.isPlaying()) {
            this.synthesizer.finishPlayback();
            return;
        }
        if (this.seconds == 0) {
            this.synthesizer.finishPlayback();
            return;
        }
        // Lower the volume in 200 ms steps, five steps per second.
        int j = 5 * this.seconds;
        // For 2 seconds, j is 10 and the step 0.08, so volumes run 0.72, 0.64 down to about 0; the
        // f2 < 0 check stops any float undershoot.
        float f1 = 0.8f / ((float) j);
        float f2 = 0.8f - f1;
        for (int i = 0; i < j; i++) {
            if (f2 < 0.0f) {
                break;
            }
            this.synthesizer.mediaPlayer.setVolume(f2, f2);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger.debug("SpeechSynthesizerClient", e.toString());
            }
            f2 -= f1;
        }
        this.synthesizer.finishPlayback();
    }
}
