package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that inserts grouping spaces while the user types a phone number, ID number or bank
 * card number. On the first draw, the show type decides which watcher is attached. The watcher
 * records the old text in beforeTextChanged and copies the new text into a shared buffer in
 * onTextChanged. In afterTextChanged it strips the spaces, puts them back at the type's positions,
 * moves the cursor over them and writes the result back. getTextStr returns the value without
 * spaces.
 */
public class FormatEditText extends EditText {

	/**
	 * 默认格式
	 */
	public final static int DEFAULT_TYPE = 0;

	/**
	 * 手机号格式
	 */
	public final static int PHONE_NUM_TYPE = 1;

	/**
	 * 身份证号码格式
	 */
	public final static int ID_NUM_TYPE = 2;

	/**
	 * 银行卡号格式
	 */
	public final static int BANK_NUM_TYPE = 3;
	
	/**
	 * Must be set before the view first draws, because the watcher class is chosen once and not
	 * replaced. The phone/ID watcher also reads it on each change.
	 */
	private int showType = DEFAULT_TYPE;
	
	private FormatTextWatcher formatWatcher = null;
	
	/**
	 * Cleared before each change and set when the new text is shorter. When set, the cursor rules
	 * take their delete branch.
	 */
	private boolean deleting = false;

	public FormatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormatEditText(Context context) {
		super(context);
	}

	public FormatEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 输入框处理
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The watcher is attached lazily at the first draw. With the default type none is created,
		// so this check runs again on every draw.
		if (null == formatWatcher) {
			selectType();
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 设置格式化类型
	 * @param type
	 */
	public void setShowType(int type) {
		this.showType = type;
	}
	
	/**
	 * 选择类型
	 */
	public void selectType() {
		switch (showType) {
		case PHONE_NUM_TYPE:
		case ID_NUM_TYPE:
			formatWatcher = new PhoneIdFormatWatcher(this);
			break;
		case BANK_NUM_TYPE:
			formatWatcher = new BankCardFormatWatcher(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取去除空格的字符串
	 * @return
	 */
	public String getTextStr() {
		return getText().toString().replace(" ", "");
	}

	/**
	 * 自定义watcher基类
	 * 
	 */
	public abstract class FormatTextWatcher implements TextWatcher {
		protected EditText editText;
		int prevLength = 0;
		int newLength = 0;
		boolean changed = false;
		int cursorPos = 0;
		protected StringBuffer buffer = new StringBuffer();
		protected char[] chars;
		int prevSpaceCount = 0;

		public FormatTextWatcher(EditText editText) {
			editText.addTextChangedListener(this);
			this.editText = editText;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			deleting = false;
			prevLength = s.length();
			// The buffer is emptied before each change, so it ends up holding only the new text
			// appended in onTextChanged.
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			prevSpaceCount = 0;
			for (int i = 0; i < prevLength; i++) {
				if (s.charAt(i) == ' ') {
					prevSpaceCount++;
				}
			}
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			newLength = s.length();
			buffer.append(s.toString());
			if (newLength < prevLength) {
				deleting = true;
			}
			// The !changed test stops the watcher from reformatting its own write-back. The nested
			// change caused by writing the text arrives while changed is still true, so it flips
			// changed to false, and the nested afterTextChanged does nothing. Text of three
			// characters or fewer is never reformatted.
			if (newLength != prevLength && newLength > 3 && !changed) {
				changed = true;
			} else {
				changed = false;
			}
		}
	}

	/**
	 * 手机号与身份证号码格式
	 * 
	 */
	class PhoneIdFormatWatcher extends FormatTextWatcher {

		public PhoneIdFormatWatcher(EditText editText) {
			super(editText);
		}

		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				return;
			}
			// Text containing a * is wiped. The nested change for the empty text returns at the
			// check above.
			if (s.toString().contains("*")) {
				editText.setText("");
			}
			if (changed) {
				cursorPos = editText.getSelectionEnd();
				for (int i = 0; i < buffer.length();) {
					if (buffer.charAt(i) == ' ') {
						buffer.deleteCharAt(i);
					} else {
						++i;
					}
				}
				for (int i = 0; i < buffer.length(); i++) {
					if (showType == PHONE_NUM_TYPE) {
						// Phone numbers are grouped 3-4-4, so 12345678901 becomes 123 4567 8901.
						// The second space lands at index 8 because the first insert shifted the
						// rest of the text right.
						if ((3 == i) || (8 == i)) {
							buffer.insert(i, ' ');
						}
						// A cursor at 4 or 9 sits just after a space position. While typing it
						// moves one further, past the space. While deleting, a space directly
						// before it is removed from the buffer and the cursor steps back one.
						if (!deleting && (4 == cursorPos || 9 == cursorPos)) {
							cursorPos++;
						}
						if (deleting && (4 == cursorPos || 9 == cursorPos)) {
							if (buffer.length() > (cursorPos - 1) && buffer.charAt(cursorPos - 1) == ' ') {
								buffer.deleteCharAt(cursorPos - 1);
							}
							cursorPos--;
						}
					} else if (showType == ID_NUM_TYPE) {
						// ID numbers are grouped 6-8-rest, with spaces at indexes 6 and 15.
						if ((6 == i) || (15 == i)) {
							buffer.insert(i, ' ');
						}
						if (!deleting && (7 == cursorPos || 16 == cursorPos)) {
							cursorPos++;
						}
						if (deleting && (7 == cursorPos || 16 == cursorPos)) {
							if (buffer.length() > (cursorPos - 1) && buffer.charAt(cursorPos - 1) == ' ') {
								buffer.deleteCharAt(cursorPos - 1);
							}
							cursorPos--;
						}
					}
				}

				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String str = buffer.toString();
				// Clamps the cursor into the rebuilt text, from 0 to its length, before it is
				// applied.
				if (cursorPos > str.length()) {
					cursorPos = str.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				// Writes back in place on the Editable. This triggers the nested callbacks that
				// the changed flag handles.
				s.replace(0, s.length(), str);
				Selection.setSelection(editText.getText(), cursorPos);
				changed = false;
			}
		}
	}

	/**
	 * 银行卡号格式
	 * 
	 */
	class BankCardFormatWatcher extends FormatTextWatcher {

		public BankCardFormatWatcher(EditText editText) {
			super(editText);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (changed) {
				cursorPos = editText.getSelectionEnd();
				for (int i = 0; i < buffer.length();) {
					if (buffer.charAt(i) == ' ') {
						buffer.deleteCharAt(i);
					} else {
						++i;
					}
				}
				for (int i = 0; i < buffer.length(); i++) {
					// Bank numbers are grouped in fours: a space goes at each index where i % 5 ==
					// 4, so 1234567890 becomes 1234 5678 90.
					if (4 == i % 5) {
						buffer.insert(i, ' ');
					}
					// A cursor on a multiple of five sits just after a space position. While
					// typing it moves past the space. While deleting it steps back, after removing
					// a space directly before it, except at position 0.
					if (!deleting && cursorPos % 5 == 0) {
						cursorPos++;
					}
					if (deleting && cursorPos % 5 == 0 && cursorPos != 0) {
						if (buffer.length() > (cursorPos - 1) && buffer.charAt(cursorPos - 1) == ' ') {
							buffer.deleteCharAt(cursorPos - 1);
						}
						cursorPos--;
					}
				}
				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String str = buffer.toString();
				if (cursorPos > str.length()) {
					cursorPos = str.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				// Replaces the whole text through setText. The changed flag again keeps the nested
				// callback from reformatting.
				editText.setText(str);
				Selection.setSelection(editText.getText(), cursorPos);
				changed = false;
			}
		}
	}

}
