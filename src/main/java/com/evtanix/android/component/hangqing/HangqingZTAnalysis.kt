/*
 * Shows a vertical list of stock rows whose quote columns come from the attached stockTable's
 * ColumnModel. Each row also gets a summary text and up to three tags, fetched over HTTP and
 * matched by stock code. requestData downloads and parses on a background runner, then replaces
 * analysisByCode and refreshes the adapter on the UI thread, so the map is only written there. The
 * item count and every bound row read stockTable.model at bind time, so rows show "--"
 * placeholders until stockTable is set and holds rows. Scrolling to idle asks stockTable for data
 * on the visible range, and the collapse control hands the first visible position back to
 * stockTable.showTable.
 */
package com.evtanix.android.component.hangqing

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evtanix.android.component.common.BaseLinearComponent
import com.evtanix.app.event.struct.EQBasicStockInfo
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.util.HexinUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.BackgroundTaskRunner
import unnamed.ClickStatistics
import unnamed.ColumnModel
import unnamed.ConfigProvider
import unnamed.HttpClient2
import unnamed.Logger
import unnamed.ShadowDrawable
import unnamed.StockLogoLoader
import unnamed.Statistics
import unnamed.StringResolver
import unnamed.ResourceUtil
import unnamed.ToastManager
import unnamed.UiThreadHelper2
import unnamed.ZTStockData

class HangqingZTAnalysis(context: Context?, attributeSet: AttributeSet?) :
    BaseLinearComponent(context, attributeSet), View.OnClickListener {

    companion object {

        /**
         * Reads the flag through the runtime data manager and yields false when that manager is
         * null.
         */
        val isFeatureEnabled: Boolean
            get() = MiddlewareProxy.getmRuntimeDataManager()?.isZtAnalysisOpened() ?: false

        fun setFeatureEnabled(enabled: Boolean) {
            // Does nothing when the runtime data manager is null, so the flag is then neither
            // stored nor reported as changed.
            MiddlewareProxy.getmRuntimeDataManager()?.setZtAnalysisOpened(enabled)
        }
    }

    /**
     * Each view field below is found by findViewById on first access, so none may be read before
     * the layout is inflated; onFinishInflate and initTheme are their first readers.
     */
    private val mCollapseTv: TextView by lazy<TextView> {
        findViewById(R.id.zt_analysis_collapse_tv)
    }

    private val mCollapseIcon: ImageView by lazy<ImageView> {
        findViewById(R.id.zt_analysis_collapse_icon)
    }

    private val mHeaderCurrentPrice: TextView by lazy {
        findViewById(R.id.zt_header_current_price)
    }

    private val mHeaderIncrease: TextView by lazy {
        findViewById(R.id.zt_header_increase)
    }

    private val mHeaderNewZhangDie: TextView by lazy {
        findViewById(R.id.zt_header_new_zhangdie)
    }

    private val mRecyclerView: RecyclerView by lazy {
        findViewById(R.id.zt_analysis_recyclerview)
    }


    /**
     * Summaries keyed by stock code and read by bindReason. The map is rebuilt only from a
     * non-empty parsed response; a failed, empty or unparseable response leaves the previous
     * summaries on screen.
     */
    private val analysisByCode = HashMap<String, ZTStockData>()

    /**
     * Gap placed above every row except the first by SpacingDecoration.
     */
    private val itemTopOffset: Int = resources.getDimensionPixelOffset(R.dimen.margin_16dp)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val collapseTable: View = findViewById(R.id.shouqi_table)
        collapseTable.setOnClickListener(this)
        mRecyclerView.adapter = AnalysisAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(SpacingDecoration())
        // Data is requested only when scrolling settles, not on every scroll frame. When nothing
        // is laid out, both positions are RecyclerView.NO_POSITION (-1) and are passed on as they
        // are.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager: LinearLayoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val start: Int = layoutManager.findFirstVisibleItemPosition()
                    val end: Int = layoutManager.findLastVisibleItemPosition()
                    stockTable?.requestStockData(start, end)
                }
            }
        })
    }

    /**
     * Header colours are set directly, while row colours are read inside bindStock, so the full
     * rebind is what recolours rows that are already visible.
     */
    override fun initTheme() {
        mCollapseTv.setTextColor(ResourceUtil.getColor(context, R.color.blue_419BF0))
        mCollapseIcon.setImageResource(ResourceUtil.getDrawableRes(context, R.drawable.zt_analysis_collapse))
        val valueAndOpTextColor = ResourceUtil.getColor(context, R.color.gray_A6ACBC)
        mHeaderCurrentPrice.setTextColor(valueAndOpTextColor)
        mHeaderIncrease.setTextColor(valueAndOpTextColor)
        mHeaderNewZhangDie.setTextColor(valueAndOpTextColor)
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        // A null view is ignored, and ids not handled below fall through to the empty branch.
        view ?: return
        when (view.id) {
            R.id.shouqi_table -> {
                // Passes the current first visible row so the table can reopen at the same place.
                // The close statistic is recorded even when no stockTable is attached.
                stockTable?.let {
                    val layoutManager: LinearLayoutManager =
                        mRecyclerView.layoutManager as LinearLayoutManager
                    it.showTable(layoutManager.findFirstVisibleItemPosition())
                }
                Statistics.recordClick("analysis.close", true)
            }
            R.id.zt_analysis_item -> {
                // The holder stores itself as the tag of both itemView and ztReasonTv in its init
                // block, which is what makes this cast and the one for the reason view work.
                val holder: AnalysisViewHolder = view.tag as AnalysisViewHolder
                val stockInfo: EQBasicStockInfo = holder.stockInfo
                // The click is forwarded only when code, name and market are all valid. The
                // statistic label is 1-based, e.g. adapter position 2 records
                // "analysis.zhangfu.3".
                if (stockInfo.isStockCodeValiable() && stockInfo.isStockNameValiable()
                    && stockInfo.isMarketIdValiable()
                ) {
                    stockTable?.model?.onItemClick(holder.getAdapterPosition(), true)
                    ClickStatistics.recordStockClick(
                        stockInfo,
                        "analysis.zhangfu." + (holder.getAdapterPosition() + 1),
                        true
                    )
                }
            }
            R.id.zhangting_reason -> {
                val holder: AnalysisViewHolder = view.tag as AnalysisViewHolder
                // Unlike the row click, this path does not check the market id, e.g. the first row
                // records "analysis.zhangfu.1.yuyinzhushou".
                if (holder.stockInfo.isStockNameValiable()
                    && holder.stockInfo.isStockCodeValiable()
                ) {
                    Statistics.recordJumpClick(
                        "analysis.zhangfu." + (holder.getAdapterPosition() + 1) + ".yuyinzhushou",
                        2719, null, true, holder.stockInfo.mStockCode
                    )
                    // The query is the stock name followed by a fixed suffix, so the name check
                    // above keeps an empty name out of the query.
                    ToastManager.getInstance()
                        .sendQuery(holder.stockInfo.mStockName + " 涨停分析")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Supplies the rows, the item count and the targets of scroll, collapse and row clicks. While
     * null, the list has zero items, bindStock shows placeholders and clicks only record
     * statistics.
     */
    var stockTable: HangqingMarketRobotTable? = null

    /**
     * Puts the given adapter position at the very top of the list, with no pixel offset.
     */
    fun scrollTo(position: Int) {
        val layoutManager: LinearLayoutManager =
            mRecyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    fun requestData() {
        // Both the string lookup and the blocking HTTP call run off the UI thread; only the map
        // update is posted back.
        BackgroundTaskRunner.execute(Runnable {
            val url: String =
                StringResolver.getInstance().getString(R.string.hangqing_zhangting_mp_url)
            val response: String? =
                HttpClient2.newRequest().url(url).config(ConfigProvider.getRequestConfig())
                    .execute()
            val list: List<ZTStockData?>? = parseAnalysisList(response)
            UiThreadHelper2.post(Runnable {
                if (list != null && list.isNotEmpty()) {
                    analysisByCode.clear()
                    for (item: ZTStockData? in list) {
                        // parseAnalysisList adds only non-null items, so the !! does not throw. A
                        // stock code that appears twice keeps the later entry.
                        analysisByCode.put(item!!.getStockCode(), item)
                    }
                    mRecyclerView.adapter?.notifyDataSetChanged()
                }
            })
        })
    }

    /**
     * Expects {"success": true, "data": {"data": [items]}} and returns null for empty input,
     * success false or a missing or mistyped key. An item that fails its own parse or isValid is
     * dropped while the rest are kept. A non-object element throws at getJSONObject, and the whole
     * list then comes back null.
     */
    private fun parseAnalysisList(response: String?): List<ZTStockData?>? {
        if (TextUtils.isEmpty(response)) return null
        try {
            val rawData: JSONObject = JSONObject(response)
            if (!rawData.getBoolean("success")) {
                return null
            }
            val data: JSONArray =
                rawData.getJSONObject("data").getJSONArray("data")
            val result: MutableList<ZTStockData?> = ArrayList<ZTStockData?>()
            var i = 0
            val count: Int = data.length()
            while (i < count) {
                val item: JSONObject? = data.getJSONObject(i)
                val analysis: ZTStockData? = parseAnalysisItem(item)
                if (analysis != null && analysis.isValid()) {
                    result.add(analysis)
                }
                i++
            }
            return result
        } catch (e: JSONException) {
            Logger.printStackTrace(e)
            Logger.error("HangqingZTAnalysis", "parse analysis data error")
        }
        return null
    }

    /**
     * Requires "code", "name" and "news.summ"; any missing one makes the item null. The optional
     * "data" array supplies tag names: if it is absent, tags are null, and if it is present but
     * empty, tags are an empty list.
     */
    private fun parseAnalysisItem(item: JSONObject?): ZTStockData? {
        try {
            val stockCode: String = item!!.getString("code")
            val stockName: String = item.getString("name")
            val news: JSONObject = item.getJSONObject("news")
            val summ: String = news.getString("summ")
            val tagsArr: JSONArray? = item.optJSONArray("data")
            var tags: MutableList<String?>? = null
            if (tagsArr != null) {
                tags = ArrayList<String?>()
                // At most three tags are kept, matching the three tag views in AnalysisViewHolder,
                // whose binding loop indexes stockTags by tag position.
                val tagCount: Int = Math.min(3, tagsArr.length())
                for (i in 0 until tagCount) {
                    val tagItem: JSONObject? = tagsArr.getJSONObject(i)
                    // A tag entry without "name" throws here and discards the whole item, not just
                    // that tag.
                    tags.add(tagItem!!.getString("name"))
                }
            }
            return ZTStockData(stockCode, stockName, summ, tags)
        } catch (e: JSONException) {
            Logger.printStackTrace(e)
            Logger.error("HangqingZTAnalysis", "parse analysis data error")
        }
        return null
    }

    inner class AnalysisAdapter : RecyclerView.Adapter<AnalysisViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnalysisViewHolder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_hangqing_block_zhangting_analysis, parent, false)
            return AnalysisViewHolder(view)
        }

        override fun onBindViewHolder(holder: AnalysisViewHolder, position: Int) {
            holder.bindStock(position)
        }

        /**
         * Uses totalCount when it is positive, otherwise rowCount. For example, with totalCount 0
         * and rowCount 20 there are 20 items, while with totalCount 150 there are 150, even if the
         * model holds only a window of them. Rows outside that window bind as placeholders.
         */
        override fun getItemCount(): Int {
            val model = stockTable?.model
            return model?.let {
                return if (it.totalCount <= 0) it.rowCount else it.totalCount
            } ?: 0
        }
    }

    inner class AnalysisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Reused for the holder's lifetime and overwritten on each bind that reads real data;
         * onClick reads it to decide whether a click is forwarded.
         */
        val stockInfo: EQBasicStockInfo by lazy {
            EQBasicStockInfo()
        }

        private val nameView: TextView by lazy {
            itemView.findViewById(R.id.name)
        }

        private val codeView: TextView by lazy {
            itemView.findViewById(R.id.code)
        }

        private val logoView: TextView by lazy {
            itemView.findViewById(R.id.logo)
        }

        private val currentPriceView: TextView by lazy {
            itemView.findViewById(R.id.current_price)
        }

        private val increaseView: TextView by lazy {
            itemView.findViewById(R.id.increase)
        }

        private val zhangdieView: TextView by lazy {
            itemView.findViewById(R.id.new_dhngdie)
        }

        private val ztReasonTv: TextView by lazy {
            itemView.findViewById(R.id.zhangting_reason)
        }

        /**
         * Tag views are kept in display order, so the first tag always lands in the first slot.
         */
        private val stockTags: Array<TextView> by lazy {
            arrayOf<TextView>(
                itemView.findViewById(R.id.stock_list_tag1),
                itemView.findViewById(R.id.stock_list_tag2),
                itemView.findViewById(R.id.stock_list_tag3)
            )
        }

        /**
         * The shadow colour is not set here; bindReason sets it on every bind with real data.
         */
        private val shadowDrawable: ShadowDrawable by lazy {
            ShadowDrawable(
                resources.getDimensionPixelOffset(R.dimen.margin_16dp),
                resources.getDimensionPixelOffset(R.dimen.margin_16dp)
            )
        }

        /**
         * Registering the outer component as the click listener sends both row and reason clicks
         * to its onClick, which tells them apart by view id.
         */
        init {
            itemView.setBackground(shadowDrawable)
            itemView.setOnClickListener(this@HangqingZTAnalysis)
            itemView.setTag(this@AnalysisViewHolder)
            ztReasonTv.setOnClickListener(this@HangqingZTAnalysis)
            ztReasonTv.tag = this@AnalysisViewHolder
        }

        private fun hideTags() {
            for (tag in stockTags) {
                tag.visibility = View.GONE
            }
        }

        private fun readModelString(model: ColumnModel, position: Int, col: Int): String {
            val value = model.getValue(position, col)
            // A null or empty model value becomes an empty string, so callers never set null text.
            return if (TextUtils.isEmpty(value)) "" else value
        }

        private fun readModelColor(model: ColumnModel, position: Int, col: Int): Int {
            val color: Int = model.getColor(position, col)
            return HexinUtils.getTransformedColor(color, context)
        }

        /**
         * Returns -1 when the value cannot be parsed as a whole number, e.g. an empty cell logs
         * the failure and yields -1 for the logo loader.
         */
        private fun readModelInt(model: ColumnModel, position: Int): Int {
            val value: String = readModelString(model, position, 34393)
            try {
                return value.toInt()
            } catch (e: Exception) {
                Logger.printStackTrace(e)
                Logger.error("HangqingZTAnalysis", "translate stock tag error")
            }
            return -1
        }

        fun bindStock(position: Int) {
            val model: ColumnModel? = stockTable?.model
            if (model == null) {
                showPlaceholder()
                return
            }
            // adapter positions include the rows before the model's first loaded row
            var modelPosition = position
            // For example, with a row offset of 40, adapter position 45 reads model row 5, and
            // position 30 becomes -10 and falls to the placeholder branch.
            val cacheRange: Int = model.getRowOffset()
            if (cacheRange > 0) {
                modelPosition -= cacheRange
            }
            if (!(modelPosition < 0 || modelPosition >= model.rowCount)) {
                stockInfo.mStockCode = readModelString(model, modelPosition, 4)
                stockInfo.mStockName = readModelString(model, modelPosition, 55)
                stockInfo.mMarket = readModelString(model, modelPosition, 34338)
                nameView.text = stockInfo.mStockName
                nameView.setTextColor(ResourceUtil.getColor(context, R.color.text_main_color))
                codeView.text = stockInfo.mStockCode
                codeView.setTextColor(ResourceUtil.getColor(context, R.color.gray_A6ACBC))
                StockLogoLoader.bindLogo(context, logoView, readModelInt(model, modelPosition))
                currentPriceView.text = readModelString(model, modelPosition, 10)
                currentPriceView.setTextColor(readModelColor(model, modelPosition, 10))
                zhangdieView.text = readModelString(model, modelPosition, 34387)
                zhangdieView.setTextColor(readModelColor(model, modelPosition, 34387))
                increaseView.text = readModelString(model, modelPosition, 34818)
                increaseView.setTextColor(readModelColor(model, modelPosition, 34818))
                // Called after stockInfo is filled, so the summary lookup uses this row's code
                // rather than a code left from an earlier bind.
                bindReason(stockInfo.mStockCode)
            } else {
                showPlaceholder()
            }
        }

        /**
         * Hides the logo, the reason and all tags, and fills every text field with "--".
         */
        private fun showPlaceholder() {
            val grayTextColor: Int = ResourceUtil.getColor(context, R.color.text_main_color)
            logoView.visibility = View.GONE
            nameView.text = "--"
            nameView.setTextColor(grayTextColor)
            codeView.text = "--"
            codeView.setTextColor(ResourceUtil.getColor(context, R.color.gray_A6ACBC))
            currentPriceView.text = "--"
            currentPriceView.setTextColor(grayTextColor)
            increaseView.text = "--"
            increaseView.setTextColor(grayTextColor)
            zhangdieView.text = "--"
            zhangdieView.setTextColor(grayTextColor)
            ztReasonTv.visibility = View.GONE
            hideTags()
        }

        /**
         * A stock with no summary entry hides the reason and all tags. Otherwise tags fill slots
         * in order, and unused slots become INVISIBLE so they keep their space. For example, two
         * tags show slots one and two and make slot three invisible. With no tags, all slots are
         * GONE.
         */
        private fun bindReason(stockCode: String?) {
            shadowDrawable.setShadowColor(ResourceUtil.getColor(context, R.color.blue_3864E0))
            val analysisData: ZTStockData? = analysisByCode.get(stockCode)
            if (analysisData == null) {
                ztReasonTv.visibility = View.GONE
                hideTags()
                return
            }
            ztReasonTv.visibility = View.VISIBLE
            ztReasonTv.text = analysisData.getSummary()
            ztReasonTv.setTextColor(ResourceUtil.getColor(context, R.color.blue_419BF0))
            val tags: List<String>? = analysisData.getTags()
            if (tags != null && !tags.isEmpty()) {
                var i = 0
                for (tag in tags) {
                    stockTags[i].visibility = View.VISIBLE
                    stockTags[i].text = tag
                    stockTags[i].setTextColor(ResourceUtil.getColor(context, R.color.zt_tag_text_color))
                    stockTags[i].setBackgroundResource(
                        ResourceUtil.getDrawableRes(
                            context,
                            R.drawable.zt_analysis_stock_tag_bg
                        )
                    )
                    i++
                }
                val tagCount = tags.size
                for (i in tagCount until stockTags.size) {
                    stockTags[i].visibility = View.INVISIBLE
                }
            } else {
                hideTags()
            }
        }
    }

    private inner class SpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The row at layout position 0 keeps a zero top offset, so only the spaces between
            // rows are widened.
            if (parent.getChildLayoutPosition(view) > 0) {
                outRect.top = itemTopOffset
            }
        }
    }

    /**
     * Rebinds every row from stockTable's current model and the current summaries.
     */
    fun refreshList() {
        mRecyclerView.adapter?.notifyDataSetChanged()
    }
}
