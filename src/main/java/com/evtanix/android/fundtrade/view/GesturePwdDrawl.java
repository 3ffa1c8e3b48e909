/*
 * Lets the user draw an unlock pattern by dragging across a list of PatternDot objects. Lines are
 * drawn into an offscreen bitmap, and onDraw copies that bitmap to the screen. Touch events append
 * each entered dot's number to inputBuilder and record each dot-to-dot link in connectedPairs, and
 * redrawLines rebuilds the bitmap from that list on every move. On release the entry is compared
 * with correctPassword and the listener hears of a match or a mismatch. A mismatch either stores
 * the entry as the new password (when the stored one is empty) or shows the lines in red and
 * clears them 500 ms later.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DensityUtil;
import unnamed.PatternDot;

public class GesturePwdDrawl extends View {

	/**
	 * Callbacks fired from ACTION_UP with the whole entered sequence; a listener has to be
	 * supplied, since onTouchEvent calls it directly.
	 */
	public interface PasswordListener {
		void onPasswordMatched(String password);

		void onPasswordMismatched(String password);
	}

	/**
	 * Created on first need by flashErrorAndReset and reused for later delayed resets; recycleRes
	 * cancels it.
	 */
	private Timer resetTimer = null;
	/**
	 * Timer tasks run off the main thread, so the delayed reset is posted through this main-looper
	 * handler before it touches the dots, the lists or the view.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private PasswordListener passwordListener;

	public GesturePwdDrawl(Context context, List<PatternDot> dots, String password, PasswordListener listener) {
		super(context);

		// A bitmap is only created when none exists or the current one was recycled; its fixed 480
		// x 854 dp size does not follow the view's size, and drawing outside it is clipped.
		if (canvasBitmap == null || (canvasBitmap != null && canvasBitmap.isRecycled())) {
			canvasBitmap = Bitmap.createBitmap(DensityUtil.dpToPx(context, 480),
					DensityUtil.dpToPx(context, 854), Bitmap.Config.ARGB_4444);
		}
		// All line drawing goes through drawCanvas into canvasBitmap, never directly onto the
		// onDraw canvas.
		drawCanvas = new Canvas();
		drawCanvas.setBitmap(canvasBitmap);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 10));
		linePaint.setColor(Color.argb(127, 255, 255, 255));
		linePaint.setAntiAlias(true);

		this.dots = dots;
		connectedPairs = new ArrayList<Pair<PatternDot, PatternDot>>();
		this.passwordListener = listener;
		inputBuilder = new StringBuilder();
		this.correctPassword = password;
	}

	protected void onDraw(Canvas canvas) {
		if (canvasBitmap == null
				|| (canvasBitmap != null && canvasBitmap.isRecycled()))
			canvasBitmap = Bitmap.createBitmap(
					DensityUtil.dpToPx(getContext(), 480),
					DensityUtil.dpToPx(getContext(), 854), Bitmap.Config.ARGB_4444);
		canvas.drawBitmap(canvasBitmap, 0, 0, null);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchX = (int) event.getX();
			touchY = (int) event.getY();

			// A press between dots leaves currentDot null, and ACTION_MOVE then takes the first
			// dot the finger enters as the start.
			currentDot = findDotAt(touchX, touchY);
			if (currentDot != null) {
				currentDot.setChecked(true);
				inputBuilder.append(currentDot.getNumber());
			}
			invalidate();
		}
			break;

		case MotionEvent.ACTION_UP: {

			// Lifting the finger without having touched any dot produces no callback and no reset.
			if (!"".equals(inputBuilder.toString())) {
				if (correctPassword.equals(inputBuilder.toString())) {
					passwordListener.onPasswordMatched(inputBuilder.toString());
					inputBuilder = new StringBuilder();
					connectedPairs.clear();
					redrawLines();
					for (PatternDot dot : dots)
						dot.setChecked(false);
					invalidate();

				} else {
					passwordListener
							.onPasswordMismatched(inputBuilder.toString());
					// An empty stored password means a new one is being entered: an entry of four
					// or more characters becomes the password to match, so "1235" is stored, while
					// "12" keeps it empty.
					if ("".equals(correctPassword)) {
						if (inputBuilder.toString().length() >= 4) {
							resetDrawl(inputBuilder.toString());
						} else {
							resetDrawl("");
						}
					} else {
						// A wrong attempt against a stored password keeps that password and shows
						// the red error state before clearing.
						flashErrorAndReset(correctPassword);
					}
				}
			}

		}

			break;

		case MotionEvent.ACTION_MOVE: {
			// Clearing and redrawing only the committed segments first removes the previous
			// trailing line to the finger, so one trailing line is visible per move.
			redrawLines();

			PatternDot dot = this.findDotAt((int) event.getX(),
					(int) event.getY());
			// Moving through empty space before any dot has been touched draws nothing.
			if (currentDot == null && dot == null)
				break;

			if (currentDot == null) {
				currentDot = dot;

				currentDot.setChecked(true);
				inputBuilder.append(currentDot.getNumber());
			}

			if (currentDot.isChecked()) {
				// A segment is committed only when the finger enters a different dot that is not
				// yet checked, so each dot is used at most once; otherwise a temporary line
				// follows the finger.
				if (dot != null && !currentDot.equals(dot) && !dot.isChecked()) {
					linePaint.setColor(Color.argb(127, 255, 255, 255));
					drawCanvas.drawLine(currentDot.getCenterX(), currentDot.getCenterY(),
							dot.getCenterX(), dot.getCenterY(), linePaint);

					dot.setChecked(true);

					Pair<PatternDot, PatternDot> pair = new Pair<PatternDot, PatternDot>(
							currentDot, dot);
					connectedPairs.add(pair);

					// The new dot becomes the anchor for the next segment, and its number extends
					// the entry, e.g. 1 then 5 gives "15".
					currentDot = dot;

					inputBuilder.append(currentDot.getNumber());
				} else {
					linePaint.setColor(Color.argb(127, 255, 255, 255));
					drawCanvas.drawLine(currentDot.getCenterX(), currentDot.getCenterY(),
							event.getX(), event.getY(), linePaint);
				}
			}

			invalidate();
		}
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Hit test against each dot's bounds, with left and top inclusive and right and bottom
	 * exclusive; returns the first matching dot in list order, or null.
	 */
	private PatternDot findDotAt(int x, int y) {
		for (PatternDot dot : dots) {
			int startX = dot.getLeft();
			int stopX = dot.getRight();
			if (x < startX || x >= stopX) {
				continue;
			}

			int startY = dot.getTop();
			int stopY = dot.getBottom();
			if (y < startY || y >= stopY) {
				continue;
			}
			return dot;
		}

		return null;
	}

	/**
	 * Clears the bitmap to transparent and redraws every committed segment in half-transparent
	 * white, replacing any red left by highlightErrorLines.
	 */
	private void redrawLines() {
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		linePaint.setColor(Color.argb(127, 255, 255, 255));

		for (Pair<PatternDot, PatternDot> pair : connectedPairs) {
			drawCanvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(),
					pair.second.getCenterY(), linePaint);
		}
	}

	private Bitmap canvasBitmap;
	private Canvas drawCanvas;
	private Paint linePaint = new Paint(Paint.DITHER_FLAG);

	private PatternDot currentDot;
	private List<PatternDot> dots;
	private int touchX;
	private int touchY;

	/**
	 * One pair per dot-to-dot link, in the order drawn; a gesture over n dots leaves n - 1 pairs.
	 */
	private List<Pair<PatternDot, PatternDot>> connectedPairs;

	private void flashErrorAndReset(final String realAnswer) {
		// With no segments, a one-dot entry, there is nothing to show in red, so the state is
		// cleared at once.
		if (connectedPairs.size() == 0) {
			inputBuilder = new StringBuilder();
			redrawLines();
			for (PatternDot dot : dots)
				dot.setChecked(false);
			invalidate();

		} else {
			// Otherwise the lines stay red for 500 ms, then the timer posts the reset to the main
			// thread.
			highlightErrorLines();
			if (resetTimer == null)
				resetTimer = new Timer();

			resetTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					uiHandler.post(new Runnable() {

						@Override
						public void run() {
							inputBuilder = new StringBuilder();
							connectedPairs.clear();
							redrawLines();
							for (PatternDot dot : dots)
								dot.setChecked(false);
							invalidate();

						}
					});
				}
			}, 500);
		}
	}

	/**
	 * Repaints all committed segments in red-orange and marks both ends of each segment as in
	 * error on the dot itself.
	 */
	private void highlightErrorLines() {
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		linePaint.setColor(Color.argb(200, 0xff, 0x44, 0x33));

		for (Pair<PatternDot, PatternDot> pair : connectedPairs) {
			drawCanvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(),
					pair.second.getCenterY(), linePaint);
			pair.first.setError(true);
			pair.second.setError(true);
		}
	}

	private StringBuilder inputBuilder;
	private String correctPassword;

	/**
	 * Sets the password that the next entry is compared against and clears the entry, segments,
	 * dot checks and bitmap; passing "" lets the next entry of four or more characters become the
	 * password.
	 */
	public void resetDrawl(String newPassword) {
		correctPassword = newPassword;
		inputBuilder = new StringBuilder();
		connectedPairs.clear();
		redrawLines();
		for (PatternDot dot : dots)
			dot.setChecked(false);
		invalidate();
	}

	/**
	 * Clears state and empties the caller's dots list, cancels pending resets, drops the listener
	 * and recycles the bitmap; onDraw makes a fresh bitmap if the view draws again.
	 */
	public void recycleRes() {
		resetDrawl("");
		if (connectedPairs != null)
			connectedPairs.clear();
		if (dots != null)
			dots.clear();

		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
		}

		if (passwordListener != null)
			passwordListener = null;

		if (canvasBitmap != null)
			canvasBitmap.recycle();
	}

}
