/*
 * Presents three toggleable categories as a multi-select control whose selection is a bit mask in
 * currentRequestType, one bit per category. Each BankuaiItem binds one child row, stores itself in
 * the row's tag and sends clicks to onClick, which flips that item's bit, refuses an empty
 * selection, logs the change, notifies requestTypeListener and redraws the row. Items are created
 * lazily, so initTheme or another access must run before rows react to clicks.
 */
package com.evtanix.android.component.hangqing.hangqingfunds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import unnamed.ResourceUtil
import unnamed.Statistics

class BankuaiMultipleSelection(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {

    interface RequestTypeListener {
        fun onRequestTypeChanged(requestType: Int)
    }


    var currentRequestType: Int = CURRENT_REQUEST_TYPE_ALL
        set(value) {
            // Anything outside 1..7, such as 0 or 8, falls back to all three bits (7), and the
            // setter does not redraw the rows.
            field = if (value <= 0 || value > CURRENT_REQUEST_TYPE_ALL) {// 不可全选消
                CURRENT_REQUEST_TYPE_ALL
            } else value
        }

    var requestTypeListener: RequestTypeListener? = null

    private val hangye by lazy { BankuaiItem(findViewById(R.id.bankuai_hangye), REQUEST_TYPE_HANGYE) }
    private val gainian by lazy { BankuaiItem(findViewById(R.id.bankuai_gainian), REQUEST_TYPE_GAINIAN) }
    private val diyu by lazy { BankuaiItem(findViewById(R.id.bankuai_diyu), REQUEST_TYPE_DIYU) }

    fun initTheme() {
        hangye.refresh()
        gainian.refresh()
        diyu.refresh()
    }

    override fun onClick(v: View?) {

        val tag = v?.tag
        if (tag is BankuaiItem) {
            // XOR flips only the clicked bit: with all selected (7), clicking the item with bit 2
            // gives 5; with only 2 selected, clicking it gives 0.
            val data = (currentRequestType xor tag.requestType) //点击项之后的数据

            if (data > 0) {//如果等于0表示全不选 限制此选择
                // Logs tianjia when the bit is now set and quxiao when it was cleared, e.g. 7 xor
                // 2 = 5 has no bit 2, so diyu.quxiao is sent.
                Statistics.sendClick(getRequestTypeName(tag.requestType) + "." + if ((tag.requestType and data) > 0) "tianjia" else "quxiao", true)
                currentRequestType = data
                requestTypeListener?.onRequestTypeChanged(currentRequestType)
                // Only the clicked row is redrawn, since only its bit changed.
                tag.refresh()
            }

        }
    }

    private fun getRequestTypeName(requestType: Int): String {
        return when (requestType) {
            REQUEST_TYPE_GAINIAN -> "gainian"
            REQUEST_TYPE_HANGYE -> "hangye"
            REQUEST_TYPE_DIYU -> "diyu"
            else -> "null"
        }
    }

    /**
     * Joins the three categories in the fixed order hangye, gainian, diyu, writing null for each
     * unselected one, so a mask of 5 yields hangye.gainian.null.
     */
    fun getCBASObj(): String {

        //缺省的补null
        val hy = if ((currentRequestType and REQUEST_TYPE_HANGYE) > 0) "hangye" else "null"
        val gn = if ((currentRequestType and REQUEST_TYPE_GAINIAN) > 0) ".gainian" else ".null"
        val dy = if ((currentRequestType and REQUEST_TYPE_DIYU) > 0) ".diyu" else ".null"
        return hy + gn + dy

    }

    inner class BankuaiItem(container: View, val requestType: Int) {
        private val nameTv: TextView = container.findViewById(R.id.tv_name)
        private val selectIcon: ImageView = container.findViewById(R.id.iv_select)

        init {
            // The tag lets onClick get back to this item from the clicked view without a lookup
            // table.
            container.tag = this//设置引用
            container.setOnClickListener(this@BankuaiMultipleSelection)
            val nameId = when (requestType) {
                REQUEST_TYPE_GAINIAN -> R.string.bankuai_new_gainian
                REQUEST_TYPE_HANGYE -> R.string.bankuai_new_hangye
                REQUEST_TYPE_DIYU -> R.string.bankuai_new_diyu
                else -> R.string.bankuai_new_hangye
            }
            nameTv.setText(nameId)
        }

        fun refresh() {
            var textColorId: Int
            nameTv.setBackgroundResource(ResourceUtil.getDrawableRes(context, R.drawable.bankuai_multiple_selection_bg))
            // A row counts as selected when its bit is present in the mask.
            val isSelect = (currentRequestType and requestType) > 0
            if (isSelect) {//选中状态
                selectIcon.visibility = View.VISIBLE
                textColorId = R.color.fs_theme_cominfo_text_select
            } else {
                selectIcon.visibility = View.INVISIBLE
                textColorId = R.color.fs_theme_cominfo_text
            }

            nameTv.setTextColor(ResourceUtil.getColor(context, textColorId))
            nameTv.isSelected = isSelect

        }
    }

    companion object {
        const val REQUEST_TYPE_GAINIAN = 0x1
        const val REQUEST_TYPE_DIYU = 0x2
        const val REQUEST_TYPE_HANGYE = 0x4
        private const val CURRENT_REQUEST_TYPE_ALL = REQUEST_TYPE_HANGYE or REQUEST_TYPE_DIYU or REQUEST_TYPE_GAINIAN
    }


}
