/*
 * Implements a trading panel that clears selected holdings with one key, plus its settings wheel
 * dialog, its confirmation dialog and its result dialog. The host registers an EventListener: the
 * panel reports select-all, select-none and cancel clicks to it, and asks it for the chosen
 * stocks. The stocks go to a ClearanceRequest, which reports back through ClearanceCallback. When
 * the user confirms, the same list and callback are handed to a ClearanceTask. The chosen price
 * and position settings live in one ClearanceType, which feeds the summary labels, the
 * confirmation dialog and the tracking keys. init() must run before any click, because the views
 * are lateinit and the select-all tag starts unset.
 */
package com.evtanix.android.weituo.akeyclearance

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtanix.android.component.WheelView
import com.evtanix.android.theme.ThemeManager
import com.evtanix.busannocore.R
import com.evtanix.middleware.MiddlewareProxy
import java.util.ArrayList
import unnamed.AccountFactory
import unnamed.ClearanceRequest
import unnamed.ClearanceSelection
import unnamed.ClearanceTask
import unnamed.ClearanceType
import unnamed.CommonDialog
import unnamed.DialogBuilder
import unnamed.DimensionHelper
import unnamed.IndexedPageRequest
import unnamed.ResourceUtil
import unnamed.Statistics
import unnamed.ToastManager
import unnamed.ToastUtils
import unnamed.UiThreadHelper2
import unnamed.WheelAdapter

/**
 * @description: 普通一键清仓窗口
 */
class AKeyClearanceView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), View.OnClickListener {

    private lateinit var mSelectAllIv: ImageView
    private lateinit var mSelectAll: TextView
    private lateinit var mCancelTv: TextView
    private lateinit var mClearancePriceTv: TextView
    private lateinit var mClearanceCangweiTv: TextView
    private lateinit var mShowSettingDialogLl: LinearLayout
    private lateinit var mDoClearanceTv: TextView

    /**
     * Holds the current price and position indexes. buildSettingSummary assigns it, and the
     * settings dialog's OK handler changes it in place.
     */
    private lateinit var mAKeySettingEntity: ClearanceType
    /**
     * Holds the request started by the latest clearance click. The previous request is released
     * before a new one replaces it, so at most one is live.
     */
    private var clearanceRequest: ClearanceRequest? = null
    /**
     * Holds the task started from the confirmation dialog. It is released before it is replaced,
     * and again in onRemove.
     */
    private var confirmClearance: ClearanceTask? = null
    private var settingDialog: Dialog? = null
    private var qingCangDialog: Dialog? = null
    /**
     * Holds the stocks returned by the listener on the latest clearance click.
     * ConfirmClickListener reads the list back later, so it must stay set until the user confirms.
     */
    private var mListQingCangStocks: ArrayList<ClearanceSelection.Item>? = null
    /**
     * The callback is built while this view is still being constructed and keeps a reference to
     * it. Every request and task it is handed to can therefore reach the view's dialogs and
     * fields.
     */
    private val callback = ClearanceCallback(this, context)

    companion object {
        // Event codes passed to EventListener.onEvent. Only KEY_DO_QINGCANG expects a useful
        // return value.
        const val KEY_CANCEL = 1 // 取消
        const val KEY_SELECT_ALL = 2 // 全选
        const val KEY_SELECT_NO = 3 // 全不选
        const val KEY_DO_QINGCANG = 4 // 确认清仓
        const val CLEARANCE_DEDLAY_TIME = 500L // 监听清仓按钮的防抖功能
    }

    /**
     * Left null by this class, so each event call is skipped until the host assigns a listener.
     */
    var mEventListener: EventListener? = null

    /**
     * 清仓服务交互事件监听
     */
    interface EventListener {
        /**
         * Returns the stock list for KEY_DO_QINGCANG. For the other codes this class ignores the
         * result.
         */
        fun onEvent(type: Int): Any?
    }

    /**
     * A single handler serves all five child views and the panel itself. A click on the panel
     * matches no branch and is absorbed, so it does not reach the views behind it.
     */
    override fun onClick(view: View?) {
        when (view) {
            mSelectAllIv, mSelectAll -> {
                // The tag holds the current select-all state as a Boolean. It throws if styleViews
                // or notifySelectChange has not set it first. A true tag means all are selected,
                // so this click deselects.
                if (mSelectAllIv.tag as Boolean) {
                    mEventListener?.onEvent(KEY_SELECT_NO)
                    mSelectAllIv.setImageResource(
                        ResourceUtil.getDrawableRes(context, R.drawable.weituo_qingcang_unselect_all)
                    )
                } else {
                    mEventListener?.onEvent(KEY_SELECT_ALL)
                    mSelectAllIv.setImageResource(
                        ResourceUtil.getDrawableRes(context, R.drawable.weituo_qingcang_select_all)
                    )
                }
                // The tag flips only after the listener is told. For example, a false tag sends
                // KEY_SELECT_ALL, shows the selected icon and then becomes true.
                mSelectAllIv.tag = !(mSelectAllIv.tag as Boolean)
                Statistics.track("qingcang.quanxuan", true)
            }
            // Releases the dialogs and requests, then detaches the panel from the main view pager
            // if one is found in the root view. After that it tells the listener to clear the
            // selection and then to cancel, in that order.
            mCancelTv -> {
                onRemove()
                (rootView as? ViewGroup)?.findViewById<ViewGroup>(R.id.main_viewpager)?.removeView(this)
                mEventListener?.onEvent(KEY_SELECT_NO)
                mEventListener?.onEvent(KEY_CANCEL)
                Statistics.track("qingcang.close", true)
            }
            mShowSettingDialogLl -> {
                Statistics.track("qingcang.xiugai", true)
                showSettingDialog()
            }
            mDoClearanceTv -> {
                // The safe cast yields null when there is no listener, or when it returns anything
                // other than an ArrayList. In that case nothing below runs.
                mListQingCangStocks = mEventListener?.onEvent(KEY_DO_QINGCANG) as? ArrayList<ClearanceSelection.Item>
                mListQingCangStocks?.let { stocks ->
                    stocks.forEach {
                        // Returns from the whole click handler, without starting a request or
                        // disabling the button, if any element is not an Item. The cast above
                        // cannot check the element type.
                        if (it !is ClearanceSelection.Item) return
                    }
                    // Debounces the button: clicks are ignored for CLEARANCE_DEDLAY_TIME (500 ms),
                    // then re-enabled on the UI thread.
                    mDoClearanceTv.isClickable = false
                    UiThreadHelper2.postDelayed({
                        mDoClearanceTv.isClickable = true
                    }, CLEARANCE_DEDLAY_TIME)
                    // The older request is released before the field is overwritten, so its
                    // callbacks are detached from this view.
                    clearanceRequest?.onRemove()
                    // The callback is set before start, so results the request reports are routed
                    // to ClearanceCallback.
                    clearanceRequest = ClearanceRequest().apply {
                        setCallback(callback)
                        start(stocks)
                    }
                    Statistics.track("qingcang.maichu", true)
                }
            }
        }
    }

    /**
     * 释放资源
     */
    fun onRemove() {
        // Releases the confirmation task and the pending request, then dismisses whichever dialogs
        // are showing. It is also called from the cancel branch before the panel is removed.
        confirmClearance?.onRemove()
        clearanceRequest?.onRemove()
        if (settingDialog?.isShowing == true) {
            settingDialog?.dismiss()
        }
        if (qingCangDialog?.isShowing == true) {
            qingCangDialog?.dismiss()
        }
    }

    /**
     * 初始化
     */
    fun init() {
        // The order matters. The views must be bound before buildSettingSummary writes the label
        // texts, and styleViews sets the select-all tag that onClick reads.
        bindViews()
        buildSettingSummary(ClearanceType.default())
        styleViews()
    }

    private fun bindViews() {
        mSelectAllIv = findViewById(R.id.select_all_iv)
        mCancelTv = findViewById(R.id.cancel_tv)
        mClearancePriceTv = findViewById(R.id.clearance_price_tv)
        mClearanceCangweiTv = findViewById(R.id.clearance_cangwei_tv)
        mShowSettingDialogLl = findViewById(R.id.show_setting_dialog_ll)
        mDoClearanceTv = findViewById(R.id.do_clearance_tv)
        mSelectAll = findViewById(R.id.select_all_tv)

        // Every child listener and the panel's own listener point to this view, so onClick tells
        // them apart by identity.
        mSelectAllIv.setOnClickListener(this)
        mCancelTv.setOnClickListener(this)
        mShowSettingDialogLl.setOnClickListener(this)
        mDoClearanceTv.setOnClickListener(this)
        mSelectAll.setOnClickListener(this)
        // 拦截自身的点击事件
        setOnClickListener(this)
    }

    /**
     * Applies theme colours, sizes and drawables from resources. It also resets select-all to the
     * unselected icon with a false tag, so a fresh panel always starts unselected.
     */
    private fun styleViews() {
        val context = context
        setBackgroundColor(ResourceUtil.getColor(context, R.color.default_bg4))

        val iconSize = DimensionHelper.getPx(R.dimen.dp17)

        mSelectAllIv.layoutParams.width = iconSize
        mSelectAllIv.layoutParams.height = iconSize
        mSelectAllIv.setPadding(
            DimensionHelper.getPx(R.dimen.dp5),
            DimensionHelper.getPx(R.dimen.dp5),
            DimensionHelper.getPx(R.dimen.dp5),
            DimensionHelper.getPx(R.dimen.dp5)
        )
        mSelectAllIv.setImageResource(
            ResourceUtil.getDrawableRes(context, R.drawable.weituo_qingcang_unselect_all)
        )
        mSelectAllIv.tag = false

        mSelectAll.setTextColor(ResourceUtil.getColor(context, R.color.text_dark_color))
        mSelectAll.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimensionHelper.getFloat(R.dimen.default_content_big_text_size)
        )
        mSelectAll.setPadding(
            DimensionHelper.getPx(R.dimen.qingcang_cancel_text_left_padding),
            0,
            0,
            0
        )

        mCancelTv.setTextColor(ResourceUtil.getColor(context, R.color.text_red_33))
        mCancelTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimensionHelper.getFloat(R.dimen.default_text_size)
        )

        val tvTextColor =
            ResourceUtil.getColor(context, R.color.text_blue_color)
        val tvTextSize = DimensionHelper.getFloat(R.dimen.one_key_quancang_clearance_tv_textsize)

        mClearancePriceTv.setTextColor(tvTextColor)
        mClearancePriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize)
        mClearanceCangweiTv.setTextColor(tvTextColor)
        mClearanceCangweiTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize)

        mDoClearanceTv.setTextColor(ResourceUtil.getColor(context, R.color.white_FFFFFF))
        mDoClearanceTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimensionHelper.getFloat(R.dimen.default_text_size)
        )

        val showSettingIv = findViewById<ImageView>(R.id.one_key_quancang_setting_arrow_iv)
        showSettingIv.setImageResource(
            ResourceUtil.getDrawableRes(context, R.drawable.one_key_quancangsettingshow)
        )
        (showSettingIv.layoutParams as? LinearLayout.LayoutParams)?.apply {
            leftMargin = DimensionHelper.getPx(R.dimen.dp12)
        }

        findViewById<View>(R.id.one_key_quancang_center_line_v).setBackgroundColor(
            ResourceUtil.getColor(context, R.color.divide_line_color)
        )

        findViewById<LinearLayout>(R.id.one_key_quancang_clearance_train_ll).apply {
            (layoutParams as? LinearLayout.LayoutParams)?.apply {
                leftMargin = DimensionHelper.getPxSize(R.dimen.dp10)
                rightMargin = DimensionHelper.getPxSize(R.dimen.dp10)
                width = DimensionHelper.getPxSize(R.dimen.dp30)
                height = DimensionHelper.getPxSize(R.dimen.dp36)
            }
            setBackgroundResource(ResourceUtil.getDrawableRes(context, R.drawable.leftright_switch_icon))
        }

        mShowSettingDialogLl.setBackgroundResource(
            ResourceUtil.getDrawableRes(context, R.drawable.qingcang_setttings_bg)
        )
    }

    /**
     * Stores the entity, sets both summary labels from the resource arrays, and returns a
     * "price.position" key. For example, price index 1 with position index 2 gives labels
     * priceText[1] and cangwenText[2], and returns "buywu.wucang".
     */
    private fun buildSettingSummary(entity: ClearanceType): String {
        mAKeySettingEntity = entity
        val stringBuffer = StringBuffer()
        val priceText = resources.getStringArray(R.array.oneKeyQingcangPricePopupOption)
        // Only indexes 0–5 are handled. Any other value leaves the price label unchanged and adds
        // nothing before the dot.
        when (mAKeySettingEntity.priceIndex()) {
            0 -> {
                mClearancePriceTv.text = priceText[0]
                stringBuffer.append("dieting")
            }
            1 -> {
                mClearancePriceTv.text = priceText[1]
                stringBuffer.append("buywu")
            }
            2 -> {
                mClearancePriceTv.text = priceText[2]
                stringBuffer.append("buysi")
            }
            3 -> {
                mClearancePriceTv.text = priceText[3]
                stringBuffer.append("buysan")
            }
            4 -> {
                mClearancePriceTv.text = priceText[4]
                stringBuffer.append("buyer")
            }
            5 -> {
                mClearancePriceTv.text = priceText[5]
                stringBuffer.append("buyyi")
            }
        }
        // The dot is always appended, so an unmatched index still yields a key such as "dieting.".
        stringBuffer.append(".")
        val cangwenText = resources.getStringArray(R.array.oneKeyQingcangPercentageOption)
        // Only position indexes 0–4 are handled. Any other value leaves the label as it was and
        // ends the key right after the dot.
        when (mAKeySettingEntity.cangweiIndex()) {
            0 -> {
                mClearanceCangweiTv.text = cangwenText[0]
                stringBuffer.append("quancang")
            }
            1 -> {
                mClearanceCangweiTv.text = cangwenText[1]
                stringBuffer.append("bacang")
            }
            2 -> {
                mClearanceCangweiTv.text = cangwenText[2]
                stringBuffer.append("wucang")
            }
            3 -> {
                mClearanceCangweiTv.text = cangwenText[3]
                stringBuffer.append("ercang")
            }
            4 -> {
                mClearanceCangweiTv.text = cangwenText[4]
                stringBuffer.append("yibaigu")
            }
        }
        return stringBuffer.toString()
    }

    /**
     * 展示设置弹框
     */
    private fun showSettingDialog() {
        // The settings row is disabled while the dialog exists and re-enabled only by its dismiss
        // listener. This stops a second dialog from opening on a double tap.
        mShowSettingDialogLl.isClickable = false
        val contentView = LayoutInflater.from(
            context
        ).inflate(R.layout.weituo_oneclick_qingcang_price_window, this, false)
        settingDialog = DialogBuilder.createCustom(context, contentView)
        settingDialog?.window?.setWindowAnimations(R.style.dialog_anim_fade)
        setupSettingDialog(contentView, settingDialog)
        settingDialog?.show()
        Statistics.page("xiugai")
        // The listener is attached after show(). Cancel paths call dialog.cancel(), which ends in
        // dismiss, so both cancel and OK restore clickability here.
        settingDialog?.setOnDismissListener {
            mShowSettingDialogLl.isClickable = true
        }
    }

    /**
     * Either argument being null leaves the dialog without its wheels and buttons wired. It is
     * still shown empty.
     */
    private fun setupSettingDialog(contentView: View?, dialog: Dialog?) {
        if (contentView == null || dialog == null) return
        contentView.setBackgroundColor(ResourceUtil.getColor(context, R.color.background_color))
        val qingcangSettingCancelTv =
            contentView.findViewById<TextView>(R.id.qingcang_setting_cancel_tv)
        val qingcangSettingOkTv = contentView.findViewById<TextView>(R.id.qingcang_setting_ok_tv)
        val qingcangSettingTitleTv =
            contentView.findViewById<TextView>(R.id.qingcang_setting_title_tv)

        qingcangSettingCancelTv.setPadding(DimensionHelper.getPx(R.dimen.dp10), 0, 0, 0)
        qingcangSettingOkTv.setPadding(0, 0, DimensionHelper.getPx(R.dimen.dp10), 0)
        val textSize = DimensionHelper.getFloat(R.dimen.qingcang_oper_text_size)
        val colorText = ResourceUtil.getColor(context, R.color.text_dark_color)
        qingcangSettingCancelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        qingcangSettingOkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        qingcangSettingTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        qingcangSettingCancelTv.setTextColor(colorText)
        qingcangSettingOkTv.setTextColor(colorText)
        qingcangSettingCancelTv.setPadding(DimensionHelper.getPx(R.dimen.dp10), 0, 0, 0)
        qingcangSettingOkTv.setPadding(0, 0, DimensionHelper.getPx(R.dimen.dp10), 0)

        qingcangSettingTitleTv.setTextColor(colorText)
        val lineColor =
            ResourceUtil.getColor(context, R.color.qingcang_setting_wheel_separate_color)
        contentView.findViewById<View>(R.id.left_dot_line).setBackgroundColor(lineColor)
        contentView.findViewById<View>(R.id.right_dot_line).setBackgroundColor(lineColor)

        val priceWheelView = contentView.findViewById<WheelView>(R.id.qingcang_wv_price)
        val cangweiWheelView = contentView.findViewById<WheelView>(R.id.qingcang_wv_cangwei)
        val priceText = resources.getStringArray(R.array.oneKeyQingcangPricePopupOption)
        val cangwenText = resources.getStringArray(R.array.oneKeyQingcangPercentageOption)
        setupWheel(priceWheelView, priceText)
        setupWheel(cangweiWheelView, cangwenText)
        // Both wheels start at the stored indexes, so reopening the dialog shows the last
        // confirmed choice.
        priceWheelView.setCurrentItem(mAKeySettingEntity.priceIndex())
        cangweiWheelView.setCurrentItem(mAKeySettingEntity.cangweiIndex())

        // Only OK writes the wheel positions back into the shared entity. Cancel leaves the entity
        // and the labels untouched.
        qingcangSettingOkTv.setOnClickListener {
            mAKeySettingEntity.setPriceIndex(priceWheelView.currentItem)
            mAKeySettingEntity.setCangweiIndex(cangweiWheelView.currentItem)
            // buildSettingSummary refreshes both labels and supplies the tracking suffix, for
            // example "qingcang.xiugai.ok.buywu.wucang".
            Statistics.track("qingcang.xiugai.ok." + buildSettingSummary(mAKeySettingEntity), true)
            dialog.cancel()
        }
        qingcangSettingCancelTv.setOnClickListener(CancelClickListener(dialog))
    }

    /**
     * Does nothing for a null wheel. Otherwise it binds the strings as items and applies the
     * theme's text, value, shade and separator styling.
     */
    private fun setupWheel(view: WheelView?, ss: Array<String>) {
        view ?: return
        view.adapter = WheelAdapter(ss.toList())
        view.setTextSize(DimensionHelper.getFloat(R.dimen.default_content_big_text_size))
        view.setValueTextSize(DimensionHelper.getFloat(R.dimen.qingcang_oper_text_size))
        view.setTextColor(ThemeManager.getColor(context, R.color.wheel_default_text_color))
        view.setValueColor(ThemeManager.getColor(context, R.color.wheel_default_value_text_color))
        view.setInterpolator(AnticipateOvershootInterpolator())
        view.setBoldText(false)
        view.setBackgroundDrawable(ResourceUtil.getColor(context, R.color.background_color))
        val color = resources.getColor(R.color.wheel_default_shade_color)
        // The same shade colour is used for all three top and bottom shadow layers and for the
        // centre band.
        val shades = intArrayOf(color, color, color)
        view.setTopShadows(shades)
        view.setBottomShadow(shades)
        view.setCenterDrawable(color)
        // Five rows stay visible, so the selected item sits in the middle row with two rows above
        // and two below.
        view.setVisibleItems(5)
        view.setItemPaddingLine(
            resources.getDimensionPixelOffset(R.dimen.qingcang_setting_wheel_separate_padding)
        )
    }

    /**
     * 处理取消按钮逻辑
     */
    private class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {

        /**
         * Cancels the settings dialog without saving the wheel positions, then records the close
         * event.
         */
        override fun onClick(v: View) {
            dialog.cancel()
            Statistics.track("qingcang.xiugai.close", true)
        }
    }

    /**
     * Fills the confirmation dialog with the account name followed by its formatted key, and with
     * the account line passed by the request. It copies the price and position texts from the
     * panel's current labels, then styles the values and labels.
     */
    fun initDialogView(view: View, showContent: String) {
        val username = view.findViewById<TextView>(R.id.username_tv)
        val zijinZhanghao = view.findViewById<TextView>(R.id.zijinzhanghao_tv)
        val maiChuJunjia = view.findViewById<TextView>(R.id.clearance_price_tv)
        val maiChuCangwei = view.findViewById<TextView>(R.id.maichu_cangwei_tv)

        username.text = AccountFactory.current().let {
            "${it.name()}${AccountFactory.format(it.key())}"
        }
        zijinZhanghao.text = showContent
        // Copies from the summary labels, so the confirmation shows exactly what
        // buildSettingSummary last displayed.
        maiChuJunjia.text = mClearancePriceTv.text
        maiChuCangwei.text = mClearanceCangweiTv.text

        val usernameColor = ResourceUtil.getColor(context, R.color.text_dark_color)
        val usernameSize = DimensionHelper.getFloat(R.dimen.default_edittext_text_size)
        username.setTextColor(usernameColor)
        username.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameSize)

        zijinZhanghao.setTextColor(usernameColor)
        zijinZhanghao.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameSize)

        maiChuJunjia.setTextColor(usernameColor)
        maiChuJunjia.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameSize)

        maiChuCangwei.setTextColor(usernameColor)
        maiChuCangwei.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameSize)

        val labelColor = ResourceUtil.getColor(context, R.color.new_gray)
        val labelSize = DimensionHelper.getFloat(R.dimen.default_text_size)

        view.findViewById<TextView>(R.id.account_code_tv).run {
            setTextColor(labelColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
        }

        view.findViewById<TextView>(R.id.maichu_cangwei_label_tv).run {
            setTextColor(labelColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
        }

        view.findViewById<TextView>(R.id.zijin_zhaghao_label_tv).run {
            setTextColor(labelColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
        }

        view.findViewById<TextView>(R.id.maichujunjia_label_tv).run {
            setTextColor(labelColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
        }
    }

    /**
     * Receives the request's outcomes: a confirmation prompt, a result list or an empty notice.
     * The confirm listener also reuses this callback for the ClearanceTask, so task results return
     * here too.
     */
    private class ClearanceCallback(
        private val clearanceView: AKeyClearanceView,
        private val context: Context
    ) : ClearanceRequest.Callback {

        /**
         * 点击清仓后，呈现确认清仓的弹框
         */
        override fun showConfirm(showContent: String) {
            // Inflated against the panel for layout params but not attached. The dialog becomes
            // its parent.
            val dialogContentView =
                LayoutInflater.from(context).inflate(
                    R.layout.weituo_oneclick_qingcang_check_user_window,
                    clearanceView,
                    false
                )
            clearanceView.initDialogView(dialogContentView, showContent = showContent)
            // The dialog is stored on the view so that onRemove and CloseClickListener can dismiss
            // it. The last argument is passed as false.
            clearanceView.qingCangDialog = DialogBuilder.create(
                context,
                clearanceView.resources.getString(R.string.one_key_qingcang_make_sure_qingcang),
                dialogContentView,
                clearanceView.resources.getString(R.string.alert_dialog_cancel),
                clearanceView.resources.getString(R.string.alert_dialog_ok),
                false
            )
            // The right button closes without clearing. The left button, coloured red below,
            // starts the task.
            clearanceView.qingCangDialog?.findViewById<Button>(R.id.btn_right)?.setOnClickListener(
                CloseClickListener()
            )
            clearanceView.qingCangDialog?.findViewById<Button>(R.id.btn_left)
                ?.setOnClickListener(ConfirmClickListener())
            clearanceView.qingCangDialog?.findViewById<Button>(R.id.btn_left)?.setTextColor(
                ResourceUtil.getColor(context, R.color.red_e93030)
            )
            // Toasts are blocked while the confirmation shows and unblocked on dismiss, whether it
            // is closed or confirmed.
            clearanceView.qingCangDialog?.apply {
                setOnShowListener(ShowUnlockListener)
                setOnDismissListener(DismissLockListener)
                show()
            }
            Statistics.page("qingcangqren")
        }

        /**
         * Dismisses the result dialog it was built for and does nothing else.
         */
        private class DismissOnClickListener(
            private val dialog: CommonDialog
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        }

        /**
         * 清仓下单后，呈现结果
         */
        override fun showResult(list: ArrayList<String>) {
            // Sends a page request to the middleware before any result is shown, for both success
            // and failure lists.
            MiddlewareProxy.executorAction(IndexedPageRequest(0, 2607, 2683))
            // An empty list means no failures and gives only a 2000 ms success toast. Otherwise
            // each string is shown as one row in a dialog.
            if (list.size == 0) {
                ToastUtils.make(context, clearanceView.resources.getString(R.string.qingcang_result_success), 2000).show()
            } else {
                val resultContentView =
                    LayoutInflater.from(context).inflate(
                        R.layout.weituo_oneclick_qingcang_check_rst_window,
                        clearanceView,
                        false
                    )
                val resultContainerLl = resultContentView.findViewById<LinearLayout>(R.id.content)

                // Each failure string becomes one dark text row, added to the result container in
                // list order.
                for (failSb in list) {
                    TextView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        text = failSb
                        resultContainerLl.addView(this)
                        val usernameColor = ResourceUtil.getColor(context, R.color.text_dark_color)
                        val usernameSize = DimensionHelper.getFloat(R.dimen.default_edittext_text_size)
                        setTextColor(usernameColor)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameSize)
                    }
                }

                val qingCangResultDialog = DialogBuilder.create(
                    context,
                    clearanceView.resources.getString(R.string.one_key_qingcang_result),
                    resultContentView,
                    clearanceView.resources.getString(R.string.alert_dialog_confirm)
                )
                // Toasts are blocked while the result dialog is visible and unblocked when it is
                // dismissed.
                qingCangResultDialog.apply {
                    setOnShowListener(ShowLockListener)
                    setOnDismissListener(DismissUnlockListener)
                }
                // The right button is the dialog's only confirm button, and it just dismisses the
                // dialog.
                qingCangResultDialog.findViewById<Button>(R.id.btn_right).setOnClickListener(DismissOnClickListener(qingCangResultDialog))
                qingCangResultDialog.show()
            }
        }

        /**
         * 没有股票可以清仓
         */
        override fun showEmpty() {
            // Called when there is nothing to clear. It shows a 2000 ms toast and opens no dialog.
            ToastUtils.make(context, clearanceView.resources.getString(R.string.qingcang_message_emp_result), 2000).show()
        }

        /**
         * 锁住吐丝
         */
        private object ShowLockListener : DialogInterface.OnShowListener {
            /**
             * Blocks toasts through the shared ToastManager. A matching dismiss listener must
             * clear the block, or toasts stay suppressed.
             */
            override fun onShow(dialog: DialogInterface?) {
                ToastManager.instance().setBlocked(true)
            }
        }

        /**
         * Like ShowLockListener, this sets the block to true. It is paired with
         * DismissLockListener on the confirmation dialog.
         */
        private object ShowUnlockListener : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                ToastManager.instance().setBlocked(true)
            }
        }

        /**
         * 解锁吐丝
         */
        private object DismissUnlockListener : DialogInterface.OnDismissListener {
            /**
             * Clears the toast block set when the result dialog was shown.
             */
            override fun onDismiss(dialog: DialogInterface?) {
                ToastManager.instance().setBlocked(false)
            }
        }

        /**
         * Clears the toast block set when the confirmation dialog was shown.
         */
        private object DismissLockListener : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                ToastManager.instance().setBlocked(false)
            }
        }

        /**
         * Dismissing triggers DismissLockListener, which unblocks toasts. The task is not started.
         */
        private inner class CloseClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                clearanceView.qingCangDialog?.dismiss()
                Statistics.track("qingcangqren.close", true)
            }
        }

        /**
         * Releases any earlier task and creates a new one. It starts the task with the list saved
         * at click time and dismisses the confirmation.
         */
        private inner class ConfirmClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                Statistics.track("qingcangqren.ok", true)
                clearanceView.confirmClearance?.onRemove()
                clearanceView.confirmClearance = ClearanceTask()
                // With no saved list, the new task is created but never started, and the dialog
                // stays open.
                clearanceView.mListQingCangStocks?.let {
                    clearanceView.confirmClearance?.start(it)
                    clearanceView.confirmClearance?.setCallback(this@ClearanceCallback)
                    clearanceView.qingCangDialog?.dismiss()
                }
            }
        }
    }

    /**
     * 根据是否全选，更新全选按钮的图标和状态
     */
    fun notifySelectChange(reverted: Boolean) {
        // Lets the host sync the icon and tag with its own selection. For example, true shows the
        // selected icon, so the next click sends KEY_SELECT_NO.
        if (reverted) {
            mSelectAllIv.setImageResource(
                ResourceUtil.getDrawableRes(context, R.drawable.weituo_qingcang_select_all)
            )
        } else {
            mSelectAllIv.setImageResource(
                ResourceUtil.getDrawableRes(context, R.drawable.weituo_qingcang_unselect_all)
            )
        }
        // Writing the tag keeps onClick's toggle consistent with the icon after an outside change.
        mSelectAllIv.tag = reverted
    }
}
