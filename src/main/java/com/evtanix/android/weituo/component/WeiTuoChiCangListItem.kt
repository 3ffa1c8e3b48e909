/*
 * Shows one row of holding data through a WeiTuoChiCangListItemContent added to anim_container,
 * and forwards the SlidableItem queries and all data setters to that front content. For an
 * animated update, it adds a second content view holding the new values and keeps its horizontal
 * offset in step. It then scrolls the container vertically by its own height. When the scroll
 * ends, computeScroll copies the new values into the front content, drops the second view and
 * resets the scroll. Setters called before onFinishInflate find a null front content and do
 * nothing.
 */
package com.evtanix.android.weituo.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Scroller

import unnamed.SlidableItem
import unnamed.UiThreadHelper2

class WeiTuoChiCangListItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), SlidableItem {

    private var mAnimContainer: ViewGroup? = null
    private var frontContent: WeiTuoChiCangListItemContent? = null
    private var backContent: WeiTuoChiCangListItemContent? = null

    /**
     * Values saved by setValueAndColorWithAnim; they are applied to the front content only once
     * the scroll has finished.
     */
    private var pendingValues: Array<String>? = null
    private var pendingTextColor = 0
    private var pendingValueColor = 0

    private val scroller = Scroller(context)
    /**
     * Set when the delayed runnable starts the scroll. It lets computeScroll tell the end of this
     * animation apart from an idle frame, so the swap runs only once.
     */
    private var isChangeScrolling = false

    private var animListener: OnAnimChangeListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mAnimContainer = findViewById<View>(R.id.anim_container) as ViewGroup
        frontContent = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_list_item_content, mAnimContainer, false) as WeiTuoChiCangListItemContent
        mAnimContainer?.addView(frontContent)
    }

    override fun getFixedViewWidth(): Int {
        return frontContent?.fixedViewWidth ?: 0
    }

    override fun getSlidingView(): View? {
        return frontContent?.slidingView
    }

    /**
     * Only the back content is moved here. It is null outside an animation, so outside an
     * animation this call does nothing.
     */
    override fun onSliding(offsetX: Int) {
        backContent?.slidingView?.scrollTo(offsetX,0)
    }

    override fun onPreIdle(offsetX: Int): Int {
        // Returns -1 when there is no front content.
        return frontContent?.onPreIdle(offsetX) ?: -1
    }

    override fun allowToSlid(): Boolean {
        return true
    }

    fun setValueAndColor(values: Array<String>, textColor: Int, valueColor: Int) {
        frontContent?.setValueAndColor(values, textColor, valueColor)
    }

    fun setValueAndColorWithAnim(oldValues: Array<String>, oldTextColor: Int, oldValueColor: Int,
                                 values: Array<String>, textColor: Int, valueColor: Int, onAnimChangeListener: OnAnimChangeListener) {
        animListener = onAnimChangeListener

        pendingValues = values
        pendingTextColor = textColor
        pendingValueColor = valueColor

        frontContent?.setValueAndColor(oldValues, oldTextColor, oldValueColor)

        // The new content becomes the second child of the container, which is the index
        // computeScroll removes when the animation finishes.
        backContent = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_list_item_content, mAnimContainer, false) as WeiTuoChiCangListItemContent
        backContent?.setValueAndColor(values, textColor, valueColor)
        backContent?.updateTextViewGravity()
        // Copying the front's horizontal scroll keeps the same columns visible while the container
        // slides to the new row.
        backContent?.slidingView?.scrollTo(frontContent?.slidingView?.scrollX?:0,0)
        mAnimContainer?.addView(backContent)

        UiThreadHelper2.runDelayed(Runnable {
            isChangeScrolling = true
            // Scrolls from y 0 to the container height over 1500 ms, starting 200 ms after the
            // call. A missing container, or one of height 0, gives a zero-distance scroll that
            // ends at once.
            scroller.startScroll(0, 0, 0, mAnimContainer?.height?:0, 1500)
            this@WeiTuoChiCangListItem.postInvalidate()
        }, 200)
    }

    fun showAKeyClearanceSelectCb(visble: Boolean) {
        frontContent?.showAKeyClearanceSelectCb(visble)
    }

    fun setDrykViewDataVisibility(visibility: Boolean) {
        frontContent?.setDrykVisible(visibility)
    }

    fun addExViewData(ids: MutableList<Int>, oldValues: MutableList<String>, textColor: Int) {
        frontContent?.addExTextView(ids, oldValues, textColor)
    }

    fun removeExViewData() {
        frontContent?.removeExTextView()
    }

    fun updateTextViewGravity(){
        frontContent?.updateTextViewGravity()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            mAnimContainer?.scrollTo(scroller.currX, scroller.currY)
            this@WeiTuoChiCangListItem.postInvalidate()
        } else if (isChangeScrolling) {
            isChangeScrolling = false

            frontContent?.setValueAndColor(pendingValues, pendingTextColor, pendingValueColor)
            // The front already shows the new values, so removing the back view and resetting the
            // scroll leaves the row looking unchanged.
            mAnimContainer?.removeViewAt(1)
            mAnimContainer?.scrollTo(0, 0)

            backContent = null

            animListener?.onAnimEnd()
        }

        super.computeScroll()
    }

    fun setHoldDaysVisble(visibility: Int) {
        frontContent?.setHoldDayVisible(visibility)
    }

    fun setOnSlideItemClickListener(listener: OnSlideItemClickListener?) {
        frontContent?.onSlideItemClickListener = listener
    }

    override fun offsetSize(): Int {
        return frontContent?.offsetSize() ?: 0
    }

    interface OnAnimChangeListener {
        fun onAnimEnd()
    }

    interface OnSlideItemClickListener {
        fun onSlideItemClick()
    }
}
