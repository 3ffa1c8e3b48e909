/*
 * Groups digits with spaces as the user types: phone numbers as 3-4-4, identity card numbers as
 * 6-8-4, and bank cards in fours, chosen by setShowType. Grouping runs from onDraw. reformatText
 * compares the content with lastText, the last formatted value, and only when they differ does it
 * strip spaces, format, write the result back and move the cursor to make up for spaces added or
 * removed. getTextStr gives callers the value with all spaces removed.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <p><strong>内容摘要：</strong>格式化EditText</p>
 */
public class FormatEditText extends EditText {
	private String lastText = "";
	public static final int DEFAULT_TYPE = 0;
	public static final int PHONE_NUM_TYPE = 1;
	public static final int ID_NUM_TYPE = 2;
	public static final int BANK_NUM_TYPE = 3;
	/**
	 * DEFAULT_TYPE, or any value not listed above, leaves the text as it is apart from stripping
	 * spaces.
	 */
	private int showType = DEFAULT_TYPE;

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public FormatEditText(Context context) {
		super(context);
	}

	public FormatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private String formatByType(int type, String text) {
		String res = text;
		if (type == PHONE_NUM_TYPE) {
			res = formatPhone(text);
		} else if (type == ID_NUM_TYPE) {
			res = formatIdCard(text);
		}else if (type == BANK_NUM_TYPE) {
			res = formatBankCard(text);
		}
		return res;
	}

	private String formatPhone(String text) {
		// Capped at 11 characters, so "12345678901" becomes "123 4567 8901". Text of three
		// characters or fewer is returned unchanged.
		text = text.length() > 11 ? text.substring(0, 11) : text;
		int every = 4, index = 0;
		String res = "";
		if (3 < text.length()) {
			res = text.substring(0, 3) + " ";
			index = 3;
		}
		// The strict comparison means the last group never gets a trailing space, even when it is
		// full.
		while ((index + every) < text.length()) {
			res += text.substring(index, index + every) + " ";
			index += every;
		}
		return res + text.substring(index, text.length());
	}
	
	private void reformatText() {
		String text = this.getText().toString();
		int max = text.length(); // current text length
		int pos = this.getSelectionStart(); // last cursor position
		if (pos >= max) {
			pos = max;
		}
		// lastText is set to the formatted value before setText, so the redraw that setText causes
		// finds no difference and stops here.
		if (!lastText.equals(text)) {
			if (text.length() < lastText.length()) {
				// is delete
				String[] tmps = text.split(" ");
				// On a deletion, if the final group holds at most one character, the cursor moves
				// one place right when there is room.
				int len = tmps.length;
				if (tmps != null && len > 0) {
					String lastStr = tmps[len - 1];
					if (lastStr.length() <= 1 && max > (pos + 1)) {
						pos = pos + 1;
					}
				}
				// If lastText has a space at the cursor, as after backspacing over a separator,
				// the character before the cursor is removed as well; otherwise regrouping would
				// simply restore the space.
				if (lastText.length() > (pos + 1) && pos > 0 && " ".equals(lastText.substring(pos, pos + 1))
						&& text.length() > pos) {
					// select delete begin range
					text = text.substring(0, pos - 1) + text.substring(pos, text.length());
					pos = pos - 1;
				}
			}
			text = text.replace(" ", "");
			String format = formatByType(this.showType, text);
			lastText = format;
			this.setText(format);
			// Shifts the cursor by the change in length. Typing "1234" over "123" in phone mode
			// gives max 4, pos 4 and format "123 4" of length 5, so end = 4 - (4 - 5) = 5. The
			// result is kept within 0..format length.
			int end = (pos - (max - format.length()) >= 0) ? (pos - (max - format.length())) : 0;
			this.setSelection(end > format.length() ? format.length() : end);
		}
	}
	
	private String formatIdCard(String text) {
		// Capped at 18 characters. 18 characters give groups 6-8-4, 14 give 6-8, and 6 or fewer
		// stay unchanged.
		text = text.length() > 18 ? text.substring(0, 18) : text;
		int every = 0, index = 0;
		String res = "";
		if (6 < text.length()) {
			res = text.substring(0, 6) + " ";
			index = 6;
		}
		if (index >= 6) {
			every = 8;
			if ((index + every) < text.length()) {
				res += text.substring(index, index + every) + " ";
				index += every;
			}
			if (index >= 14) {
				every = 4;
				if ((index + every) < text.length()) {
					res += text.substring(index, index + every) + " ";
					index += every;
				}
			}
		}
		return res + text.substring(index, text.length());
	}
	
	private String formatBankCard(String text) {
		// No length cap; 16 digits become four groups of four.
		int every = 4, index = 0;
		String res = "";
		while ((index + every) < text.length()) {
			res += text.substring(index, index + every) + " ";
			index += every;
		}
		return res + text.substring(index, text.length());
	}
	
	public String getTextStr() {
		return this.getText().toString().replace(" ", "");
	}
	
	/**
	 * Because formatting happens on draw, a new setShowType takes effect at the next draw where
	 * the text differs from lastText.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		reformatText();
		super.onDraw(canvas);
	}
}
