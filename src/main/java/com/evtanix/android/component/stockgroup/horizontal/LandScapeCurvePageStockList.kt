/*
 * A landscape side panel that lists stocks and subscribes to a sliding window of their quote rows,
 * redrawing as the user scrolls. setStockList builds the list adapter. request() builds a text for
 * the rows around the visible range and subscribes it through the middleware. receive() parses
 * each answer, merges it into the previous table and hands the result to the adapter on the UI
 * thread. When scrolling settles on a new first row, refreshTableItems requests again only if the
 * visible rows leave the last requested window, and onHide unsubscribes and resets the
 * first-answer handling.
 */
package com.evtanix.android.component.stockgroup.horizontal

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.evtanix.android.component.ColumnDragableTable
import com.evtanix.android.component.LandScapeCurvePageContainer
import com.evtanix.app.event.struct.EQBasicStockInfo
import com.evtanix.middleware.MiddlewareProxy
import com.landevex.theme.CommonThemeManager
import com.galdabex.view.PSSelfStocksList

import unnamed.EventReceiver
import unnamed.BaseMessage
import unnamed.UiHandler
import unnamed.CurvePageComponent
import unnamed.StockTableData
import unnamed.TableDataParser
import unnamed.CurveStockListAdapter
import unnamed.ClientIdHelper
import unnamed.RequestManager
import unnamed.R

/**
 * Serves as the click listener for its own close label and as the receiver of table answers pushed
 * by the middleware.
 */
class LandScapeCurvePageStockList : LinearLayout, CurvePageComponent, View.OnClickListener, EventReceiver {
    interface OnStockItemClickListener {
        fun onStockItemClick(position: Int, stock: EQBasicStockInfo?)
    }

    var stockListAdapter: CurveStockListAdapter? = null
    /**
     * Last merged table, null until the first answer arrives; the next answer's empty cells are
     * filled from it.
     */
    private var mReceiveDataTable: StockTableData? = null
    private var curvePageContainer: LandScapeCurvePageContainer? = null
    private var onStockItemClickListener: OnStockItemClickListener? = null
    private var mStockInfoList: List<EQBasicStockInfo>? = null
    private var stockCount = 0

    private var hasInitialized = false
    /**
     * Built on first use with the fixed column ids and names, and used by receive() to parse every
     * answer.
     */
    val mBaseDataCollect: ColumnDragableTable.BaseDataCollect by lazy { ColumnDragableTable.BaseDataCollect(0, 0, 0, 0, getColumnIds(), PSSelfStocksList.COLUMN_NAMES) }
    /**
     * First visible row where scrolling last settled; -1 makes the first idle scroll always
     * trigger a refresh.
     */
    var mLastStopPosition = -1
    /**
     * Start row of the last request; the requestText getter sets it and refreshTableItems reads it
     * to find the loaded window.
     */
    private var requestStartRow = -1
    private var curLandFrameId = -1

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Prefers an id given through setmCurLandFrameid, then the focused page's frame, then -1.
     */
    private val frameId: Int get() = curLandFrameId.takeIf { it != -1 }
            ?: MiddlewareProxy.getUiManager()?.curFocusPage?.frameId
            ?: -1

    /**
     * Reading this property has a side effect: it records the chosen start row in requestStartRow.
     */
    private val requestText: String
        get() {
            val listVi: ListView = findViewById(R.id.lvStockList)
            val start = listVi.firstVisiblePosition
            val end = listVi.lastVisiblePosition
            // Visible rows plus eight on each side, never fewer than 24; for example, visible rows
            // 10 to 25 give 25 - 10 + 16 = 31.
            val num = Math.max(end - start + 8 * 2, MAX_REQUEST_COUNT)
            val available = stockListAdapter?.getCount()
            // With an empty adapter and stockCount 50 the start is 42. With 100 rows and the last
            // visible row at 95, fewer than 8 remain, so with num 31 the start is 69 and the
            // window ends at the last row. Otherwise the start is 8 rows above the first visible
            // row, floored at 0.
            val start2 =
                    if (available == null || available == 0) {
                        Math.max(stockCount - 8, 0)
                    } else {
                        /** 距离下边还剩八条 */
                        if (available - end < 8) {
                            Math.max(available - num, 0)
                        } else {
                            Math.max(start - 8, 0)
                        }
                    }
            requestStartRow = start2
            return createRequestStr(start2, num)
        }

    /**
     * A column order line, then the realtime flag followed by the stock and market lists, with
     * lines separated by CRLF.
     */
    private val extraRequestStr: String
        get() =
            StringBuffer().run {
                append("columnorder=")
                appendColumnOrder(this)
                append("\r\n")

                append("newrealtime=1")
                appendStockCodes(this, mStockInfoList)
                toString()
            }

    val listView: ListView
        get() = findViewById(R.id.lvStockList)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.tvCloseList).setOnClickListener(this)
        setScrollListener()
        applyTheme()
    }

    private fun setScrollListener() {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        // A scroll that settles on the same first row it started from sends
                        // nothing.
                        if (listView.firstVisiblePosition != mLastStopPosition) {
                            mLastStopPosition = listView.firstVisiblePosition
                            refreshTableItems()
                        }
                    }
                }
            }
        })
    }

    private fun applyTheme() {
        findViewById<TextView>(R.id.tvCloseList).setTextColor(CommonThemeManager.getColor(context, 2131035192))
        findViewById<TextView>(R.id.tvCloseList).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(CommonThemeManager.getDrawableRes(context, 2131167267)), null, null, null)
        findViewById<View>(R.id.headerDivider).setBackgroundColor(CommonThemeManager.getColor(context, 2131035235))

        listView.apply {
            // A zero cache colour hint stops the list from painting an opaque cache colour over
            // the themed background while scrolling.
            cacheColorHint = 0
            divider = ColorDrawable(CommonThemeManager.getColor(context, 2131035235))
            dividerHeight = 1
        }

        findViewById<View>(R.id.rightDivider).setBackgroundColor(CommonThemeManager.getColor(context, 2131035235))
    }

    /**
     * Replaces the adapter on every call; item clicks made before setListenerAndContainer is
     * called are dropped.
     */
    fun setStockList(stockInfoList: List<EQBasicStockInfo>, stockCount: Int) {
        mStockInfoList = stockInfoList
        this.stockCount = stockCount
        stockListAdapter = object : CurveStockListAdapter(context, stockCount, stockInfoList, findViewById(R.id.lvStockList)) {
            override fun onItemClick(position: Int, stock: EQBasicStockInfo?) {
                onStockItemClickListener?.onStockItemClick(position, stock)
            }
        }
        findViewById<ListView>(R.id.lvStockList).adapter = stockListAdapter
    }

    fun setListenerAndContainer(onStockItemClickListener: OnStockItemClickListener, curvePageContainer: LandScapeCurvePageContainer) {
        this.onStockItemClickListener = onStockItemClickListener
        this.curvePageContainer = curvePageContainer
    }

    fun notifyDataSetChanged() {
        stockListAdapter?.notifyDataSetChanged()
    }

    override fun receive(struct: BaseMessage) {
        val struct_a = TableDataParser.parseStruct(struct, mBaseDataCollect, null)
        var table = TableDataParser.toTableData(struct_a)

        // The cells that the answer left empty keep the previous window's, whatever the colour mode.
        TableDataParser.mergeTableData(table, mReceiveDataTable)

        // The table is stored before posting, so the runnable hands the adapter whatever table is
        // newest when it runs.
        mReceiveDataTable = table
        UiHandler.post(Runnable { stockListAdapter?.setTableData(mReceiveDataTable) })


        // For the first answer after showing or after onHide, this waits for layout, restores the
        // adapter's selected row, and 300 ms later checks whether the visible rows need another
        // request.
        if (!hasInitialized) {
            hasInitialized = true
            listView.post {
                notifyDataSetChanged()
                val p = stockListAdapter?.getSelectionPosition()
                if (p != null) {
                    listView?.setSelection(p)
                    listView?.postDelayed(Runnable { refreshTableItems() }, 300)
                }
            }
        }
    }


    override fun request() {
        // requestText is read exactly once here, so requestStartRow matches the text that is sent.
        val requestText = requestText
        Log.d("LandScapeCurvePageStock", "request: $requestText")
        MiddlewareProxy.addSubscribeRequestToBuff(frameId, 1264, ClientIdHelper.getInstanceId(this), requestText, getColumnIds(), null, 1)
        RequestManager.getInstance().setImmediate(true).send()
    }

    /**
     * For example, createRequestStr(0, 24) begins "rowcount=24\nstartrow=0\nsortid=-1"; the extra
     * section is appended only if it is not blank.
     */
    fun createRequestStr(startRow: Int, num: Int): String =
            StringBuilder().run {
                append("rowcount=").append(num).append('\n').append("startrow=").append(startRow).append("\nsortid=-1")
                val extraRequest = extraRequestStr
                if (extraRequest.trim().isNotEmpty()) {
                    append('\n').append(extraRequest)
                }
                toString()
            }


    override fun onClick(v: View) {
        // Only the close label is handled; it asks the container to handle the stock info click.
        if (v == findViewById<TextView>(R.id.tvCloseList)) {
            curvePageContainer?.handlerClickStockInfo()
        }
    }

    override fun setmCurLandFrameid(id: Int) {
        curLandFrameId = id
    }

    /**
     * Every id is followed by '|', the last one included, in the order given by getColumnIds.
     */
    private fun appendColumnOrder(buffer: StringBuffer) {
        for (col in getColumnIds()) {
            buffer.append(col).append("|")
        }
    }

    /**
     * Codes and markets are appended in the same order, so the nth entries of both lists pair up;
     * a null list yields empty lists.
     */
    private fun appendStockCodes(buffer: StringBuffer, stockList: List<EQBasicStockInfo>?) {
        buffer.append("\r\n")

        val stockcodes = StringBuffer()
        val markets = StringBuffer()

        stockList?.forEach {
            stockcodes.append(it.mStockCode).append("|")
            markets.append(it.mMarket).append("|")
        }

        buffer.apply {
            append("selfstockcustom=1").append("\r\n")
            append("stocklist=").append(stockcodes).append("\r\n")
            append("marketlist=").append(markets).append("\r\n")
            append("update=1")
        }
    }

    /**
     * Clearing hasInitialized makes the next answer restore the selection and recheck the window
     * again.
     */
    fun onHide() {
        RequestManager.getSubscriber().unsubscribe(frameId, 1264, ClientIdHelper.getInstanceId(this))
        MiddlewareProxy.unSubscribe(this)
        hasInitialized = false
    }

    /**
     * Example: with requestStartRow 40 and a table of 31 rows, rows 40 to 70 are loaded. A first
     * visible row of 35 triggers a request. A last visible row of 71 triggers one only while
     * table.totalRowCount is above 71.
     */
    fun refreshTableItems() {
        val table = mReceiveDataTable ?: return
        val startRow = listView.firstVisiblePosition
        val endRow = listView.lastVisiblePosition
        val requestBeforeThreshold = startRow < requestStartRow
        val requestEndThreshold = endRow >= requestStartRow + table.rowCount
        // Above the loaded window always reloads; below it only while rows exist and the end is not reached
        if (requestBeforeThreshold || (requestEndThreshold && table.rowCount > 0 && endRow < table.totalRowCount)) {
            request()
        }
    }

    companion object {
        /**
         * Lower bound on the number of rows per request, applied through Math.max in requestText.
         */
        const val MAX_REQUEST_COUNT = 6 * 4

        /**
         * The same array is returned on every call, and its order sets both the column order line
         * and the columns that are parsed.
         */
        private val columnIds = intArrayOf(55, 10, 34818, 34338, 4, 34393)

        fun getColumnIds(): IntArray {
            return columnIds
        }
    }
}
