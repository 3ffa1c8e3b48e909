/*
 * Draws an animated voice-input line in one of two modes. In buffering mode it draws a gradient
 * line stretching out from the center, plus a white segment scrolling across. In wave mode it
 * draws five gradient curves whose height follows an audio level. Each mode's Runnable only
 * updates state and invalidates. onDraw reposts the active one with postOnAnimation, so drawing
 * and updating loop once per frame in the current mode. startAnimation switches to waves and
 * stopAnimation back to buffering. A stretch ended with recordAfterStretch set can start the
 * shared SpeechManager recognizer and switch to waves.
 */
package com.tordabex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.HexinApplication;
import com.zenvivo.recognize.library.SpeechRecognizer;

import java.util.ArrayList;

import unnamed.DensityUtil;
import unnamed.AudioLevel;

public class WaverView extends View {
    /**
     * Static, so every constructor overwrites it for all instances.
     */
    private static float mainStrokeWidth = 0;

    private static final int[] gradientColors = {
            Color.parseColor("#fe3035"),
            Color.parseColor("#fe5b30"),
            Color.parseColor("#ffa422"),
            Color.parseColor("#fee330")
    };
    private static final float[] gradientPositions = {0.0f, 0.33f, 0.78f, 1.0f};

    private float wavePhase = 0f;

    private float amplitude = 0.01f;
    private float targetAmplitude = 0.0f;

    private float scrollOffset = 0;

    private float stretchOffset = 0;

    private final Path path;
    private boolean isDrawing = false;

    private boolean isBuffering = true;

    private ArrayList<Paint> wavePaints = new ArrayList<>();

    public Runnable waverAction = null;
    public Runnable bufferAction = null;
    public Runnable stretchAction = null;

    private boolean recordAfterStretch;

    public WaverView(Context context) {
        this(context, null);
    }

    public WaverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainStrokeWidth = DensityUtil.dip2px(context, 1.5f);
        // Paint 0 draws the main curve at full opacity; the others are thinner and fainter. For
        // i=1 the curve is 0.8 and the multiplier 1/3 + 0.8*2/3 ≈ 0.867, giving alpha 88; i=4
        // gives ≈0.467 and alpha 47.
        for (int i = 0; i < 5; i++) {
            float curve = 1f - (float) i / 5;
            float amplitudeMultiplier = Math.min(1f, 0.33333333f + curve / 3 * 2);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);

            if (i == 0) {
                p.setStrokeWidth(mainStrokeWidth);
                wavePaints.add(p);
            } else {
                p.setAlpha((int)((1f * amplitudeMultiplier * 0.4) * 255.0));
                p.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
                wavePaints.add(p);
            }
        }
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips a draw that starts while another is still in progress; both branches clear the
        // flag at the end.
        if (!isDrawing) {
            isDrawing = true;
        } else {
            return;
        }
        // Built on the first draw, when the width is known, and not rebuilt if the width changes
        // later.
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, getWidth(), 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }

        if (isBuffering) {
            path.reset();
            // Centers a base line of width/16. With width 320 this is 160 - 20/2 = 150, so the
            // line spans 150 - s to 170 + s for stretch offset s.
            final float leftOffset = canvas.getWidth() / 2 - getWidth() / 16 / 2f;
            // Drawn every buffering frame even after the stretch ends, so the full-width line
            // stays visible.
            drawStretchLine(canvas, leftOffset);
            if (stretchAction != null) {
                postOnAnimation(stretchAction);
                // The stretch ends once the offset reaches leftOffset; with width 320 it ends at
                // 150, where the line spans 0 to 320. The repost above is then cancelled.
                if (stretchOffset >= leftOffset) {
                    removeCallbacks(stretchAction);
                    stretchAction = null;
                    if (recordAfterStretch) {
                        // A recognizer is created and started only when none exists; an existing
                        // one is passed on as it is.
                        if (SpeechManager.speechRecognizer == null) {
                            SpeechManager.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(HexinApplication.getApp());
                            SpeechManager.speechRecognizer.cancelRecord();
                            SpeechManager.speechRecognizer.startRecord();
                        }
                        startAnimation(SpeechManager.speechRecognizer);
                    }
                }
            }

            if (bufferAction != null) {
                drawBuffer(canvas);
                postOnAnimation(bufferAction);
            }
            isDrawing = false;
        } else {
            drawWaves(canvas);
            isDrawing = false;
            if (waverAction != null) {
                postOnAnimation(waverAction);
            }
        }
    }

    private void drawWaves(Canvas canvas) {
        for (int p = 0; p < 5; p++) {
            float curve = 1 - (float) p / 5;
            // The curve multiplier falls from 1.1 for the main curve to -0.1 for the last, which
            // is drawn slightly inverted.
            float peakMultiplier = 1.5f * curve - 0.4f;
            float a2 = amplitude * peakMultiplier;

            path.reset();
            for (float i = 0; i < getWidth() + 5; i += 5) {
                // This parabola is 0 at both edges and 1 at mid-width, pinning the ends to the
                // center line. At i = width/2, vy = h/2·(1 + a2·sin).
                final double y = -Math.pow(i / (getWidth() / 2) - 1, 2) + 1;
                // Samples every 5 px across 1.25 sine cycles, shifted by wavePhase.
                final double sin = a2 * Math.sin(2 * Math.PI * (i / getWidth()) * 1.25 + wavePhase);
                final double vy = y * (getHeight() / 2) * sin + getHeight() / 2.0;
                if (i == 0) {
                    path.moveTo(i, (float) vy);
                } else {
                    path.lineTo(i, (float) vy);
                }
            }
            final Paint paint = wavePaints.get(p);
            paint.setShader(gradient);
            canvas.drawPath(path, paint);
        }
    }

    private void drawBuffer(Canvas canvas) {
        // A width/8 segment is drawn at mid-height, starting at scrollOffset, with a new paint
        // each frame.
        int step = getWidth() / 8;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFlags(Paint.ANTI_ALIAS_FLAG);

        p.setStyle(Paint.Style.STROKE);

        p.setStrokeWidth(mainStrokeWidth);
        p.setColor(Color.WHITE);

        path.reset();
        path.moveTo(scrollOffset, getHeight() / 2);
        path.lineTo(step + scrollOffset, getHeight() / 2);
        canvas.drawPath(path, p);
    }

    private void drawStretchLine(Canvas canvas, float leftOffset) {
        path.moveTo(leftOffset - stretchOffset, getHeight() / 2);
        path.lineTo(getWidth() / 16 + leftOffset + stretchOffset, getHeight() / 2);
        final Paint p = wavePaints.get(0);
        p.setShader(gradient);
        canvas.drawPath(path, p);
    }

    public void startAnimation(final Object source) {
        if (waverAction != null) {
            removeCallbacks(waverAction);
        }
        // stopAnimation leaves waverAction set, but onDraw reposts it only in wave mode, so the
        // wave loop ends on its own.
        isBuffering = false;

        waverAction = new Runnable() {
            @Override
            public void run() {
                wavePhase += -0.16f;

                targetAmplitude = Math.max(AudioLevel.getLevel(source), 0.01f);
                // The step is proportional to the squared gap. From 0.01 toward 0.5:
                // 0.49·0.15·0.49 ≈ 0.036, giving 0.046, so small gaps close slowly.
                amplitude -= (amplitude - targetAmplitude) * 0.15 * Math.abs(targetAmplitude - amplitude);

                invalidate();
            }
        };
        // The runnable is not run here; this draw posts it.
        invalidate();
    }

    public void stopAnimation() {
        if (bufferAction != null) {
            removeCallbacks(bufferAction);
        }

        isBuffering = true;
        bufferAction = new Runnable() {
            @Override
            public void run() {
                // Advances 7.5 dp per frame and wraps to 0 once past the width. It is never reset
                // on stop, so it resumes from its last position.
                if (scrollOffset <= getWidth()) {
                    scrollOffset += DensityUtil.dip2px(getContext(), 7.5f);
                } else {
                    scrollOffset = 0;
                }
                invalidate();
            }
        };
        invalidate();
    }

    public void stretchAnimation() {
        stretchAnimation(false);
    }

    public void stretchAnimation(boolean recordAfterStretch) {
        this.recordAfterStretch = recordAfterStretch;
        if (stretchAction != null) {
            removeCallbacks(stretchAction);
        }
        // Grows 12.5 dp per frame, but only while in buffering mode, since onDraw handles
        // stretchAction only there.
        stretchOffset = 0;

        stretchAction = new Runnable() {
            @Override
            public void run() {
                stretchOffset += DensityUtil.dip2px(getContext(), 12.5f);
                invalidate();
            }
        };
        invalidate();
    }

    /**
     * Created in onDraw and shared by all five wave paints and the stretch line.
     */
    private LinearGradient gradient = null;
}
