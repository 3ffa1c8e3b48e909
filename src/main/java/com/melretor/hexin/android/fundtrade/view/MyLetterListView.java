/*
 * A vertical strip of index labels that reports the label under the finger as it moves.
 * dispatchTouchEvent maps the touch y to an index, tells the listener when that index changes, and
 * stores it in touchedIndex. onDraw then paints each label in an equal row, highlights
 * touchedIndex, and shades the strip while isTouched is set.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {
	/**
	 * Default labels; entry 0 is drawn at a different text size from the rest.
	 */
	public static String[] defaultLetters ={"\u70ed\u95e8", "A", "B", "C","D",
        "E","F","G","H","I","J","K","L","M","N","O",
        "P","Q","R","S","T","U","V","W","X","Y","Z",
   };

	
	   public String[] letters;
    
    /**
     * -1 while nothing is touched.
     */
    int touchedIndex = -1;
    Paint paint = new  Paint();
    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    boolean isTouched = false;
    boolean dirty = false;
    public interface OnTouchingLetterChangedListener{
    	public void onTouchingLetter(String s);
    }

	public MyLetterListView(Context context) {
		super(context);
	    this.letters = defaultLetters;
	}
	
	public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.letters=defaultLetters;
         
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    this.letters=defaultLetters;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldtouchedIndex = touchedIndex;		
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;		
		// Each label gets an equal share of the height: with 540 px and 27 labels each row is 20
		// px, so y = 95 gives (int) 4.75 = 4.
		final int c = (int) (y /getHeight() * letters.length);
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isTouched = true;
			// The listener fires only when the index changes and is in range; with no listener
			// set, touchedIndex is not updated either.
			if(oldtouchedIndex != c && listener != null){
				if(c > -1 && c < letters.length){
					listener.onTouchingLetter(letters[c]);	
					touchedIndex = c;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if(oldtouchedIndex != c){
				if(listener != null){
					if(c > -1 && c < letters.length){						
						listener.onTouchingLetter(letters[c]);
						touchedIndex = c;
						invalidate();
					}
				}				
			}			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouched = false;			
			touchedIndex = -1;
			invalidate();
			break;
		}
		// Always true, so this view takes every event of the gesture, and its onTouchEvent is
		// never reached from here.
		return true;
	}
	
	public void notifyUI(){
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isTouched){
			canvas.drawColor(0xffa9a9a9);
		}	
		
		int Height = getHeight();
		int width = getWidth();
		// The integer division comes first, so 550 px over 27 labels gives 20.
		int singleHeight = (int)(Height / letters.length + 0.5);
		
		 // Text sizes come from two dimension resources: the first for entry 0, the second for all
		 // the others.
		 float bigHeight= this.getContext().getResources().getDimension(2131296341);
		 float smallHeight= this.getContext().getResources().getDimension(2131296340);
		 
		 
		 for(int index = 0; index < letters.length; index++){
			 paint.setColor(Color.rgb(50, 50, 50));
			 paint.setAntiAlias(true);
			 if(index == 0){
				 paint.setTextSize(bigHeight);
			 }else{
				 paint.setTextSize(smallHeight);
			 }
			 
			 if(index == touchedIndex){				   
				  paint.setColor(Color.parseColor("#3399ff"));
				  paint.setFakeBoldText(true);
			   }

			 
			 float xPos = width / 2 - paint.measureText(letters[index]) / 2;
			 
			 // The baseline sits at the bottom of each row, so row 0 ends at singleHeight.
			 float yPos = singleHeight * index + singleHeight;				 
			 canvas.drawText(letters[index], xPos, yPos, paint);
		        
			 // reset clears a highlighted label's bold and colour before the next label; the loop
			 // sets colour, antialiasing and size again on each pass.
			 paint.reset();
		 }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Replaces the labels and redraws; touch mapping uses the new length straight away.
	 */
	public void setLetterArray(String[] array){
		letters = array;
		invalidate();
	}
	
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
	
}
