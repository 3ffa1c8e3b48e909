/*
 * Header view for a position's detail page that shows profit/loss, rate and fee figures and links
 * to a K-line page. Subclasses can reach the value text views and the stock info through protected
 * members. setTheme recolours each child it holds and refreshes the two drawable buttons for the
 * current skin. After inflation the K-line button is wired to this view's onClick, which opens the
 * page for whatever mYKStockInfo holds at click time.
 */
package com.evtanix.android.weituo.ykfx.mingxi

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evtanix.android.component.hangqing.DigitalTextView
import com.evtanix.android.view.ThemeDrawableTextView
import com.evtanix.android.weituo.ykfx.YKStockInfo
import unnamed.ResourceUtil
import unnamed.StockInfoUtil

open class YKMingXiHeaderView : LinearLayout, View.OnClickListener {
    //持仓 Tips
    protected val mStockYingkuiTipsTv: TextView by lazy { findViewById<TextView>(R.id.stock_yingkui_tips) }
    //持仓 盈亏
    protected val mStockYingkuiTv: DigitalTextView by lazy { findViewById<DigitalTextView>(R.id.stock_yingkui_tv) }
    //持仓 盈亏率
    protected val mStockYingkuiRateTv: DigitalTextView by lazy { findViewById<DigitalTextView>(R.id.stock_yingkui_rate_tv) }
    //持仓分析 佣金
    protected val mStockFeeTipTv: TextView by lazy { findViewById<TextView>(R.id.stock_fee_tip) }
    //持仓分析 佣金数值
    protected val mStockFeeValueTv: DigitalTextView by lazy { findViewById<DigitalTextView>(R.id.stock_fee_value_tv) }
    //分割线：建仓日期下
    private val mDividerBelowJianCangDate: View by lazy { findViewById<View>(R.id.divider_below_jiancang_date) }
    //分割线：header 与提示一栏之间
    private val mDividerBelowTip: View by lazy { findViewById<View>(R.id.divider_below_tip) }
    //K线图
    private val mGotoKlinePageTdTv: ThemeDrawableTextView by lazy {
        findViewById<ThemeDrawableTextView>(R.id.goto_kline_page_td_tv)
    }
    //操作记录: 按钮
    private val mOptRecordTipTdTv: ThemeDrawableTextView by lazy {
        findViewById<ThemeDrawableTextView>(R.id.opt_record_tip_td_tv)
    }

    /**
     * The stock the K-line button opens. Nothing in this class assigns it, so until a subclass or
     * caller sets it the click passes null.
     */
    protected var mYKStockInfo: YKStockInfo? = null


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTheme() {
        // Despite its name, this red is used here only for the divider below the tip row.
        val upDownColor = ResourceUtil.getColor(context, R.color.weituo_text_color_red)
        val dividerColor = ResourceUtil.getColor(context, R.color.new_hexin_common_qlist_divider)
        val greyColor = ResourceUtil.getColor(context, R.color.text_dark_color)
        val tipColor = ResourceUtil.getColor(context, R.color.new_gray_ff939499)
        val captialColor = ResourceUtil.getColor(context, R.color.gray_999999)
        val percentColor = ResourceUtil.getColor(context, R.color.text_dark_color2)

        this.setBackgroundColor(ResourceUtil.getColor(context, R.color.new_hexin_ykfx_head_bgcolor))

        mStockYingkuiTipsTv.setTextColor(tipColor)
        mStockYingkuiTv.setTextColor(percentColor)
        mStockYingkuiRateTv.setTextColor(percentColor)
        //持仓分析
        mStockFeeTipTv.setTextColor(greyColor)
        mStockFeeValueTv.setTextColor(tipColor)

        mDividerBelowJianCangDate.setBackgroundColor(dividerColor)
        mDividerBelowTip.setBackgroundColor(upDownColor)

        mGotoKlinePageTdTv.drawableUpdate()
        mGotoKlinePageTdTv.setTextColor(captialColor)

        // The operation-record button shares the tip colour used for the profit tips and the fee
        // value.
        mOptRecordTipTdTv.drawableUpdate()
        mOptRecordTipTdTv.setTextColor(tipColor)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // 股票点击添加点击事件
        mGotoKlinePageTdTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
            // Only the K-line button is matched, and clicks from any other view are ignored.
            when (v) {
                mGotoKlinePageTdTv -> {
                    StockInfoUtil.openStockPage(mYKStockInfo)
                }
            }
    }

}
