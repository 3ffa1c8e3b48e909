/*
 * Shows fund flow for one of three sector groups, chosen by tab and kept in pageId, and fetches it
 * through HotBankuaiDataManager, which pushes results into the BankuaiItemView set as its listener
 * in onFinishInflate. Tab changes and retries clear the list and call the refresh method for the
 * current pageId, while requestData uses the request methods instead. The host drives the
 * lifecycle: onForeground starts the 30-second runnable during trade time, onBackground stops it,
 * and onRemove unregisters the manager and the status listener.
 */
package com.evtanix.android.component.hangqing.hangqingfunds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.evtanix.android.component.firstpage.feedflow.hs.hotbk.BankuaiItemView
import com.evtanix.app.event.param.EQParam
import com.evtanix.middleware.MiddlewareProxy

import unnamed.ActionRequest
import unnamed.CommunicationStatusListener
import unnamed.DimensionHelper
import unnamed.EventCenter
import unnamed.HotBankuaiDataManager
import unnamed.Item
import unnamed.ResourceUtil
import unnamed.Statistics
import unnamed.TabStateManager
import unnamed.TradeTimeUtil

class FundsHotBankuai(context: Context?, attrs: AttributeSet?)
    : RelativeLayout(context, attrs), Item, CommunicationStatusListener {
    private var gainianTab: Int = 0
    private val hangyeTab: Int = 1
    private val diyuTab: Int = 2
    //刷新时间间隔 单位ms
    private val refreshDuration: Long = 30 * 1000

    private val title: TextView by lazy { findViewById(R.id.tv_title) }
    private val tab: TabStateManager by lazy { TabStateManager(arrayOf<TextView>(findViewById(R.id.hot_bankuai_gainian), findViewById(R.id.hot_bankuai_hangye), findViewById(R.id.hot_bankuai_redianetf)), this) }
    private val split: View by lazy { findViewById(R.id.v_split) }
    private val moreTv: TextView by lazy { findViewById(R.id.tv_more) }
    private val hotBankuaiFunds: BankuaiItemView by lazy { findViewById(R.id.hot_bankuai_funds) }

    private val dataManager: HotBankuaiDataManager = HotBankuaiDataManager()

    /**
     * While trade time lasts, this only marks the list as waiting and reschedules itself every 30
     * s; the first check outside trade time clears the waiting flag, stops the loop and refreshes
     * the current group once.
     */
    private val rr = object : Runnable {
        override fun run() {
            val tradeTime = TradeTimeUtil.isTradeTime()
            hotBankuaiFunds.isWaiting = tradeTime
            if (tradeTime) {
                postDelayed(this, refreshDuration)
            } else {
                removeCallbacks(this)
                requestCurrentData()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val bkItem = findViewById<View>(R.id.hot_bankuai_more)
        bkItem.setOnClickListener {
            val request = ActionRequest(1, 2396)
            request.setAnimated(true)
            request.setRefreshPage(true)
            // The current pageId travels with the request as its parameter.
            request.setParam(EQParam(0, pageId))
            Statistics.sendClickToPage(getBKName() + ".more", request.targetFrameId(), true)
            MiddlewareProxy.executorAction(request)
        }

        split.layoutParams.height = DimensionHelper.getDimensionPixelSize(R.dimen.component_divider_size)

        hotBankuaiFunds.dataType = BankuaiItemView.DataType.JLR
        hotBankuaiFunds.select = BankuaiItemView.Select.TODAY
        // From here on, data delivered by the manager goes straight to hotBankuaiFunds.
        dataManager.setDataListener(hotBankuaiFunds)
        hotBankuaiFunds.setStockNodeClick {
            if (it != null)
                Statistics.sendClickWithStock(getBKName() + ".bk", 2210, null, true, it.stockCode)
            false
        }
        hotBankuaiFunds.setOnRetryClick {
            requestCurrentData()
        }
        // Paired with the removal in onRemove; skipping that call leaves this view registered.
        MiddlewareProxy.registerCommunicationStatusChangeListener(this)
    }


    fun onForeground() {
        applyTheme()
        // Dropping any pending run first keeps a repeated onForeground from starting a second
        // loop.
        removeCallbacks(rr)
        if (TradeTimeUtil.isTradeTime()) {
            post(rr)
        }
        hotBankuaiFunds.postShowEmpty()
    }

    fun requestData() {
        // Unlike requestCurrentData, this neither clears the list nor uses the refresh methods,
        // and an unknown pageId requests nothing.
        dataManager.setCurrentPageId(MiddlewareProxy.getCurrentPageId())
        when (pageId) {
            4036 -> dataManager.requestGainianData()
            4037 -> dataManager.requestDiyuData()
            4038 -> dataManager.requestHangyeData()
            else -> Unit
        }
    }


    private fun unregisterData() {
        EventCenter.unregister(dataManager)
    }

    private fun applyTheme() {
        setBackgroundColor(ResourceUtil.getColor(context, R.color.fs_theme_cominfo_bg))
        tab.refreshTheme()
        split.setBackgroundColor(ResourceUtil.getColor(context, R.color.new_blue_E6EAF1))
        moreTv.setTextColor(ResourceUtil.getColor(context, R.color.new_blue_4d96d4))
        title.setTextColor(ResourceUtil.getColor(context, R.color.fs_theme_cominfo_text))
    }

    private fun requestCurrentData() {
        hotBankuaiFunds.postShowEmpty()
        when (pageId) {
            4036 -> {
                dataManager.refreshGainianData()
            }
            4037 -> {
                dataManager.refreshDiyuData()
            }
            4038 -> {
                dataManager.refreshHangyeData()
            }
            else -> Unit
        }
    }

    /**
     * Tab index 0 maps to 4036, 1 to 4038 and 2 to 4037; any other index changes nothing but still
     * sends a click with an empty name.
     */
    override fun onTabChanged(index: Int) {
        var bkType = ""
        if (index == gainianTab) {//概念
            pageId = 4036
            hotBankuaiFunds.postShowEmpty()
            dataManager.refreshGainianData()
            bkType = "bkzj.gainian"
        } else if (index == hangyeTab) {//行业
            pageId = 4038
            hotBankuaiFunds.postShowEmpty()
            dataManager.refreshHangyeData()
            bkType = "bkzj.hangye"
        } else if (index == diyuTab) {//地域
            pageId = 4037
            hotBankuaiFunds.postShowEmpty()
            dataManager.refreshDiyuData()
            bkType = "bkzj.diyu"
        }
        Statistics.sendClick(bkType, true)
    }

    /**
     * 获取板块名称
     */

    private fun getBKName(): String {
        // Returns an empty string for any other pageId, so the more click would log just .more.
        return when (pageId) {
            4036 -> "bkzj.gainian"
            4038 -> "bkzj.hangye"
            4037 -> "bkzj.diyu"
            else -> ""
        }
    }
    private var pageId: Int = 4036

    fun onBackground() {
        removeCallbacks(rr)
    }

    fun onRemove() {
        unregisterData()
        MiddlewareProxy.removeCommunicationStatusChangeListener(this)
    }


    /**
     * Drops the manager's EventCenter registration, then issues a fresh request for the current
     * pageId.
     */
    fun onTabChanged() {
        unregisterData()
        requestData()
    }

    override fun onStatusChange(dataRequestType: Int, status: Int) {
        // Only dataRequestType 0 is handled: status 1 or 9 shows the empty state and any other
        // status hides it.
        if (dataRequestType == 0) {
            when (status){
                1 -> hotBankuaiFunds.setShowEmpty(true)
                9 -> hotBankuaiFunds.setShowEmpty(true)
                else -> hotBankuaiFunds.setShowEmpty(false)
            }
        }
    }

    /**
     * Status changes that carry a request id leave the view unchanged.
     */
    override fun onStatusChange(dataRequestType: Int, status: Int, requestId: Int) {

    }
}
