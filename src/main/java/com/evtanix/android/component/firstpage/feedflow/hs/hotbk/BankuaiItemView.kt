package com.evtanix.android.component.firstpage.feedflow.hs.hotbk

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.evtanix.android.component.hangqing.HQDataModel
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R
import com.evtanix.util.HexinUtils

import unnamed.ActionParam
import unnamed.HotBankuaiDataManager
import unnamed.ResourceUtil
import unnamed.StockActionRequest
import unnamed.StockInfo

/**
 * The list of the hot sectors: a row a sector with its name, change and the money figure that
 * dataType and select name (today's net inflow), as HotBankuaiDataManager hands them on. Without
 * sectors (or with the connection lost) it shows an empty line that asks again when tapped; while
 * waiting (trading hours) a line says that the figures come after the close. A tapped sector goes to
 * the stock node click first; when that does not take it, the sector's page (2210) opens.
 */
class BankuaiItemView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs),
    HotBankuaiDataManager.DataListener {

    /** The money figure a row shows: the data id of its column and the word for it. */
    enum class DataType(val dataId: Int, val nameRes: Int) {
        JLR(34385, R.string.hot_bankuai_jlr)
    }

    /** The span of the money figure. */
    enum class Select(val nameRes: Int) {
        TODAY(R.string.hot_bankuai_today)
    }

    var dataType: DataType = DataType.JLR
        set(value) {
            field = value
            updateHeader()
        }
    var select: Select = Select.TODAY
        set(value) {
            field = value
            updateHeader()
        }
    var isWaiting: Boolean = false
        set(value) {
            field = value
            waitingView.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var stockNodeClick: ((StockInfo?) -> Boolean)? = null
    private var retryClick: (() -> Unit)? = null
    private var model: HQDataModel? = null

    private val header = LinearLayout(context)
    private val figureHead: TextView
    private val rows = LinearLayout(context)
    private val emptyView = TextView(context)
    private val waitingView = TextView(context)

    init {
        orientation = VERTICAL
        cell(header, getContext().getString(R.string.hot_bankuai_col_name))
        cell(header, getContext().getString(R.string.hot_bankuai_col_change))
        figureHead = cell(header, null)
        addView(header)
        rows.orientation = VERTICAL
        addView(rows)
        emptyView.setText(R.string.hot_bankuai_empty)
        emptyView.gravity = Gravity.CENTER
        emptyView.setOnClickListener { retryClick?.invoke() }
        addView(emptyView)
        waitingView.setText(R.string.hot_bankuai_waiting)
        waitingView.visibility = View.GONE
        addView(waitingView)
        updateHeader()
        setShowEmpty(true)
    }

    private fun cell(row: LinearLayout, text: String?): TextView {
        val view = TextView(context)
        view.text = text
        row.addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return view
    }

    private fun updateHeader() {
        figureHead.text = context.getString(select.nameRes) + context.getString(dataType.nameRes)
    }

    fun setStockNodeClick(click: (StockInfo?) -> Boolean) {
        stockNodeClick = click
    }

    fun setOnRetryClick(retry: () -> Unit) {
        retryClick = retry
    }

    /** Shows the empty line in place of the sectors, or the sectors. */
    fun setShowEmpty(show: Boolean) {
        val empty = show || (model?.rows ?: 0) == 0
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        rows.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /** Shows the empty line, once the messages before it are done, when there are no sectors. */
    fun postShowEmpty() {
        post { setShowEmpty(false) }
    }

    override fun onDataReceived(model: HQDataModel) {
        this.model = model
        rows.removeAllViews()
        for (row in 0 until model.rows) {
            val line = LinearLayout(context)
            val name = cell(line, model.getValueById(row, 55))
            name.setTextColor(ResourceUtil.getColor(context, R.color.fs_theme_cominfo_text))
            for (id in intArrayOf(34313, dataType.dataId)) {
                cell(line, model.getValueById(row, id))
                    .setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, id), context))
            }
            val info = StockInfo(model.getValueById(row, 55), model.getValueById(row, 4), model.getValueById(row, 34338))
            line.setOnClickListener { onSectorClick(info) }
            rows.addView(line)
        }
        setShowEmpty(false)
    }

    private fun onSectorClick(info: StockInfo) {
        if (stockNodeClick?.invoke(info) == true) {
            return
        }
        val request = StockActionRequest(1, 2210, 1.toByte(), info.marketId)
        val param = ActionParam(1, info)
        param.prepare()
        request.setParam(param)
        MiddlewareProxy.executorAction(request)
    }
}
