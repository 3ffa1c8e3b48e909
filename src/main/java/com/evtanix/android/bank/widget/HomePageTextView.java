/*
 * TextView subclass that draws its own text one character at a time, wrapping on measured width
 * and on '\n', with each line textSize + 5 px below the previous one. When the text would run past
 * the line limit, it stops with "...". As lines are added it grows its own height. Text size,
 * colour and padding are captured once in the constructor, and the text is re-read on every draw.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ResourceIds;

/**
 * 功能: 针对首页标题显示的控件
 *
 */
public class HomePageTextView extends TextView{
	private Paint paint = new Paint();
	private String text;
	private float textSize;
	private int textColor;
	private float paddingLeft;
	private float paddingRight;
	private float viewLeft;
	private float viewRight;
	private float textAreaWidth;
	private int maxLines;
	
	public HomePageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		text =  getText().toString();
		textSize = getTextSize();
		textColor = getCurrentTextColor();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		viewLeft = getLeft();
		viewRight = getRight();
		
		TypedArray arrays = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.Home_Page_TextView);
		maxLines = arrays.getInt(ResourceIds.Styleable.Home_Page_TextView_maxLength, 3);
		arrays.recycle();
		// This overrides the attribute value just read, so three lines are used every time.
		maxLines = 3;
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
	}


	/**
	* 行高为字号+5；逐字绘制并控制换行，超出最大行数时以省略号结尾
	*/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width available for characters on one line.
		textAreaWidth = getWidth() - paddingLeft - paddingRight - viewLeft - viewRight;
		text = getText().toString();
		if (text != null) {
			float lengthText = 0f;
			int curLine = 0;
			for (int i = 0; i < text.length(); i++) {
				float wordWidth = paint.measureText(text, i, i + 1);
				float nextwordWidth = 0;
				if(i+1<text.length()){
					nextwordWidth = paint.measureText(text, i+1, i + 2);
				}
				if (text.charAt(i) == '\n') {
					// A line break on the last allowed line ends the text with an ellipsis.
					if (curLine >= maxLines -1) {
						canvas.drawText("...", lengthText + paddingLeft + 1, (curLine + 1) * ((int) (textSize + 5)), paint);
						break;
					} else {
						curLine++;
						// Height grows by textSize + 6 px per line; for example, textSize 30 gives
						// 36 px per line.
						setHeight((curLine + 1) * ((int) ((textSize + 5 + 1))));
						lengthText = 0f;
					}
				}else {
					if (curLine < maxLines -1) {
						// The current character does not fit the remaining width, so it starts a
						// new line.
						if (textAreaWidth - lengthText < wordWidth) {
							curLine++;
							setHeight((curLine + 1) * ((int) ((textSize + 5 + 1))));
							lengthText = 0f;
						}
						canvas.drawText(text, i, i + 1, lengthText + paddingLeft + 1, (curLine + 1) * ((int) (textSize + 5)), paint);
					}else if(curLine == maxLines -1){
						// On the last line, room for this character and the next is required, so
						// the ellipsis is drawn once that space runs out.
						if(textAreaWidth - lengthText < nextwordWidth + wordWidth){
							canvas.drawText("...", lengthText + paddingLeft + 1, (curLine + 1) * ((int) (textSize + 5)), paint);
							break;
						}else{
							canvas.drawText(text, i, i + 1, lengthText + paddingLeft + 1, (curLine + 1) * ((int) (textSize + 5)), paint);
						}
					}
					lengthText += wordWidth;
				}
			}
		}
	}
}
