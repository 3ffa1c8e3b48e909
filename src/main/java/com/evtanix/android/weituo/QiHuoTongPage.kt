/*
 * Shows a scrollable entry page for the futures client, whose every option either opens that app
 * or starts downloading it. Each time the page comes to the foreground it re-reads themed colours
 * and images, checks whether the client package is installed and stores the result in
 * futuresInstalled, then sets the labels. Clicks read that stored flag to pick a statistics event
 * name and then to choose between launching and downloading. The flag is refreshed only in
 * onForeground, so until then it is false and clicks take the download path.
 */
package com.evtanix.android.weituo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.evtanix.android.view.ThemeDrawableTextView
import com.evtanix.app.event.param.EQParam
import com.evtanix.util.HexinUtils

import unnamed.ComponentContainer
import unnamed.CommonDialog
import unnamed.DialogBuilder
import unnamed.FundTextUtils
import unnamed.Logger
import unnamed.TitleManager
import unnamed.PageLifecycle
import unnamed.ResourceUtil
import unnamed.Statistics
import unnamed.TitleStruct
import unnamed.ToastUtil
import unnamed.UpdateManager

/**
 * 期货通
 */
class QiHuoTongPage : ScrollView, View.OnClickListener, PageLifecycle, ComponentContainer {
    /** 期货通  */
    private val qhtImg by lazy { findViewById<ImageView>(R.id.qht_img) }
    /** 交易  */
    private val jyTV by lazy { findViewById<ThemeDrawableTextView>(R.id.trade_item) }
    /** 资金  */
    private val zjTV by lazy { findViewById<ThemeDrawableTextView>(R.id.zq_transfer_item) }
    /** 交易所  */
    private val jysTV by lazy { findViewById<ThemeDrawableTextView>(R.id.jys_item) }
    /**
     * Like the other views here, looked up lazily on first use, so it must not be touched before
     * the layout is inflated.
     */
    private val jmjmTV by lazy { findViewById<ThemeDrawableTextView>(R.id.bid_item) }
    /** 行情  */
    private val hqTV by lazy { findViewById<ThemeDrawableTextView>(R.id.qh_magazine_item) }
    private val tgTV by lazy { findViewById<ThemeDrawableTextView>(R.id.tgzl_item) }
    /** 底部按钮：打开或下载期货通  */
    private val bottomBtn by lazy { findViewById<TextView>(R.id.bottom_btn) }
    /** 期货通软件是否已安装  */
    private var futuresInstalled = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onPageFinishInflate() {
        // Listeners are attached here, once inflation is done, because the lazy lookups need the
        // inflated views.
        bindClickListeners()
    }

    fun OnNotifyProcess(str: String?): Int = 0
    override fun onBackground() {}

    override fun onForeground() {
        // applyTheme has to come before updateTexts only in that both touch the same views; the
        // install check must come before updateTexts, which reads the flag for the bottom button
        // label.
        applyTheme()
        futuresInstalled = isFuturesInstalled()
        updateTexts()
    }

    override fun onRemove() {}
    override fun onActivity() {}
    override fun lock() {}
    override fun unlock() {}
    override fun parseRuntimeParam(eqParam: EQParam?) {}

    private fun updateTexts() {
        jyTV.text = context.getString(R.string.future_tong_option_jy)
        zjTV.text = context.getString(R.string.future_tong_option_zj)
        jysTV.text = context.getString(R.string.future_tong_option_jys)
        jmjmTV.text = context.getString(R.string.future_tong_option_jmjm)
        hqTV.text = context.getString(R.string.future_tong_option_hq)
        tgTV.text = context.getString(R.string.future_tong_option_tg)
        // The bottom button reads as "open" when installed and "install" otherwise, matching what
        // launchOrDownload will do.
        bottomBtn.text = if (futuresInstalled) {
            context.getString(R.string.future_tong_open_client)
        } else {
            context.getString(R.string.future_tong_install_client)
        }
    }

    private fun applyTheme() {
        setBackgroundColor(ResourceUtil.getColor(context, R.color.new_blue_ffffff))
        qhtImg.setImageResource(ResourceUtil.getDrawableRes(context, R.drawable.qht_img))

        jyTV.setTextColor(ResourceUtil.getColor(context, R.color.text_color_black_light))
        zjTV.setTextColor(ResourceUtil.getColor(context, R.color.text_color_black_light))
        jysTV.setTextColor(ResourceUtil.getColor(context, R.color.text_color_black_light))
        jmjmTV.setTextColor(ResourceUtil.getColor(context, R.color.text_color_black_light))
        hqTV.setTextColor(ResourceUtil.getColor(context, R.color.text_color_black_light))
        tgTV.setTextColor(ResourceUtil.getColor(context, R.color.text_color_black_light))
        jyTV.drawableUpdate()
        zjTV.drawableUpdate()
        jysTV.drawableUpdate()
        jmjmTV.drawableUpdate()
        hqTV.drawableUpdate()
        tgTV.drawableUpdate()
        bottomBtn.setTextColor(ResourceUtil.getColor(context, R.color.orange_FF5500))
        bottomBtn.setBackgroundResource(ResourceUtil.getDrawableRes(context, R.drawable.tohome_orange_selector))
    }

    override fun getTitleStruct(): TitleStruct = TitleManager.getInstance().createTitleStruct(4, 1)


    override fun getBottomVisiable(): Boolean = true


    override fun onMenuItemSelected(item: MenuItem?): Boolean = false

    override fun onComponentContainerForeground() {}

    override fun onComponentContainerBackground() {}

    override fun onComponentContainerRemove() {}


    override fun onClick(view: View?) {
        when (view?.id) {
            // The event name is the item key when installed and the key with "xz" appended
            // otherwise, so tapping trade_item logs "jy" with the client present and "jyxz"
            // without it.
            R.id.trade_item -> openPage(if (futuresInstalled) "jy" else "jyxz")
            R.id.zq_transfer_item -> openPage(if (futuresInstalled) "zj" else "zjxz")
            R.id.jys_item -> openPage(if (futuresInstalled) "jys" else "jysxz")
            R.id.bid_item -> openPage(if (futuresInstalled) "jmjm" else "jmjmxz")
            R.id.qh_magazine_item -> openPage(if (futuresInstalled) "hq" else "hqxz")
            R.id.tgzl_item -> openPage(if (futuresInstalled) "tg" else "tgxz")
            // The bottom button uses its own pair of names, "transfer" or "download".
            R.id.bottom_btn -> openPage(if (futuresInstalled) "transfer" else "download")
        }
        // Runs after the when for any clicked view, so every option leads to the same launch or
        // download; only the logged event differs.
        launchOrDownload()
    }

    private fun openPage(str: String) {
        // Only records the statistics event; no page is opened here.
        Statistics.onEvent(str, true)
    }

    /**
     * 启动或下载期货通
     */
    private fun launchOrDownload() {
        if (futuresInstalled)
            launchFutures()
        else
            downloadFutures()
    }

    /**
     * 启动期货通
     */
    private fun launchFutures() {
        try {
            val intent = Intent()
            // The intent has no action or component, only the custom-scheme URI, so the system
            // resolves it to whatever activity handles that scheme.
            intent.data = Uri.parse("thsfutures://")
            context.startActivity(intent)
        } catch (e: Exception) {
            // startActivity throws ActivityNotFoundException when nothing handles the URI; it is
            // caught and logged so the click does nothing visible.
            Logger.printStackTrace(e)
        }
    }

    /**
     * 下载期货通
     */
    private fun downloadFutures() {
        try {
            if (!FundTextUtils.isExternalStorageMounted()) {
                // Without mounted external storage no download is tried, and the user gets a
                // dialog instead.
                showInstallDialog(context)
            } else {
                // The toast is shown before the download info is built, so it appears even if the
                // builder returns null and nothing is downloaded.
                ToastUtil.show(context, context.getString(R.string.future_tong_download_tip), 0)
                val eqSiteInfoBean = HexinUtils.buildEQSiteInfoBean(context.getString(R.string.future_tong_option_hint),
                        "thsfutures.apk", "thsfutures", "")
                // A null result from the builder silently skips the download.
                if (eqSiteInfoBean != null) {
                    UpdateManager.getInstance().downloadInstaller(context, eqSiteInfoBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object

    /**
     * Lets the dialog's only button close it, rather than relying on the dialog's default button
     * behaviour.
     */
    private class DismissClickListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    private fun showInstallDialog(context: Context?) {
        // A null context shows no dialog.
        context?.let {
            val title = it.getString(R.string.info_title)
            val msg = it.getString(R.string.info_download_message)
            val positive = it.getString(R.string.info_download_btn)
            DialogBuilder.createOneButtonCommonDialog(it, title, msg, positive)?.let {
                // button1 is cast to Button, so a dialog layout whose button1 is another view type
                // would throw here.
                val cancelBtn = it.findViewById<View>(R.id.button1) as Button
                cancelBtn.setOnClickListener(DismissClickListener(it))
                it.show()
            }
        }
    }

    /**
     * 期货通是否已安装
     */
    private fun isFuturesInstalled(): Boolean {
        // Checks by package name, so the result changes only when that exact package is installed
        // or removed.
        return FundTextUtils.isAppInstalled(context, "com.evtanix.android.futures")
    }

    /**
     * All seven clickable views share this page as their listener, and onClick tells them apart by
     * view id.
     */
    private fun bindClickListeners() {
        jyTV.setOnClickListener(this)
        zjTV.setOnClickListener(this)
        jysTV.setOnClickListener(this)
        jmjmTV.setOnClickListener(this)
        hqTV.setOnClickListener(this)
        tgTV.setOnClickListener(this)
        bottomBtn.setOnClickListener(this)
    }

}
