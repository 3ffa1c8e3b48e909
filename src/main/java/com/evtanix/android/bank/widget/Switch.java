/*
 * A toggle built on CompoundButton that draws its own track and sliding thumb at the right edge of
 * the view, with an off label and an on label over them. The constructor reads the drawables,
 * labels, paddings, colors and thumb offsets from styled attributes. onMeasure sizes the track
 * from the wider label and sets switchWidth and thumbWidth; onLayout places the track rectangle by
 * vertical gravity and snaps thumbPosition to the checked state; onDraw paints track, thumb and
 * labels from those fields. onTouchEvent moves through idle, down and dragging modes, and a
 * release commits the state by fling speed or by where the thumb stopped. Measuring must happen
 * before layout, drawing or dragging, since the scroll range depends on the measured widths.
 */
package com.evtanix.android.bank.widget;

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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import unnamed.ResourceIds;

public class Switch extends CompoundButton {
    // 滑块
    private Drawable thumbDrawable;
    // 开关容器
    private Drawable trackDrawable;
    // 打开时显示的文字
    private CharSequence textOn;
    // 关闭时显示的文字
    private CharSequence textOff;
    // 滑块和文字的间距
    private int thumbTextPadding;
    // 开关在屏幕上的最小宽度
    private int switchMinWidth;
    // 开关在屏幕上的最小高度
    private int switchMinHeight;
    // 开关在屏幕上左右两边的间距
    private int switchPadding;
    // 文字的颜色
    private int textoffColor;
    /**
     * On-label color. onDraw swaps the two colors by thumb position: this one colors the on label
     * once the thumb is at or past halfway, and the off label otherwise; both colors default to
     * opaque white 0xFFFFFFFF.
     */
    private int textonColor;
    // text绘制paint
    private TextPaint textPaint;
    // text显示的颜色
    private ColorStateList textColors;
    // 文字尺寸
    private int textSize;

    /**
     * Both layouts are built lazily in onMeasure and only their widths are read; setTextOn and
     * setTextOff null them so the next measure rebuilds them for the new text.
     */
    private Layout onLayout;  // on状态的layout，用于处理开关上面on一侧的文字的多样性
    private Layout offLayout; // off状态的layout

    /**
     * Scratch rect shared by every getPadding call on both the track and the thumb, so each caller
     * must read it right after filling it.
     */
    private final Rect padding = new Rect();

    /**
     * Track size from onMeasure (the minimum sizes), not the view's measured size; onLayout,
     * onDraw and getThumbScrollRange all read these.
     */
    private int switchWidth;
    private int switchHeight;
    /**
     * Wider label width plus thumbTextPadding on both sides, set in onMeasure.
     */
    private int thumbWidth;
    /**
     * Pixel offset of the thumb from the track's inner left edge, from 0 (off) to
     * getThumbScrollRange() (on).
     */
    private float thumbPosition; // 滑块移动的距离

    private int touchSlop; // 触发拖动的最小移动距离
    /**
     * Obtained once for the view and fed every touch event in onTouchEvent, not only the ones on
     * the thumb.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain(); // 滑动的速率跟踪器
    /**
     * Compared in stopDrag against a velocity computed per 1000 ms, so both are pixels per second.
     */
    private int minFlingVelocity;
    /**
     * Set in onLayout and read by isInThumbArea and onDraw; all four are 0 until the first layout.
     */
    private int trackLeft; // 底部容器的left值
    private int trackRight; // 底部容器的right值
    private int trackTop; // 底部容器的top值
    private int trackBottom; // 底部容器的bottom值

    /**
     * IDLE ignores moves; DOWN means a press landed on the thumb and waits for the slop; DRAGGING
     * makes the thumb follow the finger.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    private int touchMode;
    /**
     * Last finger position; during a drag touchX only advances when the thumb actually moved.
     */
    private float touchX;
    private float touchY;

    /**
     * Both are pixel offsets, read from a dimension or parsed from base-10 attribute text (0 when
     * absent), and added to the track's top and bottom when the thumb bounds are set. Positive values move that edge of the thumb down,
     * negative values move it up; "4" shifts the edge 4 px down.
     */
    private int topControl;
    private int bottomControl;
    /**
     * Merged into the drawable state while checked, so state-list thumb and track drawables can
     * show the checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public Switch(Context context) {
        // A view made in code goes through the attribute constructor with null attrs.
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context != null) {
            // Without attrs (a switch made in code) the thumb and track come from fund_switch, the
            // ones that every layout gives it.
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.styleable.Switch, 0, ResourceIds.style.fund_switch);
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); // 创建一个抗锯齿的画笔！
            // Density on the paint lets text sizes scale with the display.
            textPaint.density = getResources().getDisplayMetrics().density;

            // 滑块图片
            thumbDrawable = array.getDrawable(ResourceIds.styleable.Switch_thumb);
            // 底部控件的图片
            trackDrawable = array.getDrawable(ResourceIds.styleable.Switch_track);
            // 文字的内容
            textOn = array.getText(ResourceIds.styleable.Switch_textOn);
            textOff = array.getText(ResourceIds.styleable.Switch_textOff);

            // 滑块与文字的边距
            thumbTextPadding = array.getDimensionPixelSize(
                    ResourceIds.styleable.Switch_thumbTextPadding, 0);
            // 开关的最小宽高
            switchMinWidth = array.getDimensionPixelSize(
                    ResourceIds.styleable.Switch_switchMinWidth, 0);
            switchMinHeight = array.getDimensionPixelSize(
                    ResourceIds.styleable.Switch_switchMinHeight, 0);
            // 开关的左右间距
            switchPadding = array.getDimensionPixelSize(
                    ResourceIds.styleable.Switch_switchPadding, 0);
                // 文字的颜色
            textonColor = array.getColor(ResourceIds.styleable.Switch_textonColor, 0xFFFFFFFF);
            // Both label colors fall back to opaque white when the attributes are absent.
            textoffColor = array.getColor(ResourceIds.styleable.Switch_textoffColor, 0xFFFFFFFF);
            //滑块往下的Y方向距离
            topControl = readControl(array, ResourceIds.styleable.Switch_topControl);
            //滑块往上的Y方向距离
            bottomControl = readControl(array, ResourceIds.styleable.Switch_buttomControl);
            // 0 means no text appearance: textColors then stays null and textPaint keeps its
            // default size and typeface.
            int appearanceResId = array.getResourceId(ResourceIds.styleable.Switch_switchTextAppearance, 0);
            // 如果有设置文字外观，应用外观
            if (appearanceResId != 0) {
                // Applied before any layout is built, since makeLayout measures labels with
                // textPaint.
                setSwitchTextAppearance(context, appearanceResId);
            }
            array.recycle(); // 释放由此 TypedArray 所对象的内存表，这样可以重用此对象！
        }

        // Slop and fling threshold come scaled for the screen density.
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // refreshDrawableState pushes the initial state to the drawables; setChecked snaps the
        // thumb, though onLayout recomputes thumbPosition once measure has sized the track.
        refreshDrawableState();
        setChecked(isChecked());
        //这个开关是否可以点击。
        setClickable(true);

    }

    /**
     * Absent value gives 0, a dimension gives pixels, anything else is read as text and parsed as
     * a base-10 int; non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    private static int readControl(TypedArray array, int index) {
        TypedValue value = array.peekValue(index);
        if (value == null) {
            return 0;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return array.getDimensionPixelOffset(index, 0);
        }
        return Integer.parseInt(String.valueOf(array.getText(index)));
    }

    /**
     * 使用适当的外观属性更新Switch文本视图。
     *
     * @param context
     * @param resId
     */
    public void setSwitchTextAppearance(Context context, int resId) {
        TypedArray appearance = context
                .obtainStyledAttributes(resId, ResourceIds.styleable.TextAppearance);
        ColorStateList colorStateList = appearance
                .getColorStateList(ResourceIds.styleable.TextAppearance_android_textColor);
        // Without a color in the appearance, the TextView's own text colors are used.
        if (colorStateList != null) {
            textColors = colorStateList;
        } else {
            // If no color set, uses default color
            textColors = getTextColors();
        }

        textSize = appearance.getDimensionPixelSize(
                ResourceIds.styleable.TextAppearance_android_textSize, 0);
        // A size of 0 means none was given; a new size needs a remeasure because the label widths
        // decide the track width.
        if (textSize != 0 && textSize != textPaint.getTextSize()) {
            // If specified, overwrite text size
            textPaint.setTextSize(textSize);
            requestLayout();
        }

        // Both read -1 when absent, which leaves the typeface null and the style unapplied below.
        int typefaceIndex = appearance.getInt(
                ResourceIds.styleable.TextAppearance_android_typeface, -1);
        int styleIndex = appearance.getInt(
                ResourceIds.styleable.TextAppearance_android_textStyle, -1);

        appearance.recycle();

        // Initialize typeface attribute
        setSwitchTypeface(typefaceIndex, styleIndex);
    }

    private void setSwitchTypeface(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
        // Indices follow the android:typeface values 1 sans, 2 serif, 3 monospace; any other
        // value, including 0 and -1, keeps tf null so the default face is used.
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        setSwitchTypeface(tf, styleIndex);
    }

    /**
     * 配置开关文本字体的外观属性。
     * <p>
     * 注意：通常不能直接指定typeface和style。而是这些指定通过一个Android资源样式。
     *
     * @style 类型可以是 {@link Typeface#NORMAL}，
     * {@link Typeface#BOLD}, {@link Typeface#ITALIC}, 或者
     * {@link Typeface#BOLD_ITALIC}.
     */
    public void setSwitchTypeface(Typeface tf, int style) {
        //判断是否有样式效果要绘制文字。
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // need holds the requested style bits the face cannot supply; e.g. style BOLD_ITALIC
            // (3) on a face that is only BOLD (1) gives need 2, so italic is faked by a -0.25 skew
            // and bold is not faked.
            int need = style & ~typefaceStyle;
            //设置加粗的文字
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            //X方向上的文字的倾斜的角度。
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            //样式设置为false，然后设置文字的倾斜角度为0
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            // Style 0 or -1 clears any faked bold or skew before switching face.
            setSwitchTypeface(tf);
        }
    }

    /**
     * 设置开关样式
     *
     * @param tf
     */
    public void setSwitchTypeface(Typeface tf) {
        // Reference comparison, so relayout and redraw only happen when the face object changes.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);

            // Make sure we reconstruct the layout next time it's needed
            requestLayout();
            invalidate();   // 重绘
        }
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Clearing onLayout makes the next onMeasure rebuild it, which can widen the track for longer
     * text.
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onLayout = null;
        requestLayout();
    }

    public CharSequence getTextOff() {
        return textOff;
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 创建on和off的文字状态layout
        if (onLayout == null) {
            onLayout = makeLayout(textOn);
        }
        if (offLayout == null) {
            offLayout = makeLayout(textOff);
        }

        // Track padding goes into the shared rect for the width sum below.
        trackDrawable.getPadding(padding);
        // on和off文字中较宽的宽度
        int switchWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
        // 底部容器的固有高度
        int switchHeight = trackDrawable.getIntrinsicHeight();

        // Room for two thumb-sized halves plus the track padding; e.g. labels 30 and 40 px,
        // thumbTextPadding 4, track padding 2 each side gives 40*2 + 16 + 4 = 100, raised to
        // switchMinWidth if larger.
        int minWidth = Math.max(switchMinWidth, switchWidth * 2
                + thumbTextPadding * 4 + padding.left + padding.right);
        int minHeight = Math.max(switchMinHeight, switchHeight);

        thumbWidth = switchWidth + thumbTextPadding * 2;
        int width = minWidth;
        int height = minHeight;


        switch (modeWidth) {
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSize, minWidth);
                break;
        }

        switch (modeHeight) {
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSize, minHeight);
                break;
        }
        // 开关所需的宽高
        this.switchWidth = minWidth;
        this.switchHeight = minHeight;
        // The fields are set first because getCompoundPaddingRight reads switchWidth to reserve
        // room for the track beside the text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // 保证测量高度不小于开关所需的高度
        if (getMeasuredHeight() < minHeight) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text) {
        if (text == null) {
            text = "";
        }
        // Single-line layout exactly as wide as the text needs, rounded up; a null label becomes
        // "" with width 0.
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout
                .getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    /**
     * Hit test for starting a drag: the thumb's padded box widened by touchSlop on every side.
     */
    private boolean isInThumbArea(float x, float y) {
        // 获取thumb的边界数据
        thumbDrawable.getPadding(padding);
        final int top = trackTop - touchSlop;
        //判断滑块是否在x轴上
        final int left = trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int right = left + thumbWidth + padding.left + padding.right
                + 2 * touchSlop;
        final int bottom = trackBottom + touchSlop;

        return x > left && x < right && y > top && y < bottom;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes into the tracker so the release velocity covers the whole gesture.
        velocityTracker.addMovement(event);
        // Android 发送的点击的事件,获取点击手势的标记类型
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 按下的时候记住相关的坐标
                float x = event.getX();
                float y = event.getY();
                //按下位置在滑块上时记录
                if (isEnabled() && isInThumbArea(x, y)) {
                    //touchMode：标记状态
                    touchMode = TOUCH_MODE_DOWN;
                    touchX = x;
                    touchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        break;
                    //已按下滑块，判断是否开始拖动
                    case TOUCH_MODE_DOWN: {
                        final float x = event.getX();
                        final float y = event.getY();
                        //移动距离超出touchSlop时开始拖动
                        if (Math.abs(x - touchX) > touchSlop
                                || Math.abs(y - touchY) > touchSlop) {
                            //进入拖动方式
                            touchMode = TOUCH_MODE_DRAGGING;
                            //禁止父控件拦截事件
                            getParent().requestDisallowInterceptTouchEvent(true);
                            //保存坐标。
                            touchX = x;
                            touchY = y;
                            // From here events are consumed without the base class, and the parent
                            // can no longer steal the gesture.
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        //拿到手势点的坐标
                        final float x = event.getX();
                        //滑块位置限制在0到可滚动范围之间
                        float newPos = Math.max(0,
                                Math.min(thumbPosition + x - touchX, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            //更新坐标
                            touchX = x;
                            //更新页面
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //松开或取消时，如果正在拖动则结束拖动
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(event);
                    return true;
                }
                touchMode = TOUCH_MODE_IDLE;//回到空闲状态
                // Without a drag, the tracker is reset for the next gesture and the base class
                // handles the release as a normal tap.
                velocityTracker.clear();  // 清除速率跟踪数据
                break;
            }
        }
        //没有能处理的，就默认把做底层的在处理一遍
        return super.onTouchEvent(event);
    }

    private void cancelTouch(MotionEvent event) {
        // A copy with ACTION_CANCEL clears the base class's pressed state without a click; the
        // copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(event);
        // 追加取消事件
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent event) {
        touchMode = TOUCH_MODE_IDLE;
        // Up and not canceled, also checks the switch has not been disabled during the drag
        // 检查是否点击并且释放，并且开关没有被置为disable状态。
        boolean commitChange = event.getAction() == MotionEvent.ACTION_UP && isEnabled();
        cancelTouch(event);//向基类发送取消事件。

        if (commitChange) {
            //速率跟踪器
            velocityTracker.computeCurrentVelocity(1000);
            //获取当前x轴上的速率
            float xvel = velocityTracker.getXVelocity();
            boolean newState;
            //绝对值
            if (Math.abs(xvel) > minFlingVelocity) {
                //速率足够大时按滑动方向决定状态
                newState = xvel > 0;
            } else {
                //根据滑块位置获取到下一个状态值
                newState = getTargetCheckedState();
            }
            setCheckedInternal(newState);// 转到下一个状态
        } else {
            // Re-setting the current state snaps the thumb back to its end.
            setCheckedInternal(isChecked());
        }
    }

    private void setCheckedInternal(boolean checked) {
        setChecked(checked);
    }

    private boolean getTargetCheckedState() {
        // Halfway rule with integer halving; e.g. range 52 gives 26, so position 26 or more reads
        // as checked.
        return thumbPosition >= (getThumbScrollRange() / 2);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Every state change, including a tap toggled by the base class, snaps the thumb to 0 or
        // the full range.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //根据选中状态设置滑块移动的距离
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;
        int switchRight = getWidth() - getPaddingRight(); // 可用空间的right值
        // The track hugs the right padding edge and is switchWidth wide.
        int switchLeft = switchRight - switchWidth; // 获取可用的left值
        int switchTop = 0; // 开关的top值
        int switchBottom = 0; // 开关的bottom值

        // Unknown vertical gravity is treated as TOP.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) { //垂直方向的对齐方式
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                //居中的方式计算
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
                        - switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }
        // 赋予值
        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // 绘制底层控件的Draw方法

        int switchLeft = trackLeft;
        int switchTop = trackTop;
        int switchRight = trackRight;
        int switchBottom = trackBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight,
                switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        // The thumb and labels are clipped to the track minus its left and right padding, keeping
        // the full height.
        trackDrawable.getPadding(padding);

        int switchInnerLeft = switchLeft + padding.left;
        int switchInnerRight = switchRight - padding.right;
        //裁剪到底部容器的内部区域
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
                switchBottom);
        thumbDrawable.getPadding(padding); // 获取滑块的内边距
        final int thumbPos = (int) (thumbPosition + 0.5f); //获取移动的距离
        // The thumb box grows by its own padding and is then inset 5 px each side; e.g. inner left
        // 2, thumb padding 3 each side, position 0, thumbWidth 48 gives left 4 and right 48.
        int thumbLeft = switchInnerLeft - padding.left + thumbPos + 5;
        int thumbRight = switchInnerLeft + thumbPos + thumbWidth
                + padding.right - 5;
        // topControl and bottomControl shift the thumb's top and bottom edges from the track's
        // edges.
        thumbDrawable.setBounds(thumbLeft, switchTop + topControl,
                thumbRight, switchBottom + bottomControl); //滚动属性的赋值
        //上下调整滑块在Y轴方向的位置
        thumbDrawable.draw(canvas);

        // textColors only tints textPaint; the labels below are drawn with onPaint and offPaint,
        // which take just textPaint's size.
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        String offText = this.textOff == null ? "" : this.textOff.toString();
        String onText = this.textOn == null ? "" : this.textOn.toString();
        // Labels are centered on a quarter and three quarters of the whole view width, not the
        // track; e.g. width 200 centers the off label at 50 and the on label at 150.
        float text_off_x = this.getWidth() / 4 - textPaint.measureText(offText) / 2;
        float text_on_x = this.getWidth() * 3 / 4 - textPaint.measureText(onText) / 2;
        float text_y = (this.getHeight());
        Paint onPaint = new Paint();
        onPaint.setAntiAlias(true);
        onPaint.setColor(textonColor);
        onPaint.setTextSize(textPaint.getTextSize());
        Paint.FontMetrics fontMetrics = onPaint.getFontMetrics();
        // Baseline at (height + offset) / 2; e.g. height 60, ascent -28, bottom 8 gives offset 20
        // and baseline 40.
        float textOffset = (float) Math.ceil(Math.abs(fontMetrics.ascent) - Math.abs(fontMetrics.bottom));

        Paint offPaint = new Paint();
        offPaint.setAntiAlias(true);
        offPaint.setTextSize(textPaint.getTextSize());
        offPaint.setColor(textoffColor);
        // The colors follow thumb position, not checked state, so they swap mid-drag as the thumb
        // crosses halfway.
        if(this.getTargetCheckedState()){
            canvas.drawText(offText, text_off_x, (text_y+textOffset)/2, offPaint);
            canvas.drawText(onText, text_on_x, (text_y+textOffset)/2, onPaint);
        }else{
            canvas.drawText(offText, text_off_x, (text_y+textOffset)/2, onPaint);
            canvas.drawText(onText, text_on_x, (text_y+textOffset)/2, offPaint);
        }
        // Removes the clip set up after save above.
        canvas.restore();

    }

    @Override
    public int getCompoundPaddingRight() {
        // 获取基类底层的
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) { //如果有显示的内容，在内容的右边增加开关间距
            padding += switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(padding); // 获取底部容器的内边距
        // Travel left for the thumb inside the padded track; e.g. switchWidth 100, thumbWidth 48,
        // padding 2 each side gives 48. Without a track it is 0.
        return switchWidth - thumbWidth - padding.left - padding.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked fits when merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            //状态加入到新的状态里面
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        // 图片的状态的改变
        if (thumbDrawable != null) {
            // Both drawables get the view's state so state lists can follow checked and pressed;
            // null ones are skipped.
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate(); // 重绘页面
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the view accept invalidation and scheduling for the thumb and track as well as its
        // base drawables.
        return super.verifyDrawable(who) || (who == thumbDrawable)
                || (who == trackDrawable);
    }
}
