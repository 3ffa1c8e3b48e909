/*
 * Runs the brokerage trading screen. Entry requires broker login; the client is then initialized
 * and a snapshot of funds, positions, today's orders and today's trades is kept fresh by a
 * 30-second polling flow that manual refreshes can also trigger. The busy flag, moduleReady and
 * the client's session readiness together decide whether polling, refresh and order actions may
 * run, and updateControls mirrors them onto the buttons. An order passes through a validating
 * ticket dialog, a confirmation dialog and one submitOrder call, whose outcome and reconciliation
 * snapshot are then rendered. Cancellation and condition orders only open capability status
 * dialogs.
 */
package com.evtanix.restore.ui.trade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evtanix.restore.R
import com.evtanix.restore.core.lua.BrokerAuthState
import com.evtanix.restore.core.lua.BrokerFunds
import com.evtanix.restore.core.lua.BrokerLoginPhase
import com.evtanix.restore.core.lua.BrokerMarket
import com.evtanix.restore.core.lua.BrokerOrderDraft
import com.evtanix.restore.core.lua.BrokerOrderOutcomeStatus
import com.evtanix.restore.core.lua.BrokerOrderSide
import com.evtanix.restore.core.lua.BrokerOrderSubmission
import com.evtanix.restore.core.lua.BrokerPasswordLoginCoordinator
import com.evtanix.restore.core.lua.BrokerReadOnlySection
import com.evtanix.restore.core.lua.BrokerTradeCapabilities
import com.evtanix.restore.core.lua.BrokerTradeFeature
import com.evtanix.restore.core.lua.BrokerTradingSnapshot
import com.evtanix.restore.core.lua.THSClient
import com.evtanix.restore.core.lua.NativeRuntimePhase
import com.evtanix.restore.services.realtime.RealtimeResult
import com.evtanix.restore.services.realtime.realtimePollingFlow
import com.evtanix.restore.databinding.ActivityTradeBinding
import com.evtanix.restore.databinding.DialogBrokerOrderBinding
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TradeActivity : AppCompatActivity() {

    /**
     * Tabs of the records list; each maps to one BrokerRecordKind and one section of the snapshot
     * in renderSelectedSection.
     */
    private enum class Section { POSITIONS, ORDERS, TRADES }

    private lateinit var binding: ActivityTradeBinding
    private lateinit var client: THSClient
    /**
     * Reused for every tab; renderSelectedSection resubmits its columns, rows and kind whenever
     * the tab or snapshot changes.
     */
    private val recordsAdapter = BrokerRecordAdapter()
    /**
     * Read by renderSelectedSection and emptyState, so selectSection must set it before rendering.
     */
    private var selectedSection = Section.POSITIONS
    /**
     * Set around client.init, dashboard fetches and order submission. While true, refresh, polling
     * fetches, order tickets and confirmations all return early, so only one broker request runs
     * at a time.
     */
    private var busy = false
    /**
     * Becomes true when client.init succeeds or the runtime reports READY, and false on init
     * failure or REJECTED, ERROR or CLOSED. Every request path also checks canSendBusinessRequests
     * alongside it.
     */
    private var moduleReady = false

    /** Latest account snapshot rendered on screen. */
    private var snapshot: BrokerTradingSnapshot? = null

    /**
     * Order side requested by the launching intent.  The consumed flag is kept
     * across rotation so an already shown ticket is not reopened.
     */
    private var initialOrderSide: BrokerOrderSide? = null
    private var initialOrderTicketConsumed = false
    /**
     * Holds whichever order ticket or confirmation dialog is showing. fetchDashboard skips its
     * poll while this is non-null, so account data cannot change under a form being filled in.
     */
    private var activeOrderDialog: AlertDialog? = null
    /**
     * Holds at most one pending refresh request, and DROP_OLDEST makes tryEmit never fail or
     * suspend. Repeated taps therefore collapse into a single pending trigger for the polling
     * flow.
     */
    private val dashboardRefreshRequests = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** 进入页面强制要求先完成登录，不能“跳过登录仅查看”。 */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only a successful login continues. A cancelled or failed login leaves moduleReady
            // false, so refresh, buy and sell stay disabled.
            initializeClientAndRefresh()
        }
    }

    /**
     * Builds the UI before starting any collector, so the observers always find the binding and
     * adapter in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        client = THSClient(this)
        // An unknown or missing side name becomes null through runCatching, and no ticket is
        // opened automatically.
        initialOrderSide = intent.getStringExtra(EXTRA_INITIAL_SIDE)
            ?.let { runCatching { BrokerOrderSide.valueOf(it) }.getOrNull() }
        // The side is read again from the intent on every creation, but the consumed flag comes
        // back from saved state. A rotation after the ticket was shown therefore does not reopen
        // it.
        initialOrderTicketConsumed =
            savedInstanceState?.getBoolean(STATE_INITIAL_TICKET_CONSUMED, false) ?: false

        setupUi()
        // repeatOnLifecycle cancels the three collectors when the activity drops below STARTED and
        // restarts them on return, so polling stops while the screen is in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { observeRuntimeStatus() }
                launch { observeBrokerSession() }
                launch { observeDashboardRefresh() }
            }
        }
        // When the shared login coordinator already reports AUTHENTICATED, the login screen is
        // skipped. Otherwise initialization waits for the login result callback.
        if (BrokerPasswordLoginCoordinator.state.value.phase == BrokerLoginPhase.AUTHENTICATED) {
            initializeClientAndRefresh()
        } else {
            loginLauncher.launch(BrokerLoginActivity.intent(this))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before calling super so the flag is part of the bundle that is saved.
        outState.putBoolean(STATE_INITIAL_TICKET_CONSUMED, initialOrderTicketConsumed)
        super.onSaveInstanceState(outState)
    }

    private fun setupUi() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.listRecords.layoutManager = LinearLayoutManager(this)
        binding.listRecords.adapter = recordsAdapter
        binding.btnRefresh.setOnClickListener { refreshDashboard() }
        binding.btnTabPositions.setOnClickListener { selectSection(Section.POSITIONS) }
        binding.btnTabOrders.setOnClickListener { selectSection(Section.ORDERS) }
        binding.btnTabTrades.setOnClickListener { selectSection(Section.TRADES) }
        binding.btnSubmitBuy.setOnClickListener { showOrderTicket(BrokerOrderSide.BUY) }
        binding.btnSubmitSell.setOnClickListener { showOrderTicket(BrokerOrderSide.SELL) }
        binding.btnCancelOrder.setOnClickListener { showCancellationStatus() }
        binding.btnConditionOrder.setOnClickListener {
            showTradeFeatureStatus(BrokerTradeFeature.CONDITION_ORDER, true)
        }

        // Fills the funds panel from a default BrokerFunds before any snapshot exists;
        // formatAmount shows "--" for any null or blank field.
        renderFunds(BrokerFunds())
        // Shows the session state the client holds right now, before observeBrokerSession delivers
        // its first update.
        renderBrokerLoginState(client.brokerSession.authentication)
        // Selecting the positions tab with no snapshot yet renders that tab's empty state and
        // header labels.
        selectSection(Section.POSITIONS)
        // Disables the request buttons until moduleReady and session readiness are established.
        updateControls()
    }

    /**
     * Informational only: it switches to the orders tab and reports how many of today's orders
     * were loaded. No cancellation request is built or sent.
     */
    private fun showCancellationStatus() {
        selectSection(Section.ORDERS)
        val capability = BrokerTradeCapabilities.get(BrokerTradeFeature.CANCEL_ORDER)
        // Counts rows from the last snapshot; a missing snapshot or missing page counts as 0 and
        // selects the "no orders or not yet synced" wording.
        val orderCount = snapshot?.todayOrders?.page?.rows?.size ?: 0
        val accountState = if (orderCount > 0) {
            "当前已读取 $orderCount 条当日委托。"
        } else {
            "当前没有可展示的当日委托，或账户数据尚未同步。"
        }
        AlertDialog.Builder(this)
            .setTitle("撤单对接状态")
            .setMessage(
                accountState + "\n\n" +
                    capability.description +
                    "\n\n为避免误撤真实委托，在取得当前版本的完整请求/回包证据前，" +
                    "本入口不会构造或发送撤单请求。"
            )
            .setNegativeButton("关闭", null)
            .setPositiveButton("刷新当日委托") { _, _ -> refreshDashboard() }
            .show()
    }

    /**
     * Item indices from setItems line up with the capabilities list because the labels are mapped
     * from that same list in order.
     */
    private fun showTradeFeatureCenter() {
        val capabilities = BrokerTradeCapabilities.all()
        val labels = capabilities.map { "${it.title}  ·  ${it.statusLabel}" }
        AlertDialog.Builder(this)
            .setTitle("交易功能对接")
            .setItems(labels.toTypedArray()) { _, index ->
                showTradeFeatureStatus(capabilities[index].feature)
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    /**
     * The dialog gets an action button only for limit buy, limit sell and cancel. Other features
     * show only their status text.
     */
    private fun showTradeFeatureStatus(
        feature: BrokerTradeFeature,
        includeFeatureCenter: Boolean = false
    ) {
        val capability = BrokerTradeCapabilities.get(feature)
        val dialog = AlertDialog.Builder(this)
            .setTitle(capability.title)
            .setMessage(capability.statusLabel + "\n\n" + capability.description)
            .setNegativeButton("关闭", null)
        when (feature) {
            BrokerTradeFeature.LIMIT_BUY -> dialog.setPositiveButton("填写买入") { _, _ ->
                showOrderTicket(BrokerOrderSide.BUY)
            }
            BrokerTradeFeature.LIMIT_SELL -> dialog.setPositiveButton("填写卖出") { _, _ ->
                showOrderTicket(BrokerOrderSide.SELL)
            }
            BrokerTradeFeature.CANCEL_ORDER -> dialog.setPositiveButton("查看当日委托") { _, _ ->
                showCancellationStatus()
            }
            else -> Unit
        }
        // Only the condition-order button passes true, which adds a way into the full feature
        // list.
        if (includeFeatureCenter) {
            dialog.setNeutralButton("全部交易功能") { _, _ -> showTradeFeatureCenter() }
        }
        dialog.show()
    }

    /**
     * The busy guard stops a second initialization from overlapping one already running, for
     * example a login result arriving during init.
     */
    private fun initializeClientAndRefresh() {
        if (busy) return
        lifecycleScope.launch {
            setBusy(true)
            // An exception thrown by init is treated the same as init returning false.
            moduleReady = runCatching { client.init() }.getOrDefault(false)
            if (!moduleReady || !client.brokerSession.canSendBusinessRequests) {
                showSyncStatus("交易会话尚未就绪", client.brokerSessionStatus)
                setBusy(false)
                return@launch
            }
            // busy must be cleared before refreshDashboard, because refreshDashboard returns
            // immediately while busy is true.
            setBusy(false)
            refreshDashboard()
        }
    }

    /**
     * Does not fetch anything itself. It updates the status and emits a trigger that
     * observeDashboardRefresh's polling flow turns into a fetchDashboard call.
     */
    private fun refreshDashboard() {
        if (busy) return
        // Without a ready module and session it only reports the reason and refreshes the button
        // states.
        if (!moduleReady || !client.brokerSession.canSendBusinessRequests) {
            showSyncStatus("请先完成券商登录")
            updateControls()
            return
        }
        showSyncStatus("正在同步账户数据…", "资金与持仓 → 当日委托 → 当日成交")
        dashboardRefreshRequests.tryEmit(Unit)
    }

    /** Opens the order ticket requested by the launching intent at most once. */
    private fun maybeShowInitialOrderTicket() {
        if (initialOrderTicketConsumed) return
        val side = initialOrderSide ?: return
        initialOrderTicketConsumed = true
        showOrderTicket(side)
    }

    /**
     * With a prefill draft, which is passed when returning from the confirmation step, the draft's
     * values win. Otherwise the intent's stock code and price extras are used each time a ticket
     * opens.
     */
    private fun showOrderTicket(
        side: BrokerOrderSide,
        prefill: BrokerOrderDraft? = null,
    ) {
        // Also reached from dialogs and the feature center, so readiness is checked here and not
        // only through the disabled buttons.
        if (busy || !moduleReady || !client.brokerSession.canSendBusinessRequests) {
            showSyncStatus("券商交易会话尚未就绪", "委托未发送")
            return
        }
        val form = DialogBrokerOrderBinding.inflate(layoutInflater)
        val markets = BrokerMarket.values().toList()
        // Position 0 is a prompt. Market i sits at spinner position i + 1, and every later lookup
        // subtracts 1.
        val spinnerLabels = listOf("请选择市场") + markets.map { it.displayName }
        form.spinnerMarket.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            spinnerLabels
        ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        val initialStockCode = prefill?.stockCode
            ?: intent.getStringExtra(EXTRA_STOCK_CODE).orEmpty().trim()
        val initialPrice = prefill?.wirePrice
            ?: intent.getStringExtra(EXTRA_PRICE).orEmpty().trim()
        val inferredMarket = prefill?.market ?: BrokerMarket.infer(initialStockCode)
        form.inputStockCode.setText(initialStockCode)
        form.inputPrice.setText(initialPrice)
        form.inputQuantity.setText(prefill?.quantity?.toString().orEmpty())
        // Example: with markets [A, B] and B inferred, indexOf gives 1 and the selection is 2.
        // With no inferred market the prompt at 0 stays selected.
        form.spinnerMarket.setSelection(inferredMarket?.let { markets.indexOf(it) + 1 } ?: 0)
        form.textOrderScope.setText(
            "普通账户限价${side.displayName}。提交仅发送一次；超时或未知结果不会自动重试。"
        )

        // The positive button gets a null listener here and its real listener in the show
        // listener, so a validation failure can keep the dialog open instead of auto-dismissing.
        val dialog = AlertDialog.Builder(this)
            .setTitle("${side.displayName}委托")
            .setView(form.root)
            .setNegativeButton("取消", null)
            .setPositiveButton("核对委托", null)
            .create()
        activeOrderDialog = dialog
        // The identity check keeps a late dismiss callback from an older dialog from clearing the
        // reference to a newer one opened right after it.
        dialog.setOnDismissListener { if (activeOrderDialog === dialog) activeOrderDialog = null }
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // A poll that started before the dialog opened can still be running, so the form
                // refuses to proceed until it finishes.
                if (busy) {
                    form.textMarketError.text = "账户数据正在同步，请稍后核对委托"
                    form.textMarketError.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                // Clears errors from the previous attempt so only the current failure is shown.
                form.inputStockCodeLayout.error = null
                form.inputPriceLayout.error = null
                form.inputQuantityLayout.error = null
                form.textMarketError.visibility = View.GONE
                // The prompt at position 0 maps to index -1, which getOrNull turns into null.
                val market = markets.getOrNull(form.spinnerMarket.selectedItemPosition - 1)
                if (market == null) {
                    form.textMarketError.text = "请选择交易市场"
                    form.textMarketError.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // BrokerOrderDraft.create reports invalid input by throwing. Its message picks the
                // field that shows the error: code, price or quantity keywords, and the stock code
                // field otherwise.
                val draft = runCatching {
                    BrokerOrderDraft.create(
                        side = side,
                        market = market,
                        stockCode = form.inputStockCode.text?.toString().orEmpty(),
                        price = form.inputPrice.text?.toString().orEmpty(),
                        quantity = form.inputQuantity.text?.toString().orEmpty()
                    )
                }.getOrElse { error ->
                    val message = error.safeUiError()
                    when {
                        message.contains("证券代码") -> form.inputStockCodeLayout.error = message
                        message.contains("价格") -> form.inputPriceLayout.error = message
                        message.contains("数量") -> form.inputQuantityLayout.error = message
                        else -> form.inputStockCodeLayout.error = message
                    }
                    return@setOnClickListener
                }

                // The ticket closes before the confirmation opens, so only one dialog is ever held
                // in activeOrderDialog.
                dialog.dismiss()
                showFinalOrderConfirmation(draft)
            }
        }
        dialog.show()
    }

    /**
     * The second step: nothing reaches the broker until its positive button is pressed.
     */
    private fun showFinalOrderConfirmation(draft: BrokerOrderDraft) {
        if (busy) return
        val summary = orderSummary(draft)
        val dialog = AlertDialog.Builder(this)
            .setTitle("确认${draft.side.displayName}委托")
            .setMessage(
                "$summary\n\n" +
                    "点击确认后会立即向券商发送一次委托请求。发送后不会因超时、" +
                    "断线或未知回包自动重试。"
            )
            .setNegativeButton("返回修改", null)
            .setPositiveButton("确认${draft.side.displayName}", null)
            .create()
        activeOrderDialog = dialog
        dialog.setOnDismissListener { if (activeOrderDialog === dialog) activeOrderDialog = null }
        dialog.setOnShowListener {
            // Overrides the default dismiss so "back to edit" reopens the ticket with this draft's
            // market, code, price and quantity.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                dialog.dismiss()
                showOrderTicket(draft.side, draft)
            }
            val confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Buy is coloured with the gain colour and sell with the loss colour, matching the
            // profit colouring in renderFunds.
            confirm.setTextColor(
                getColor(if (draft.side == BrokerOrderSide.BUY) {
                    R.color.trade_gain_red
                } else {
                    R.color.trade_loss_green
                })
            )
            confirm.setOnClickListener {
                // If a poll is still running the dialog stays open, so the user can confirm again
                // once it ends.
                if (busy) {
                    showSyncStatus("账户数据正在同步", "委托未发送，请稍后再次确认")
                    return@setOnClickListener
                }
                // Disabling the button and making the dialog non-cancelable before dismissing
                // blocks a second tap from submitting twice.
                confirm.isEnabled = false
                dialog.setCancelable(false)
                dialog.dismiss()
                submitOrder(draft)
            }
        }
        dialog.show()
    }

    /**
     * Sends at most one request per confirmation. There is no retry path: failures and unknown
     * outcomes are only reported.
     */
    private fun submitOrder(draft: BrokerOrderDraft) {
        if (busy) return
        val feature = when (draft.side) {
            BrokerOrderSide.BUY -> BrokerTradeFeature.LIMIT_BUY
            BrokerOrderSide.SELL -> BrokerTradeFeature.LIMIT_SELL
        }
        // requireLiveProtocol throws when the feature may not be sent for real. The thrown message
        // is shown and the method returns before busy is set or anything is sent.
        runCatching { BrokerTradeCapabilities.requireLiveProtocol(feature) }
            .getOrElse { boundary ->
                val safeMessage = boundary.safeUiError()
                showSyncStatus("委托未发送", safeMessage)
                AlertDialog.Builder(this)
                    .setTitle("委托未发送")
                    .setMessage(safeMessage)
                    .setPositiveButton("知道了", null)
                    .show()
                return
            }
        // busy is set before the coroutine starts, so polling fetches, refreshes and new tickets
        // are held back for the whole submission.
        setBusy(true)
        showSyncStatus(
            "正在提交${draft.side.displayName}委托…",
            "仅发送一次；随后自动核对当日委托和成交"
        )
        lifecycleScope.launch {
            // Results are rendered only while the activity is still alive, so no dialog is built
            // on a finishing or destroyed activity.
            runCatching { client.submitOrder(draft) }
                .onSuccess { submission ->
                    if (!isFinishing && !isDestroyed) renderOrderSubmission(draft, submission)
                }
                .onFailure { error ->
                    if (isFinishing || isDestroyed) return@onFailure
                    // On failure busy is cleared here, since renderOrderSubmission is not reached
                    // on this path.
                    setBusy(false)
                    val safeMessage = error.safeUiError()
                    showSyncStatus("委托未发送", safeMessage)
                    AlertDialog.Builder(this@TradeActivity)
                        .setTitle("委托未发送")
                        .setMessage(safeMessage)
                        .setPositiveButton("知道了", null)
                        .show()
                }
        }
    }

    /**
     * Renders the reconciliation snapshot first, so the orders tab shows the post-submission rows,
     * then clears busy and explains the outcome.
     */
    private fun renderOrderSubmission(
        draft: BrokerOrderDraft,
        submission: BrokerOrderSubmission
    ) {
        submission.reconciliation?.let(::renderSnapshot)
        selectSection(Section.ORDERS)
        setBusy(false)

        // Each outcome status maps to a title and a safety note; UNKNOWN warns against
        // resubmitting because the request may have reached the broker.
        val title = when (submission.outcome.status) {
            BrokerOrderOutcomeStatus.ACCEPTED -> "券商已受理委托"
            BrokerOrderOutcomeStatus.REJECTED -> "券商拒绝委托"
            BrokerOrderOutcomeStatus.ADDITIONAL_CONFIRMATION_REQUIRED ->
                "券商要求额外确认（未继续）"
            BrokerOrderOutcomeStatus.UNKNOWN -> "委托结果未知，禁止重试"
        }
        val safetyNote = when (submission.outcome.status) {
            BrokerOrderOutcomeStatus.ACCEPTED ->
                "受理不代表成交，请以当日委托和成交记录为准。"
            BrokerOrderOutcomeStatus.REJECTED ->
                "券商已明确拒绝，本次没有形成已受理委托。"
            BrokerOrderOutcomeStatus.ADDITIONAL_CONFIRMATION_REQUIRED ->
                "本应用没有自动代点风险确认，也没有继续发送；请通过券商渠道核对和处理。"
            BrokerOrderOutcomeStatus.UNKNOWN ->
                "请求可能已到达券商。请先核对当日委托和成交，切勿直接再次提交。"
        }
        // The snapshot's successful section count is reported out of three. A null reconciliation
        // uses reconciliationError, or a generic fallback if that is null too.
        val reconciliationText = submission.reconciliation?.let { rows ->
            "已自动核对账户数据（成功 ${rows.successfulSectionCount}/3 页）。"
        } ?: "自动核对失败：${submission.reconciliationError ?: "未知错误"}。"
        showSyncStatus(title, "$safetyNote $reconciliationText")

        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(
                orderSummary(draft) +
                    "\n\n${submission.outcome.message}\n\n$safetyNote\n$reconciliationText"
            )
            .setPositiveButton("查看当日委托") { _, _ -> selectSection(Section.ORDERS) }
            .show()
    }

    /**
     * Example: an estimated amount of 1234.565 becomes 1234.57 under HALF_UP, and formatAmount
     * then shows 1,234.57.
     */
    private fun orderSummary(draft: BrokerOrderDraft): String {
        val estimatedAmount = draft.estimatedAmount.setScale(2, RoundingMode.HALF_UP)
        return buildString {
            append("方向：").append(draft.side.displayName).append('\n')
            append("市场：").append(draft.market.displayName).append('\n')
            append("代码：").append(draft.stockCode).append('\n')
            append("价格：").append(draft.wirePrice).append('\n')
            append("数量：").append(draft.quantity).append(" 股\n")
            append("预计金额：").append(formatAmount(estimatedAmount.toPlainString())).append(" 元")
        }
    }

    /**
     * Replaces the stored snapshot, which showCancellationStatus and renderSelectedSection read
     * later.
     */
    private fun renderSnapshot(value: BrokerTradingSnapshot) {
        snapshot = value
        renderFunds(value.funds)

        val successCount = value.successfulSectionCount
        // Three sections mean a full sync and zero a total failure; any other count is shown as
        // partial, for example 2/3.
        val status = when (successCount) {
            3 -> "广发证券账户 · 已同步"
            0 -> "账户数据同步失败"
            else -> "账户数据部分同步（$successCount/3）"
        }
        val time = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(value.refreshedAtMillis))
        // Only the first error message is shown, even when several sections failed.
        val detail = if (value.errorMessages.isEmpty()) {
            "更新于 $time · 前台每 30 秒只读同步 · 委托需二次确认"
        } else {
            "更新于 $time · ${value.errorMessages.first()}"
        }
        binding.textStatus.text = status
        binding.textUpdatedAt.text = detail
        // The status bar hides only after a full sync, which also hides any status that
        // showSyncStatus set earlier.
        binding.syncStatusContainer.visibility = if (successCount == 3) View.GONE else View.VISIBLE

        renderSelectedSection()
    }

    private fun renderFunds(funds: BrokerFunds) {
        binding.textTotalAssets.text = formatAmount(funds.totalAssets)
        binding.textTotalProfit.text = formatAmount(funds.totalProfit)
        // 当日盈亏固定显示占位符。
        binding.textDayProfit.text = "--"
        binding.textAvailable.text = formatAmount(funds.available)
        binding.textWithdrawable.text = formatAmount(funds.withdrawable)
        // The stock market value cell shows stock plus fund value. The fund value still has its
        // own cell below.
        binding.textStockMarketValue.text = formatAmount(
            combinedMarketValue(funds.stockMarketValue, funds.fundMarketValue)
        )
        binding.textBalance.text = formatAmount(funds.balance)
        binding.textFrozen.text = formatAmount(funds.frozen)
        binding.textFundMarketValue.text = formatAmount(funds.fundMarketValue)
        binding.textRealBalance.text = formatAmount(funds.realBalance)

        // A value that does not parse, such as one containing thousands separators like "1,234",
        // is null here and gets the neutral colour.
        val profit = funds.totalProfit?.toBigDecimalOrNull()
        binding.textTotalProfit.setTextColor(
            when {
                // Zero or unknown profit is neutral, a loss uses the loss colour and a gain uses
                // the gain colour.
                profit == null || profit.signum() == 0 -> getColor(R.color.trade_text_primary)
                profit.signum() < 0 -> getColor(R.color.trade_loss_green)
                else -> getColor(R.color.trade_gain_red)
            }
        )
    }

    /**
     * Header labels are fixed per tab. The adapter's own columns come from the snapshot page in
     * renderSelectedSection.
     */
    private fun selectSection(section: Section) {
        selectedSection = section
        binding.btnTabPositions.isSelected = section == Section.POSITIONS
        binding.btnTabOrders.isSelected = section == Section.ORDERS
        binding.btnTabTrades.isSelected = section == Section.TRADES
        binding.positionSummaryContainer.visibility =
            if (section == Section.POSITIONS) View.VISIBLE else View.GONE
        binding.toolbar.title = when (section) {
            Section.POSITIONS -> "持仓"
            Section.ORDERS -> "当日委托"
            Section.TRADES -> "当日成交"
        }
        val columns = when (section) {
            Section.POSITIONS -> listOf("市值", "盈亏", "持仓/可用", "成本/现价")
            Section.ORDERS -> listOf("委托时间", "委托/均价", "委托/成交", "状态")
            Section.TRADES -> listOf("成交时间", "成交价", "成交量", "成交额")
        }
        binding.textColumn1.text = columns[0]
        binding.textColumn2.text = columns[1]
        binding.textColumn3.text = columns[2]
        binding.textColumn4.text = columns[3]
        // Column dividers are shown only for the positions section.
        val positionSeparatorVisibility = if (section == Section.POSITIONS) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.dividerColumn1.visibility = positionSeparatorVisibility
        binding.dividerColumn2.visibility = positionSeparatorVisibility
        binding.dividerColumn3.visibility = positionSeparatorVisibility
        renderSelectedSection()
    }

    /**
     * With no snapshot, the list is cleared and the tab's default empty text is shown;
     * textSectionMeta is left unchanged on that path.
     */
    private fun renderSelectedSection() {
        val recordKind = when (selectedSection) {
            Section.POSITIONS -> BrokerRecordKind.POSITION
            Section.ORDERS -> BrokerRecordKind.ORDER
            Section.TRADES -> BrokerRecordKind.TRADE
        }
        val current = snapshot
        if (current == null) {
            recordsAdapter.submit(emptyList(), emptyList(), recordKind)
            binding.listRecords.visibility = View.GONE
            binding.textDataState.text = defaultEmptyText(selectedSection)
            binding.emptyStateContainer.visibility = View.VISIBLE
            return
        }

        // Picks the tab's title and its read-only section of the current snapshot.
        val (title, section) = when (selectedSection) {
            Section.POSITIONS -> "持仓" to current.positions
            Section.ORDERS -> "当日委托" to current.todayOrders
            Section.TRADES -> "当日成交" to current.todayTrades
        }
        val page = section.page
        val rows = page?.rows.orEmpty()
        // Example: five order rows give "当日委托 · 5 条"; with no rows only the title is shown.
        binding.textSectionMeta.text = if (rows.isEmpty()) title else "$title · ${rows.size} 条"
        recordsAdapter.submit(
            columns = page?.columns.orEmpty(),
            rows = rows,
            kind = recordKind
        )
        if (rows.isNotEmpty()) {
            binding.emptyStateContainer.visibility = View.GONE
            binding.listRecords.visibility = View.VISIBLE
        } else {
            binding.listRecords.visibility = View.GONE
            binding.textDataState.text = emptyState(section)
            binding.emptyStateContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The section's non-blank error wins. A blank response, or one containing either no-data
     * keyword, falls back to the tab's default text; any other response text is shown as it is.
     */
    private fun emptyState(section: BrokerReadOnlySection): String {
        section.errorMessage?.takeIf { it.isNotBlank() }?.let { return it }
        val response = section.page?.message?.displayMessage.orEmpty()
        if (response.contains("没有") || response.contains("暂无") || response.isBlank()) {
            return defaultEmptyText(selectedSection)
        }
        return response
    }

    private fun defaultEmptyText(section: Section): String = when (section) {
        Section.POSITIONS -> "没有持仓数据"
        Section.ORDERS -> "没有委托数据"
        Section.TRADES -> "没有成交数据"
    }

    private fun renderBrokerLoginState(
        authentication: BrokerAuthState
    ) {
        // Any state other than authenticated or authenticating is shown as not logged in.
        binding.textBrokerLoginState.text = when (authentication) {
            BrokerAuthState.AUTHENTICATED -> "已登录"
            BrokerAuthState.AUTHENTICATING -> "登录中"
            else -> "未登录"
        }
    }

    /**
     * Every change of busy also updates the progress bar and button states, so the flag should
     * only be changed through here.
     */
    private fun setBusy(value: Boolean) {
        busy = value
        binding.progressBar.visibility = if (value) View.VISIBLE else View.GONE
        updateControls()
    }

    private fun updateControls() {
        // Refresh, buy and sell need a ready module and session. Cancel and condition order open
        // only status dialogs, so they are disabled only while busy.
        val enabled = !busy && moduleReady && client.brokerSession.canSendBusinessRequests
        binding.btnRefresh.isEnabled = enabled
        binding.btnSubmitBuy.isEnabled = enabled
        binding.btnSubmitSell.isEnabled = enabled
        binding.btnSubmitBuy.alpha = if (enabled) 1f else 0.45f
        binding.btnSubmitSell.alpha = if (enabled) 1f else 0.45f
        binding.btnCancelOrder.isEnabled = !busy
        binding.btnConditionOrder.isEnabled = !busy
        binding.btnCancelOrder.alpha = if (busy) 0.45f else 1f
        binding.btnConditionOrder.alpha = if (busy) 0.45f else 1f
    }

    /**
     * A null detail keeps the previous detail text instead of clearing it.
     */
    private fun showSyncStatus(title: String, detail: String? = null) {
        binding.textStatus.text = title
        detail?.let { binding.textUpdatedAt.text = it }
        binding.syncStatusContainer.visibility = View.VISIBLE
    }

    /**
     * Blank or null values become "--". Commas are stripped before parsing, and an unparseable
     * value is returned unchanged. Example: " 1234.5 " becomes 1,234.50.
     */
    private fun formatAmount(raw: String?): String {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return "--"
        val decimal = value.replace(",", "").toBigDecimalOrNull() ?: return value
        return DecimalFormat("#,##0.00").format(decimal)
    }

    /**
     * Sums whichever values parse. Example: "1,000" and "250.5" give 1250.5. If neither parses,
     * the raw stock value is returned, or the fund value when the stock value is null.
     */
    private fun combinedMarketValue(stock: String?, fund: String?): String? {
        val values = listOf(stock, fund).mapNotNull {
            it?.trim()?.replace(",", "")?.toBigDecimalOrNull()
        }
        return if (values.isNotEmpty()) {
            values.reduce(BigDecimal::add).toPlainString()
        } else {
            stock ?: fund
        }
    }

    /**
     * Whitespace runs such as line breaks and tabs collapse to one space and the text is capped at
     * 120 characters. A blank message falls back to the exception's simple class name.
     */
    private fun Throwable.safeUiError(): String =
        (message ?: "")
            .replace(Regex("[\\r\\n\\t]+"), " ")
            .take(120)
            .ifBlank { javaClass.simpleName }

    /**
     * Each session state updates the login label and the buttons. A non-authenticated state also
     * replaces the status line with its reason.
     */
    private suspend fun observeBrokerSession() {
        client.brokerSessionStates.collect { state ->
            renderBrokerLoginState(state.authentication)
            if (state.authentication != BrokerAuthState.AUTHENTICATED) {
                showSyncStatus(
                    when (state.authentication) {
                        BrokerAuthState.AUTHENTICATING -> "正在登录券商…"
                        BrokerAuthState.RELOGIN_REQUIRED -> "券商要求重新登录"
                        BrokerAuthState.LOGIN_FAILED -> "券商登录失败"
                        BrokerAuthState.LOGGED_OUT -> "券商会话已退出"
                        else -> "券商交易会话不可用"
                    }
                )
            } else if (snapshot == null && !busy) {
                showSyncStatus("券商登录已确认")
            }
            updateControls()
        }
    }

    /**
     * Polls every 30 seconds and also runs when dashboardRefreshRequests emits; each run goes
     * through fetchDashboard.
     */
    private suspend fun observeDashboardRefresh() {
        realtimePollingFlow(
            30_000L,
            dashboardRefreshRequests
        ) { fetchDashboard() }.collect { result: RealtimeResult<BrokerTradingSnapshot?> ->
            result.value?.let {
                renderSnapshot(it)
                maybeShowInitialOrderTicket()
            } ?: result.error?.let { error ->
                val message = error.safeUiError()
                showSyncStatus("账户数据同步失败（保留上次数据）", message)
                // With no earlier data the error also becomes the empty-state text, so the list
                // area is not left blank.
                if (snapshot == null) {
                    binding.textDataState.text = message
                    binding.emptyStateContainer.visibility = View.VISIBLE
                    binding.listRecords.visibility = View.GONE
                }
            }
        }
    }

    // Returns null (skips this poll) while busy, an order dialog is open, or the broker session can't take requests.
    private suspend fun fetchDashboard(): BrokerTradingSnapshot? {
        if (busy || activeOrderDialog != null || !moduleReady || !client.brokerSession.canSendBusinessRequests) {
            return null
        }
        // busy is set for the whole load, so order actions and overlapping fetches are blocked
        // until it finishes.
        setBusy(true)
        showSyncStatus(
            "正在同步账户数据…",
            "只读查询 · 资金与持仓 → 当日委托 → 当日成交"
        )
        try {
            return client.loadTradingDashboard()
        } finally {
            setBusy(false)
        }
    }

    /**
     * READY re-enables the controls but does not start a fetch; the next poll or refresh does
     * that. Failure phases disable requests and clear busy.
     */
    private suspend fun observeRuntimeStatus() {
        client.runtimeStatuses.collect { status ->
            when (status.phase) {
                NativeRuntimePhase.READY -> {
                    moduleReady = true
                    updateControls()
                }
                NativeRuntimePhase.REJECTED,
                NativeRuntimePhase.ERROR,
                NativeRuntimePhase.CLOSED -> {
                    moduleReady = false
                    showSyncStatus("原生交易模块不可用", client.executionMode)
                    setBusy(false)
                }
                else -> Unit
            }
        }
    }

    companion object {
        private const val EXTRA_STOCK_CODE = "stock_code"
        private const val EXTRA_PRICE = "price"
        private const val EXTRA_INITIAL_SIDE = "initial_order_side"
        private const val STATE_INITIAL_TICKET_CONSUMED = "initial_ticket_consumed"
        private const val DASHBOARD_REFRESH_INTERVAL_MILLIS = 30_000L

        /** Opens the trade screen with optional prefill values for the order ticket. */
        fun start(
            context: Context,
            stockCode: String = "",
            price: String = "",
            initialSide: BrokerOrderSide? = null
        ) {
            context.startActivity(
                Intent(context, TradeActivity::class.java).apply {
                    // Both extras are always written, empty by default. A null side writes a null
                    // extra, which onCreate reads back as no initial ticket.
                    putExtra(EXTRA_STOCK_CODE, stockCode)
                    putExtra(EXTRA_PRICE, price)
                    putExtra(EXTRA_INITIAL_SIDE, initialSide?.name)
                }
            )
        }
    }
}
