/*
 * Holds the empty-state panel for the detail list, whose background, icon, text and text colour
 * are applied from theme resources each time setTheme is called.
 */
package com.evtanix.android.weituo.ykfx.mingxi

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import unnamed.ResourceUtil

class YKMingXiEmptyView : LinearLayout {

    /**
     * Each child is found on first access and that lookup is reused afterwards, so setTheme must
     * only run once the layout's children exist.
     */
    private val emptyContainer: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.empty_container) }
    //清仓节点
    private val mQingCangNoDataImg: ImageView by lazy { findViewById<ImageView>(R.id.qingcang_nodata_icon) }
    private val mQingCangNoDataTv: TextView by lazy { findViewById<TextView>(R.id.qingcang_nodata_tv) }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    //切换皮肤
    fun setTheme() {
        // Colours and drawables are resolved again on each call, so a skin change takes effect
        // when this method is called again.
        val headColor = ResourceUtil.getColor(context, R.color.new_hexin_ykfx_head_bgcolor)
        emptyContainer.setBackgroundColor(headColor)
        mQingCangNoDataImg.setImageResource(ResourceUtil.getDrawableRes(context, R.drawable.rzrq_qingcang_nodata_icon))
        mQingCangNoDataTv.text = this.resources.getString(R.string.text_empty_mingxi)
        mQingCangNoDataTv.setTextColor(ResourceUtil.getColor(context, R.color.new_gray_ff939499))
    }
}
