/*
 * Builds one row of holding columns and fills it by position index. A stock-name cell gets the
 * fixed width. content_container, the view reported for horizontal sliding, receives generated
 * cells for positions 2 to 11: two-line columns for the pairs 2/3, 4/5, 6/7 and 8/9, and
 * single-line cells for 10 and 11. setValueAndColor and updateTextViewGravity look cells up
 * through viewIds, so they skip the hold-days cell whenever setHoldDayVisible has taken it out of
 * the container. Extra caller-keyed cells can be appended and removed, and onPreIdle snaps a
 * horizontal offset to a column edge while allowing for the selection checkbox.
 */
package com.evtanix.android.weituo.component

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams as LLayoutParams
import android.widget.TextView

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView

import unnamed.ColumnWidthHelper
import unnamed.DimensionHelper

class WeiTuoChiCangListItemContent(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),View.OnClickListener {

    /**
     * Maps each caller id passed to addExTextView to the extra cell created for it, so a repeated
     * id reuses its cell instead of adding another.
     */
    private var itemHashMap = HashMap<Int, TextView>()
    private lateinit var mAKeyClearanceIv:ImageView

    private var holdDaysView: TextView? = null
    /**
     * View ids by position. Slots 0 and 1 come from the layout; slots 2 to 11 are generated in
     * init and given to the cells built in onFinishInflate.
     */
    private var viewIds = IntArray(12)
    private val fixedWidth = DimensionHelper.getDimen(R.dimen.chicang_list_first_item_width)
    /**
     * Starts from the dimension resource and is replaced in onFinishInflate by what
     * ColumnWidthHelper.cutFourParts returns for it and fixedWidth. Both cell widths and onPreIdle
     * snapping use the replaced value.
     */
    private var columnWidth = DimensionHelper.getDimen(R.dimen.chicang_list_item_width)
    private var contentContainer :ViewGroup?=null

    private var todayYingkuiView: View? = null

    /**
     * 0 equals View.VISIBLE, which matches the hold-days cell being in the container after
     * inflation.
     */
    private var holdDayVisibility=0

    init {
        viewIds[POSITION_STOCKNAME] = R.id.chicang_list_stockname_textview
        viewIds[POSITION_SHIZHI] = R.id.chicang_list_shizhi_textview
        for (i in 2 .. viewIds.size - 1) {
            viewIds[i] = View.generateViewId()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentContainer = findViewById<ViewGroup>(R.id.content_container)

        columnWidth = ColumnWidthHelper.cutFourParts(fixedWidth, columnWidth)

        // Odd positions 3, 5, 7 and 9 match no branch, because each is built as the bottom view of
        // the column started at the even position before it.
        for (i in 2 .. viewIds.size - 1) {
            if (SINGLE_LINE_POSITION.contains(i)) {
                val view = AutoAdaptContentTextView(context)
                view.id = viewIds[i]
                view.layoutParams = LLayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.setSingleLine()
                view.setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.chicang_right_padding), 0)
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.chicang_text_font))

                // Only the hold-days cell gets vertical padding and a stored reference. The click
                // listener and the visibility toggle both use that reference.
                if (i == POSITION_HOLD_DAYS) {
                    val topbottom = context.resources.getDimensionPixelOffset(R.dimen.social_chicang_item_horizontalSpacing)
                    val right = context.resources.getDimensionPixelOffset(R.dimen.chicang_right_padding)
                    view.setPadding(0, topbottom, right, topbottom)
                    holdDaysView = view

                }

                contentContainer?.addView(view)
            } else if (i % 2 == 0) {
                val linearLayout = LinearLayout(context)
                linearLayout.orientation = LinearLayout.VERTICAL
                linearLayout.layoutParams = LLayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                linearLayout.gravity = Gravity.CENTER_VERTICAL
                linearLayout.setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.chicang_right_padding), 0)

                val topView = AutoAdaptContentTextView(context)
                topView.id = viewIds[i]
                topView.layoutParams = LLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.social_chicang_item_height))
                topView.setSingleLine()
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.chicang_text_font))
                linearLayout.addView(topView)

                val bottomView = AutoAdaptContentTextView(context)
                bottomView.id = viewIds[i + 1]
                bottomView.layoutParams = LLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.social_chicang_item_height))
                bottomView.setSingleLine()
                bottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.chicang_text_font))
                linearLayout.addView(bottomView)

                // The whole two-line column for positions 8 and 9 is kept, so setDrykVisible can
                // hide both cells together.
                if (i == POSITION_TODAY_YINGKUI) {
                    todayYingkuiView = linearLayout
                }

                contentContainer?.addView(linearLayout)
            }
        }

        val stockNameLayout = findViewById<View>(R.id.item1)
        // Gives the stock-name cell the same width that fixedViewWidth reports.
        stockNameLayout.layoutParams = stockNameLayout.layoutParams.apply { width = fixedWidth }

        mAKeyClearanceIv = findViewById<ImageView>(R.id.akey_clearance_iv)
        mAKeyClearanceIv.layoutParams.apply {
            width = DimensionHelper.getDimen(R.dimen.chicang_list_item_akey_selectable_cb_w)
            height = DimensionHelper.getDimen(R.dimen.chicang_list_item_akey_selectable_cb_w)
        }
        val padding = DimensionHelper.getDimen(R.dimen.social_chicang_item_horizontalSpacing)
        mAKeyClearanceIv.setPadding(padding, padding, padding, padding)
    }

    fun setDrykVisible(visibility: Boolean) {
        if (visibility) {
            todayYingkuiView?.visibility = View.VISIBLE
        } else {
            todayYingkuiView?.visibility = View.GONE
        }
    }

    var onSlideItemClickListener: WeiTuoChiCangListItem.OnSlideItemClickListener? = null
    set(value) {
        field = value
        // A null listener disables the hold-days cell. A non-null one enables it and routes its
        // clicks to onClick, which forwards them to the listener.
        if(value==null){
            holdDaysView?.isEnabled=false
        }else{
            holdDaysView?.isEnabled=true
            holdDaysView?.setOnClickListener(this)
        }
    }

    fun addExTextView(ids: MutableList<Int>, dataArr: MutableList<String>, textColor: Int) {
        // ids needs at least as many entries as dataArr, since each index j reads ids[j]. New
        // cells are appended after every existing child of content_container.
        dataArr.indices.forEach { j ->
            if (itemHashMap[ids[j]] == null) {
                val ll = AutoAdaptContentTextView(context)
                ll.id = View.generateViewId()
                itemHashMap[ids[j]] = ll
                ll.layoutParams = LLayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                ll.setSingleLine()
                ll.setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.chicang_right_padding), 0)
                ll.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.chicang_text_font))
                ll.setTextColor(textColor)
                ll.gravity = Gravity.END

                contentContainer?.addView(ll)
            }

            // Every key is mapped by this point, so this updates the color and text of new and
            // existing cells alike.
            if (itemHashMap[ids[j]] is TextView) {
                itemHashMap[ids[j]]?.setTextColor(textColor)
                setCellText(itemHashMap[ids[j]]!!, dataArr[j])
            }
        }
    }

    fun removeExTextView() {
        // Removes every extra cell and forgets its id, so a later addExTextView builds fresh
        // cells.
        itemHashMap.forEach { (t, u) ->
            contentContainer?.removeView(u)
        }

        itemHashMap.clear()
    }
    fun updateTextViewGravity(){
        for (i in 2 .. viewIds.size - 1) {
            // Once setHoldDayVisible has removed the hold-days cell, findViewById no longer finds
            // it and the cast would fail, so the cell is skipped.
            if(i==POSITION_HOLD_DAYS && holdDayVisibility == View.GONE){
                continue
            }
            val textView = findViewById<View>(viewIds[i]) as TextView
            textView.gravity = Gravity.END
            // KitKat 及以下版本设置 gravity 后主动请求重新布局
            if (SDK_INT <= Build.VERSION_CODES.KITKAT) {
                textView.requestLayout()
            }
        }
    }

    val fixedViewWidth get() = fixedWidth

    val slidingView: View? get() = contentContainer

    fun onPreIdle(offsetX: Int): Int {
        // Snaps to the nearest column edge, and a remainder of exactly half rounds down. With
        // columnWidth 100, offsetX 260 gives position 2 and remainder 60, so the result is 300;
        // offsetX 250 gives 200.
        var position = offsetX / columnWidth
        val newScrollerX = offsetX % columnWidth

        var akeyClearanceIndex = contentContainer?.childCount ?: 0
        if (akeyClearanceIndex != 0) {
            // While the checkbox shows, any offset past (childCount - 3) columns stops at that
            // edge plus offsetSize. For example, with 6 children and columnWidth 100, offsetX 350
            // returns 300 + offsetSize().
            if (mAKeyClearanceIv.visibility == View.VISIBLE && offsetX > (akeyClearanceIndex - 3) * columnWidth) {
                return (akeyClearanceIndex - 3) * columnWidth + offsetSize()
            }
        }

        return if (newScrollerX > columnWidth / 2) {
            ++position
            position * columnWidth
        } else {
            position * columnWidth
        }
    }

    fun setValueAndColor(values: Array<String>?, textColor: Int, valueColor: Int) {
        if (values == null) return

        // values is read by position, so it must have at most 12 entries, the size of viewIds.
        for (i in values.indices) {
            val value = values[i]

            if(i==POSITION_HOLD_DAYS && holdDayVisibility == View.GONE){
                continue
            }
            val textView = findViewById<View>(viewIds[i]) as TextView
            setCellText(textView, value)

            // Today's profit and its ratio use valueColor; every other cell uses textColor.
            if (i == POSITION_TODAY_YINGKUI || i == POSITION_TODAY_YINGKUIBI) {
                textView.setTextColor(valueColor)
            } else {
                textView.setTextColor(textColor)
            }
        }
    }
    fun setHoldDayVisible(visibility : Int){
        // Acts only on a change. GONE takes the cell out of the container; any other value adds it
        // back at the end, after any extra cells present at that time.
        if(holdDayVisibility != visibility) {
            holdDayVisibility = visibility
            if (visibility == View.GONE) {
                contentContainer?.removeView(holdDaysView)
            } else {
                contentContainer?.addView(holdDaysView)
            }
        }
    }
    private fun setCellText(textView: TextView, value: String) {
        // Empty or null text shows the default_chicang_value string instead.
        if (TextUtils.isEmpty(value)) {
            textView.setText(R.string.default_chicang_value)
        } else {
            textView.text = value
        }
    }

    fun showAKeyClearanceSelectCb(visble: Boolean) {
        mAKeyClearanceIv.visibility = if (visble) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    override fun onClick(v: View?) {
        onSlideItemClickListener?.onSlideItemClick()
    }

    /**
     * The extra room the slide needs while the checkbox shows: the checkbox width plus the offset
     * dimension. It is 0 otherwise.
     */
    fun offsetSize() = if(mAKeyClearanceIv.visibility == View.VISIBLE){
            DimensionHelper.getDimen(R.dimen.chicang_list_item_akey_selectable_cb_w) +
                    resources.getDimensionPixelSize(R.dimen.chicang_list_item_offset_size)
        }else{
            0
        }

    companion object {
        // 股票名称
        const val POSITION_STOCKNAME = 0
        // 市值
        const val POSITION_SHIZHI = 1
        // 盈亏
        const val POSITION_YINGKUI = 2
        // 盈亏比
        const val POSITION_YINGKUIBI = 3
        // 持仓
        const val POSITION_CHICANG = 4
        // 可用
        const val POSITION_KEYONG = 5
        // 成本
        const val POSITION_CHENGBEN = 6
        // 现价
        const val POSITION_XIANJIA = 7
        // 当日盈亏
        const val POSITION_TODAY_YINGKUI = 8
        // 当日盈亏比
        const val POSITION_TODAY_YINGKUIBI = 9
        // 仓位
        const val POSITION_CANGWEI = 10
        // 盈亏天数
        const val POSITION_HOLD_DAYS = 11

        /**
         * Positions built as single-line cells with their own column, instead of as a two-line
         * pair.
         */
        private val SINGLE_LINE_POSITION = arrayOf(POSITION_CANGWEI,POSITION_HOLD_DAYS)
    }
}
