/*
 * Shows app search results while text changes: the TextWatcher from getTextChange debounces edits
 * by posting one shared SearchTask on this view's message queue. Each run of the task refills the
 * shared results list, switches between the list and the hint text, and refreshes the adapter.
 * SearchAdapter and VH read that same list and the task's current query, which is used for
 * highlighting. Row clicks call itemClick at once, then after a short delay record an event and
 * open the entry. onFinishInflate must run before any task runs, because it binds the lateinit
 * list and hint views.
 */
package com.evtanix.android.component.firstpage.entry.search

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.loader.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.evtanix.android.component.firstpage.entry.adapter.EntryUtils
import com.evtanix.android.multiplesearch.MultipleSearchAppPresenter
import com.evtanix.android.theme.ThemeManager
import unnamed.ImageUrls
import unnamed.SearchResult
import unnamed.ResourceUtil
import unnamed.Statistics

class AppSearchPage : FrameLayout {
    /**
     * Debounce window: each edit or editor action cancels the pending task and posts it again this
     * many milliseconds later, so only the last change within 500 ms leads to a search.
     */
    private val delayMillis = 500L

    private val adapter = SearchAdapter()

    /**
     * Shared by the task, the adapter and touch dispatch, and changed in place so the adapter
     * always reads the current contents.
     */
    private val results = mutableListOf<SearchResult.SearchItem>()

    private lateinit var mList: RecyclerView

    private lateinit var mHint: TextView

    /**
     * A single task object is reused, and its query is overwritten before each posting, so a
     * pending run searches the most recent text.
     */
    private val searchTask = SearchTask()

    var itemClick: ((View) -> Unit)? = null

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Blank text (empty or whitespace only) is not searched; onCancel resets the page
            // instead.
            if (s.isNotBlank()) {
                searchTask.query = s.toString()
                // Removing before posting keeps at most one run pending, e.g. three letters typed
                // within 500 ms give a single search for the whole string.
                removeCallbacks(searchTask)
                postDelayed(searchTask, delayMillis)
            } else {
                onCancel()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    inner class SearchTask : Runnable {

        var query: String = ""

        override fun run() {
            run {
                val result = MultipleSearchAppPresenter.searchApps(query)
                // Clearing first means an empty result leaves no old rows behind.
                results.clear()
                if (result.isNotEmpty()) {
                    results.addAll(result)
                    mList.visibility = VISIBLE
                    mHint.visibility = GONE
                } else {
                    mList.visibility = GONE
                    mHint.visibility = VISIBLE

                    mHint.setTextColor(ThemeManager.getColor(context, R.color.dmh_color))
                    // An empty query, as set by onCancel, shows the tips text; a non-empty query
                    // that found nothing shows the no-result text.
                    mHint.setText(if (query.isNotEmpty()) R.string.green_pool_no_result else R.string.green_pool_search_tips)
                }
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Returns true for every action code, so all editor actions are reported as handled.
     */
    val editAction: (TextView, Int, KeyEvent) -> Boolean = { _, i, _ ->
        // Editor action 7 restarts the delayed search
        if (i == 7) {
            removeCallbacks(searchTask)
            postDelayed(searchTask, delayMillis)
        }
        true
    }

    var pageTouch: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        mList = findViewById(R.id.show_list)
        mHint = findViewById(R.id.search_hint)

        mList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mList.adapter = adapter

        // Only the hint is visible until a search returns results.
        mHint.visibility = VISIBLE
        mList.visibility = GONE

        mHint.setTextColor(ThemeManager.getColor(context, R.color.dcb_color))

        applyTheme()
    }

    private fun applyTheme() {
        setBackgroundColor(ThemeManager.getColor(context, R.color.dkeh_bg_2_1))
        mHint.setTextColor(ThemeManager.getColor(context, R.color.dmh_color))
    }

    fun getTextChange(): TextWatcher {
        return textWatcher
    }

    /**
     * Cancels any pending search and posts the task with an empty query, so the search runs on an
     * empty string; if that returns nothing the list hides and the tips show.
     */
    fun onCancel() {
        removeCallbacks(searchTask)
        searchTask.query = ""
        post(searchTask)
        adapter.notifyDataSetChanged()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // pageTouch fires on every dispatched touch while results exist; the event is still passed
        // on normally.
        if (results.isNotEmpty()) {
            pageTouch?.invoke()
        }
        return super.dispatchTouchEvent(ev)
    }

    inner class SearchAdapter : RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return inflateHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            bindHolder(holder, position)
        }

        override fun getItemCount(): Int {
            return results.size
        }

        fun inflateHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(context).inflate(2131492922, parent, false)
            return VH(view)
        }

        fun bindHolder(holder: VH, position: Int) {
            // Highlighting uses the query last assigned to the task, which can be newer than the
            // query that produced these rows while an edit is pending.
            holder.bindItem(results[position], searchTask.query, position)
        }

    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon = itemView.findViewById<SimpleDraweeView>(R.id.icon)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val divider = itemView.findViewById<View>(R.id.divider)

        fun bindItem(node: SearchResult.SearchItem, search: String, position: Int) {

            // Rebuilt on every bind: the default icon serves as both placeholder and failure
            // image, all stretched with FIT_XY.
            val errorDrawable = context.resources.getDrawable(R.drawable.com_icon_default)
            val hierarchy = GenericDraweeHierarchyBuilder(context.resources)
                .setPlaceholderImage(errorDrawable)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setFailureImage(errorDrawable)
                .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build()

            icon.hierarchy = hierarchy

            icon.setImageURI(ImageUrls.toFullUrl(node.icon))

            val name = node.name

            // Case-sensitive and first match only: for name "Music Player" and search "Play",
            // start is 6 and the span covers 6 to 10; an empty search matches at 0 with a
            // zero-length span.
            val start = name.indexOf(search)

            title.setTextColor(ThemeManager.getColor(context, R.color.dcb_color))

            // A negative start means no match, so the plain name is shown.
            if (start >= 0) {
                val span = SpannableString(name)

                val colorSpan = ForegroundColorSpan(ThemeManager.getColor(context, R.color.dgt_color))
                span.setSpan(
                    colorSpan,
                    start,
                    start + search.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                title.text = span
            } else {
                title.text = name
            }

            itemView.setBackgroundColor(ThemeManager.getColor(context, R.color.dna_bg_1))

            // itemClick runs at once, and the 200 ms delay postpones the event and the navigation;
            // the log string uses the one-based row, e.g. position 0 gives ".r1c1".
            itemView.setOnClickListener {
                itemClick?.invoke(it)
                postDelayed({
                    Statistics.onEvent("remark_" + search)
                    val log = "sousuo.flog" + node.key + ".r" + (position + 1) + "c1"
                    EntryUtils.openEntry(
                        EntryUtils.toEntry(node, false),
                        context,
                        log,
                        true
                    )
                }, 200)
            }

            divider.run {
                // Every row except the last gets a colored divider; the last gets color 0, which
                // is transparent.
                if (position < adapter.itemCount - 1) {
                    setBackgroundColor(ResourceUtil.getColor(context, R.color.dpl_color))
                } else {
                    setBackgroundColor(0)
                }
            }
        }

    }
}
