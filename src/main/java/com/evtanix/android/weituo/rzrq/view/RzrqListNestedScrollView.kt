/*
 * Reports on every scroll change whether the scroll offset has reached a registered anchor view,
 * so a caller can show or hide a list header. The anchor's offset is measured lazily on a scroll
 * after registration and then kept.
 */
package com.evtanix.android.weituo.rzrq.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.evtanix.android.component.listview.ListNestedScrollView

/**
 * 自定义嵌套滚动收起和展开的滚动控件
 * */
class RzrqListNestedScrollView : ListNestedScrollView {

    private var anchorView: ViewGroup? = null
    /**
     * The anchor's top relative to this scroll view, where 0 means not yet measured, so an anchor
     * that really sits at 0 is measured again on every scroll.
     */
    private var anchorTop: Int = 0
    private var headerListener: HeaderVisibilityListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (anchorTop == 0) {
            anchorTop = computeTopOffset(anchorView)
        }
        headerListener?.let {
            // True once scrolled to or past the anchor: an anchor at 120 inside a child at 40
            // gives anchorTop 160, so t = 160 shows the header.
            it.onShowListHeader(t >= anchorTop)
        }
    }

    interface HeaderVisibilityListener {
        // 展示是否展示头部
        fun onShowListHeader(isShow: Boolean)
    }

    fun setOnShowListHeaderListener(anchorView: ViewGroup, listener: HeaderVisibilityListener) {
        this.anchorView = anchorView
        this.headerListener = listener
    }

    /**
     * 递归的方式，获取当前view 距离最底部ScrollView的top距离
     * @param anchor
     */
    private fun computeTopOffset(anchor: ViewGroup?): Int {
        // Adds the top of the anchor and of each ancestor, walking up until it reaches the direct
        // child of this view.
        var top = 0
        var viewParent: ViewGroup
        if (anchorView != null) {
            top += anchor!!.top
            if (anchor.parent !is RzrqListNestedScrollView) {
                viewParent = anchor.parent as ViewGroup
                top += computeTopOffset(viewParent)
            }
        }
        return top
    }
}
