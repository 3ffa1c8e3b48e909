/*
 * Two-state toggle built on CompoundButton that draws its own track, sliding thumb and on/off
 * labels. The constructor reads drawables, texts, paddings, colors and text appearance from XML
 * attributes. onMeasure derives trackWidth and the thumb width from the wider text layout.
 * onLayout places the track against the right padding according to vertical gravity and stores its
 * rectangle in thumbLeft, thumbTop, thumbRight and thumbBottom, which onDraw and hitThumb read.
 * Touch handling moves from idle to down when a press lands on the thumb, then to dragging once
 * movement exceeds touchSlop. While dragging, thumbPosition is clamped to 0 through
 * getThumbScrollRange. On release the new state comes from fling velocity or the midpoint, and
 * setChecked snaps the thumb to the matching end.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import unnamed.R;

/**  
 * @Package com.melretor.hexin.android.bank.widget 
 */
public class Switch extends CompoundButton{
	/**
	 * Merged into the drawable state by onCreateDrawableState whenever the switch is checked.
	 */
	private static final int[] STATE_CHECKED = { android.R.attr.state_checked };
	/** 拖动的最小移动距离 */
	private int touchSlop;
	/** on 状态下的文本 */
	private CharSequence onText;
	/** on off 下的文本 */
	private CharSequence offText;
	/** 杠 */
	private Drawable thumbDrawable;
	/** 滚动条 */
	private Drawable trackDrawable;
	/** 滚动条的文本显示间隔和滚动杠的padding */
	private int innerPadding;
	/** 如果大于理论上计算出来的图片宽度和文本长度之和则取minWidth */
	private int minWidth;
	/** 如果大于理论上计算出来的图片高度则取minHeight */
	private int minHeight;
	/**
	 * Set in onLayout to the track rectangle; onDraw and hitThumb read them.
	 */
	private int thumbLeft;
	private int thumbRight;
	private int thumbTop;
	private int thumbBottom;
	/**
	 * Computed in onMeasure; trackWidth also widens the right compound padding.
	 */
	private int trackWidth;
	private int trackHeight;
	// 拖动状态未开始
	private int touchMode;
	private static final int TOUCH_MODE_IDLE = 0;
	// 拖动状态开始
	private static final int TOUCH_MODE_DOWN = 1;
	// 拖动状态
	private static final int TOUCH_MODE_DRAGGING = 2;
	// 速度追踪器
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	// 文本绘制类
	private TextPaint textPaint;
	// 开或关的文本显示
	private Layout onLayout;
	private Layout offLayout;
	// 增加padding的操作
	private final Rect paddingRect = new Rect();
	// 合理的飞速度
	private int minFlingVelocity;
	// 从滚动条的左边框滚动到右边框的距离
	private float thumbPosition;

	// 按下时的起始点
	private float downX;
	private float downY;
	// 滑块宽度
	private int switchWidth;
	/**
	 * Added to the thumb's top and bottom bounds in onDraw; both are parsed from attribute text,
	 * so the attributes must be integer strings or parseInt throws.
	 */
	private int thumbTopOffset;
	private int thumbBottomOffset;
	private int onTextColor;
	private int offTextColor;
	private ColorStateList textColors;
	private int textSize;
	
	public Switch(Context context) {
		this(context , null);
	}
	
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Styled values, textPaint and both drawables are set only when attributes are given, and
		// measure, draw and touch code dereference them, so the view relies on being inflated with
		// attributes.
		if (context != null && attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.Switch);
			textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			textPaint.density = getResources().getDisplayMetrics().density;
			thumbDrawable = ta.getDrawable(2);
			trackDrawable = ta.getDrawable(3);
			onText = ta.getText(4);
			offText = ta.getText(5);
			innerPadding = ta.getDimensionPixelSize(6, 0);
			minWidth = ta.getDimensionPixelSize(8, 0);
			minHeight = ta.getDimensionPixelSize(10, 0);
			textPadding = ta.getDimensionPixelSize(9, 0);
			offTextColor = ta.getColor(11, 0xFFFFFFFE);
			onTextColor = ta.getColor(12, 0xFFFFFFFE);
			thumbTopOffset = Integer.parseInt(String.valueOf(ta.getText(1)));
			thumbBottomOffset = Integer.parseInt(String.valueOf(ta.getText(0)));
			int appearance = ta.getResourceId(7, 0);
			if (appearance != 0) {
				// Runs after textPaint is created because the appearance is applied to it.
				setSwitchTextAppearance(context, appearance);
			}
			ta.recycle();
		}
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		// 设置当前的状态
		refreshDrawableState();
		// thumbPosition set here is recomputed in onLayout once trackWidth is known.
		setChecked(isChecked());
		setClickable(true);
	}
	
	/**
	 * 设置文本颜色、字体大小和字体样式
	 * @param context 上下文
	 * @param resid 文本样式资源id
	 * */
	public void setSwitchTextAppearance(Context context, int resid) {
		
		TypedArray appearance = context.obtainStyledAttributes(resid, R.styleable.TextAppearance);
		ColorStateList colors;

		colors = appearance.getColorStateList(3);
		if (colors != null) {
			textColors = colors;
		} else {
			// If no color set, use the standard content text color.
			textColors = getTextColors();
		}

		textSize = appearance.getDimensionPixelSize(0, 0);
		// A size of 0 keeps the paint's current size; a real change requests layout because text
		// widths drive onMeasure.
		if (textSize != 0) {
			if (textSize != textPaint.getTextSize()) {
				textPaint.setTextSize(textSize);
				requestLayout();
			}
		}

		int typefaceIndex, styleIndex;

		// Both default to -1, which leaves the typeface null and the style non-positive, so
		// setSwitchTypeface clears fake bold and skew.
		typefaceIndex = appearance.getInt(1, -1);
		styleIndex = appearance.getInt(2, -1);

		applyTypefaceStyle(typefaceIndex, styleIndex);
		appearance.recycle();
	}
	
	public void setSwitchTypeface(Typeface tf) {
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);
			requestLayout();
			invalidate();
		}
	}
	
	/**
	 *  设置字体样式
	 **/
	public void setSwitchTypeface(Typeface tf, int style) {
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			setSwitchTypeface(tf);
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// Styles the typeface cannot supply are faked: asking for BOLD_ITALIC (3) from a face
			// whose style is BOLD (1) leaves need 2, so only the -0.25 skew is applied.
			int need = style & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}
	
	// 文本间长度
	private int textPadding;
	// 文本样式中的字体序号
	private static final int SANS = 1;
	private static final int SERIF = 2;
	private static final int MONOSPACE = 3;
	private void applyTypefaceStyle(int typefaceIndex, int styleIndex) {
		Typeface tf = null;

		// Any other index leaves tf null, so the default typeface for the style is used.
		switch (typefaceIndex) {
		case SANS:
			tf = Typeface.SANS_SERIF;
			break;

		case SERIF:
			tf = Typeface.SERIF;
			break;

		case MONOSPACE:
			tf = Typeface.MONOSPACE;
			break;
		}

		setSwitchTypeface(tf, styleIndex);
	}
	
	/**
	 * 返回偏移移动后的padding
	 **/
	@Override
	public int getCompoundPaddingRight() {
		// 最为设置
		int padding = super.getCompoundPaddingRight() + trackWidth;
		// 如果文本不为空文本和开关之间的间距需要pading
		if (!TextUtils.isEmpty(getText())) {
			padding += textPadding;
		}
		return padding;
	}
	
	/**
	 * 设置 on  off 状态的文本内容
	 **/
	public void setTextOn(CharSequence text) {
		onText = text;
		// Nulling the layout makes the next onMeasure rebuild it from the new text.
		onLayout = null;
		requestLayout();
	}

	
	public void setTextOff(CharSequence text) {
		offText = text;
		offLayout = null;
		requestLayout();
	}
	
	/**
	 * 获取 on off 状态的文本
	 **/
	public CharSequence getTextOff() {
		return offText;
	}
	
	public CharSequence getTextOn() {
		return onText;
	}
	
	
	/**
	 * 创建文本layout
	 **/
	private Layout makeLayout(CharSequence text) {
		// The layout width is the rounded-up desired width, so each label lays out on a single
		// line.
		return new StaticLayout(text, textPaint,
				(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}
	
	 
	/**
	 * 状态变化时更新drawable的状态并重绘
	 **/
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] myDrawableState = getDrawableState();
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}
		invalidate();
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so STATE_CHECKED can be merged without overflowing the
		// array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, STATE_CHECKED);
		}
		return drawableState;
	}
	
	/**
	 * 处理拖动滑块的触摸事件, 拖动时只改变滑块位置并重绘, 抬起时决定开关状态
	 **/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			float x = ev.getX();
			float y = ev.getY();
			// A press outside the thumb leaves touchMode idle, so the gesture goes to
			// super.onTouchEvent and a tap toggles through the normal click.
			if (isEnabled() && hitThumb(x, y)) {
				// 如果点击可滚动的地方
				touchMode = TOUCH_MODE_DOWN;
				downX = x;
				downY = y;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case TOUCH_MODE_IDLE:
				break;

			case TOUCH_MODE_DOWN: {
				float x = ev.getX();
				float y = ev.getY();
				// Crossing touchSlop on either axis starts a drag; the parent is stopped from
				// intercepting so a scrolling container cannot take the gesture, and downX
				// restarts from here.
				if (Math.abs(x - downX) > touchSlop
						|| Math.abs(y - downY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					downX = x;
					downY = y;
					return true;
				}
				break;
			}

			case TOUCH_MODE_DRAGGING: {
				float x = ev.getX();
				// Incremental drag: with thumbPosition 10 and a 15px move, dx is 25, clamped to a
				// range of 40, so the thumb moves to 25; downX advances only when the position
				// changes.
				float dx = x - downX + thumbPosition;
				float newPos = Math.max(0,
						Math.min(dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					downX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			// An up that was not a drag falls through to super.onTouchEvent, which performs the
			// click.
			if (touchMode == TOUCH_MODE_DRAGGING) {
				stopDrag(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == TOUCH_MODE_DRAGGING) {
				stopDrag(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 判断是否按在滑块上
	 * */
	private boolean hitThumb(float x, float y) {
		// 获取滑块的padding
		thumbDrawable.getPadding(paddingRect);
		// The hit rectangle is the thumb's bounds grown by touchSlop on every side; the right edge
		// adds two slops because the left edge already subtracted one.
		final int thumbTop = this.thumbTop - touchSlop;
		// 滑块左边界
		final int thumbLeft = this.thumbLeft + (int) (thumbPosition + 0.5f)
				- touchSlop;
		// 滑块右边界 = 滑块宽度 + 左边的padding 加上右边的padding 最后再加上点击误差
		final int thumbRight = switchWidth + thumbLeft + paddingRect.left
				+ paddingRect.right + 2 * touchSlop;
		final int thumbBottom = this.thumbBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop
				&& y < thumbBottom;
	}
	
	/**
	 * 滑块可移动的范围
	 * */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(paddingRect);
		// For example, trackWidth 120, thumb width 56 and track padding 2 and 2 give a range of
		// 60.
		return trackWidth - switchWidth - paddingRect.left - paddingRect.right;
	}
	
	/**
	 * 停止拖动
	 **/
	private void stopDrag(MotionEvent ev) {
		touchMode = TOUCH_MODE_IDLE;
		// 是否为可用状态下的抬起
		boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
				&& isEnabled();
		// 向父类发送取消事件
		cancelTouch(ev);
		if (commitChange) {
			// 当UP操作的时候
			boolean newState;
			// Units of 1000 give pixels per second, comparable with minFlingVelocity; a fast fling
			// to the right checks the switch and one to the left unchecks it.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minFlingVelocity) {
				// 合适的幅度变化
				newState = xvel > 0;
			} else {
				// 不合适的变化
				newState = isThumbOnRight();
			}
			animateToChecked(newState);
		} else {
			animateToChecked(isChecked());
		}
	}
	
	/**
	 * 以取消动作把事件的副本交给父类处理
	 */
	private void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
	
	/**
	 *  判断是否拉到了右边
	 */
	private boolean isThumbOnRight() {
		// Uses integer halving: a range of 61 gives 30, so position 30 already counts as right.
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	/**
	 * No animation: the switch jumps straight to the new state through setChecked.
	 */
	private void animateToChecked(boolean checked) {
		setChecked(checked);
	}
	
	 
	/**
	 * 绘制滚动条 
	 * */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int switchLeft = thumbLeft;
		int switchTop = thumbTop;
		int switchRight = thumbRight;
		int switchBottom = thumbBottom;

		// 注意绘制的时候才去设置相应的高和宽
		trackDrawable.setBounds(switchLeft, switchTop, switchRight,
				switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(paddingRect);
		int switchInnerLeft = switchLeft + paddingRect.left;
		int switchInnerTop = switchTop;
		int switchInnerRight = switchRight - paddingRect.right;
		int switchInnerBottom = switchBottom;
		// Clipping to the track's inner area keeps the thumb inside the track padding.
		canvas.clipRect(switchInnerLeft, switchInnerTop, switchInnerRight,
				switchInnerBottom);
		thumbDrawable.getPadding(paddingRect);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + switchWidth
				+ paddingRect.right;
		// The thumb is inset 5px on each side, and its vertical bounds are shifted by the
		// attribute offsets.
		thumbDrawable.setBounds(thumbLeft + 5, switchTop + thumbTopOffset,
				thumbRight - 5, switchBottom + thumbBottomOffset);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(),
					textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// Labels are centred on the quarter and three-quarter points of the whole view width:
		// width 200 and an off label 40px wide give textLeft 30.
		float textLeft = getWidth() / 4
				- textPaint.measureText((String) offText) / 2;
		float textRight = (getWidth() * 3 / 4)
				- textPaint.measureText((String) onText) / 2;

		int textTop = getHeight();

		Paint textPaint2 = new Paint();
		textPaint2.setAntiAlias(true);
		textPaint2.setColor(offTextColor);
		textPaint2.setTextSize(textPaint.getTextSize());
		Paint.FontMetrics fmonoff = textPaint2.getFontMetrics();
		// The baseline is (height + ceil(|ascent| - |bottom|)) / 2: ascent -28, bottom 7 and
		// height 60 give offset 21 and baseline 40.5, centring the text vertically.
		float offset1 = (float) Math.ceil(Math.abs(fmonoff.ascent)
				- Math.abs(fmonoff.bottom));

		Paint textPaint3 = new Paint();
		textPaint3.setAntiAlias(true);
		textPaint3.setTextSize(textPaint.getTextSize());
		textPaint3.setColor(onTextColor);
		float f13 = (textTop + offset1) / 2;
		// The two label colors swap depending on which half of the track the thumb is on.
		if (isThumbOnRight()) {
			canvas.drawText((String) offText, textLeft, f13, textPaint3);
			canvas.drawText((String) onText, textRight, f13, textPaint2);
		} else {
			canvas.drawText((String) offText, textLeft, f13, textPaint2);
			canvas.drawText((String) onText, textRight, f13, textPaint3);
		}
		canvas.restore();
	}
		
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Snaps the thumb to the right end when checked and to 0 when not.
		thumbPosition = checked ? getThumbScrollRange() : 0;
		invalidate();
	}
	
	/**
	 * 测量
	 **/
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int maxTextWidth = 0;
		// Text layouts are built on the first measure and reused until the text changes.
		if (onLayout == null) {
			onLayout = makeLayout(onText);
		}
		if (offLayout == null) {
			offLayout = makeLayout(offText);
		}
		trackDrawable.getPadding(paddingRect);
		maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
		// Track width is the larger of minWidth and twice the widest label plus four inner
		// paddings and the track padding: labels 30 and 36, innerPadding 6 and padding 2 and 2
		// give 100.
		final int switchWidth = Math.max(minWidth, maxTextWidth * 2 + 4
				* innerPadding + paddingRect.left + paddingRect.right);
		final int switchHeight = Math.max(minHeight,
				trackDrawable.getIntrinsicHeight());

		switch (widthSpecMode) {
		case MeasureSpec.AT_MOST: {
			Math.min(widthSpecSize, switchWidth);
			break;
		}

		default:
			break;
		}

		switch (heightSpecMode) {
		case MeasureSpec.AT_MOST: {
			Math.min(heightSpecSize, switchHeight);
			break;
		}

		default:
			break;
		}

		// The thumb spans the widest label plus an inner padding on each side, 48 in the example
		// above.
		this.switchWidth = maxTextWidth + 2*innerPadding;
		// 宽高始终取计算出的期望值
		this.trackWidth = switchWidth;
		this.trackHeight = switchHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is raised to at least the track height so the track is never clipped
		// vertically.
		if (getMeasuredHeight() < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}
	
	 
	/**
	 * 摆放
	 * */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 开启时滑块位于滚动范围的最右边, 否则位于最左边
		int switchRight;
		int switchLeft;

		// Recomputed here because trackWidth, and so the scroll range, is only final after
		// measuring.
		thumbPosition = (isChecked() ? getThumbScrollRange() : 0);

		switchRight = getWidth() - getPaddingRight();
		// The track is right-aligned inside the right padding.
		switchLeft = switchRight - trackWidth;

		int switchTop = 0;
		int switchBottom = 0;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + trackHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			// Centres the track in the padded height: paddings 4 and 4, height 60 and trackHeight
			// 40 give switchTop 10.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
					- trackHeight / 2;
			switchBottom = switchTop + trackHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - trackHeight;
			break;
		}
		this.thumbLeft = switchLeft;
		this.thumbTop = switchTop;
		this.thumbBottom = switchBottom;
		this.thumbRight = switchRight;
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Reports both drawables as belonging to this view, as View requires for drawables that
		// schedule or invalidate through it.
		return super.verifyDrawable(who) || who == thumbDrawable
				|| who == trackDrawable;
	}
	
}
