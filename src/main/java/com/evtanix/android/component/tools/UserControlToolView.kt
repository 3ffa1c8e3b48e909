/*
 * Builds a debug panel that lists user-control switches from the UserControlManager and lets each
 * one be toggled and have its plan, errcode and qslist text edited in place. onFinishInflate looks
 * up the views, then init wires the debug-mode switch, the key search box, the reset button and a
 * RecyclerView whose KeyAdapter reads and writes SwitchHandler objects. The view and its adapter
 * share one TreeMap of displayed entries: filtering rewrites that map, and every row's editing
 * controls are enabled only while DebugModeConfig reports debug mode. Edits go back through
 * updateSwitchData into the manager's switch map.
 */
package com.evtanix.android.component.tools

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.android.view.HXSwitchButtonNew
import java.util.TreeMap
import unnamed.AppNetOperationManager
import unnamed.DebugModeConfig
import unnamed.ResourceUtil
import unnamed.SwitchHandler
import unnamed.ToastUtils
import unnamed.UiThreadHelper2
import unnamed.UserControlManager
import unnamed.VersionInfo

/**
 * The two-argument constructor requires a non-null AttributeSet, so this view is meant to be
 * created from XML, and its child views exist only after inflation finishes.
 */
class UserControlToolView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    private lateinit var mBaseInfoTextView: TextView
    private lateinit var mDebugSwitch: HXSwitchButtonNew
    private lateinit var mSearchEdit: EditText
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mResetButton: Button

    /**
     * Map from getSwitchHandlers; updateSwitchData writes every edited handler back into it under
     * its key.
     */
    private lateinit var mSwitchMap: MutableMap<String, SwitchHandler>

    /**
     * Sorted source map from getSortSwitchHandlers; the search filter always starts from this full
     * set, so clearing the search restores every entry.
     */
    private lateinit var mSwitchMapTemp: MutableMap<String, SwitchHandler>
    /**
     * Passed by reference to KeyAdapter as its data, so clearing or refilling this TreeMap also
     * changes what the adapter counts and looks up; the TreeMap keeps keys in natural String
     * order.
     */
    private var mDisplayMap: MutableMap<String, SwitchHandler> = TreeMap()


    /**
     * findViewById must run before initTheme and init, because both use the lateinit view fields
     * and would throw if those were still unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        mBaseInfoTextView = findViewById(R.id.base_info)
        mDebugSwitch = findViewById(R.id.debug_switch)
        mRecyclerView = findViewById(R.id.key_recycleView)
        mResetButton = findViewById(R.id.reset_button)
        mSearchEdit = findViewById(R.id.et_key)
        initTheme()
        init()
    }

    /**
     * Colors come through ResourceUtil for skinned colors, while the button's text uses the plain
     * white resource.
     */
    fun initTheme() {
        val textColor = ResourceUtil.getColor(context, R.color.skin_content_text)
        findViewById<TextView>(R.id.debug_title_text).setTextColor(textColor)
        mBaseInfoTextView.setTextColor(textColor)
        mResetButton.setBackgroundColor(ResourceUtil.getColor(context, R.color.skin_4d2b7ede))
        mResetButton.setTextColor(context.resources.getColor(R.color.white))

    }

    /**
     * Reads the current debug flag first so the switch opens in the stored state, then builds the
     * adapter and listeners around one UserControlManager instance.
     */
    fun init() {
        mDebugSwitch.setCheckStatus(DebugModeConfig.isDebugMode())

        val manager: UserControlManager = AppNetOperationManager.getInstance().getUserControlManager()
        // Rows bind their controls as enabled or disabled from the debug flag, so the list is
        // rebound after each toggle; turning debug mode off also asks the manager to reset its
        // switches.
        mDebugSwitch.setOnChangedListener { hxsbn, isChecked ->
            DebugModeConfig.setDebugMode(isChecked)
            notifyDataSetChanged()
            if (!isChecked) {
                manager.resetSwitches()
            }
        }

        // The info string is a format pattern filled with the version name and the manager's user
        // id.
        val baseString = context.resources.getString(R.string.usercontrol_info)
        mBaseInfoTextView.text =
            String.format(baseString, VersionInfo.getVersionName(), manager?.userId)
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mSwitchMap = manager.getSwitchHandlers()
        mSwitchMapTemp = manager.getSortSwitchHandlers()
        // Seeds the display map with every sorted entry before any search text exists.
        mDisplayMap.putAll(mSwitchMapTemp)
        mRecyclerView.adapter = KeyAdapter(context, mDisplayMap)
        mSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // 在文本改变之前调用

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 在文本改变时调用

            }

            // Runs on every edit of the search box and rebuilds the display map from
            // mSwitchMapTemp, so each pass filters the full set rather than the previous result.
            override fun afterTextChanged(s: Editable) {
                // 在文本改变之后调用
                mDisplayMap.clear()
                for (key in mSwitchMapTemp.keys) {
                    // Matches keys containing the typed text in all lower case or all upper case;
                    // typing "ab" shows keys containing "ab" or "AB" but not "Ab". Empty text
                    // matches every key, because every string contains the empty string.
                    if (key.contains(s.toString().lowercase()) ||
                        key.contains(s.toString().uppercase())
                    ) {
                        mSwitchMapTemp[key]?.let { mDisplayMap.put(key, it) }
                    }
                }
                (mRecyclerView.adapter as KeyAdapter).updateKeys((mDisplayMap))
                // The key list must be updated before the notify, so rows bind against the
                // filtered keys.
                notifyDataSetChanged()
            }
        })
        // The reset turns debug mode off, moves the switch to off and rebinds the rows before the
        // asynchronous refresh begins, so the rows are locked while it runs.
        mResetButton.setOnClickListener {
            if (manager != null) {
                DebugModeConfig.setDebugMode(false)
                notifyDataSetChanged()
                mDebugSwitch.setCheckStatus(false)

                // Disabling the button and switching its background marks the refresh as in
                // progress; both are restored only in onComplete.
                mResetButton.isEnabled = false
                mResetButton.setBackgroundColor(
                    ResourceUtil.getColor(
                        context,
                        R.color.skin_c93be5d1
                    )
                )
                // The completion callback is the only place the info text and list are redrawn
                // after the refresh, and it hands the UI work to UiThreadHelper2.post instead of
                // touching views directly.
                manager.refresh(object : UserControlManager.CompletionListener {
                    override fun onComplete() {
                        UiThreadHelper2.post(object : Runnable {
                            override fun run() {
                                mBaseInfoTextView.setText(
                                    String.format(
                                        context.resources.getString(R.string.usercontrol_info),
                                        VersionInfo.getVersionName(),
                                        manager.getUserId()
                                    )
                                )
                                // Calls reload before rebinding the rows, so the rebind reads the
                                // handlers as they stand after the reload; the info text uses the
                                // user id the manager reports after the refresh.
                                manager.reload()
                                notifyDataSetChanged()
                                mResetButton.isEnabled = true
                                mResetButton.setBackgroundColor(ResourceUtil.getColor(context, R.color.skin_4d2b7ede))
                                ToastUtils.makeText(
                                    context,
                                    context.resources.getString(R.string.debug_toast_reset_success),
                                    2000,
                                    0
                                ).show()

                            }
                        })
                    }
                })
            }
        }
        // The initial notify draws the rows once the adapter and all listeners are in place.
        notifyDataSetChanged()
    }

    /**
     * The safe call makes this a no-op when no adapter has been set on the RecyclerView yet.
     */
    fun notifyDataSetChanged() {
        val adapter = mRecyclerView.adapter
        adapter?.notifyDataSetChanged()
    }

    /**
     * An inner class, so its rows can read the outer view's fields and write edits into
     * mSwitchMap.
     */
    inner class KeyAdapter(context: Context, switchDatas: Map<String, SwitchHandler>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val mContext: Context = context
        /**
         * This is the same map object that was passed in, not a copy, so in this view it tracks
         * mDisplayMap as filtering changes it.
         */
        private val mSwitchDatas: Map<String, SwitchHandler> = switchDatas
        /**
         * Snapshot of the key order at construction; it is replaced only through updateKeys and
         * gives the key at each position.
         */
        private var mKeys: MutableList<String> = switchDatas.keys.toMutableList()


        /**
         * Copies the given keys into a new list; it does not notify, so callers must trigger the
         * rebind.
         */
        fun updateKeys(switchdatas: Map<String, SwitchHandler>) {
            mKeys = switchdatas.keys.toMutableList()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.item_user_control_switch, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * Row count is the size of the shared data map.
         */
        override fun getItemCount(): Int {
            return mSwitchDatas.size
        }

        /**
         * Binding resets every control of the row from the current SwitchHandler, because a
         * recycled holder still shows the values of its previous key.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                // Position indexes mKeys, and the handler is then looked up by key; a key with no
                // handler leaves the row's controls as they were.
                val key = mKeys[position]

                holder.keyTv.setText(key)

                val switchHandler = mSwitchDatas[key]
                if (switchHandler != null) {
                    // Editing is allowed only in debug mode; the same flag enables the switch and
                    // all three text fields.
                    val enabled = DebugModeConfig.isDebugMode()
                    holder.keySwitch.setCheckStatus(switchHandler.isOn)
                    holder.keySwitch.isEnabled = enabled
                    // Toggling writes 1 or 0 as the status and passes null for every text field,
                    // so only the status changes.
                    holder.keySwitch.setOnChangedListener { hxsbn, isChecked ->
                        updateSwitchData(if (isChecked) 1 else 0, null, null, null, key)
                    }
                    // Watchers from the previous bind are removed before setText, otherwise
                    // filling the fields would fire them and write this row's text into the
                    // previous row's handler, or write the loaded values back as edits.
                    holder.qslistWatcher?.let { holder.qslistEdit.removeTextChangedListener(it) }
                    holder.planWatcher?.let { holder.planEdit.removeTextChangedListener(it) }
                    holder.errcodeWatcher?.let { holder.errcodeEdit.removeTextChangedListener(it) }
                    val qslist = switchHandler.qslist
                    // A null qslist passes null to setText, and the cursor is then left where it
                    // is. Each non-null value puts the cursor at the end of its text.
                    holder.qslistEdit.setText(qslist?.joinToString(","))
                    val joinToString = qslist?.joinToString(",")
                    if (joinToString != null) {
                        holder.qslistEdit.setSelection(joinToString.length)
                    }
                    holder.planEdit.setText(switchHandler.plan)
                    val plan = switchHandler.plan
                    if (plan != null) {
                        holder.planEdit.setSelection(plan.length)
                    }
                    holder.errcodeEdit.setText(switchHandler.errcode)
                    val errcode = switchHandler.errcode
                    if (errcode != null) {
                        holder.errcodeEdit.setSelection(errcode.length)
                    }
                    // Each watcher captures this bind's key, so edits always go to the handler of
                    // the row as bound now; status -1 with null for the other fields means only
                    // the field being edited changes.
                    val planWatcher = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // 在文本改变之前调用
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // 在文本改变时调用
                            updateSwitchData(-1, s.toString(), null, null, key)
                        }

                        override fun afterTextChanged(s: Editable) {
                            // 在文本改变之后调用
                        }
                    }
                    // The new watcher is stored on the holder so the next bind can detach it.
                    holder.planWatcher = planWatcher
                    holder.planEdit.addTextChangedListener(planWatcher)
                    val errcodeWatcher = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // 在文本改变之前调用
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // 在文本改变时调用
                            updateSwitchData(-1, null, s.toString(), null, key)
                        }

                        override fun afterTextChanged(s: Editable) {
                            // 在文本改变之后调用
                        }
                    }
                    holder.errcodeWatcher = errcodeWatcher
                    holder.errcodeEdit.addTextChangedListener(errcodeWatcher)
                    // The qslist text is split on commas on every keystroke: "a,b" becomes ["a",
                    // "b"], and an empty field becomes an array holding one empty string, not an
                    // empty array.
                    val qslistWatcher = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // 在文本改变之前调用
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // 在文本改变时调用
                            updateSwitchData(
                                -1, null, null, s.toString().split(",").toTypedArray(), key
                            )
                        }

                        override fun afterTextChanged(s: Editable) {
                            // 在文本改变之后调用
                        }
                    }
                    holder.qslistWatcher = qslistWatcher
                    holder.qslistEdit.addTextChangedListener(qslistWatcher)
                    // The text fields are enabled after the watchers are attached; disabling a
                    // field stops typing but does not detach its watcher.
                    holder.planEdit.isEnabled = enabled
                    holder.errcodeEdit.isEnabled = enabled
                    holder.qslistEdit.isEnabled = enabled
                    holder.qslistEdit.setBackgroundResource(
                        ResourceUtil.getDrawableRes(
                            mContext,
                            R.drawable.shape_solid_black_cornor_8dp
                        )
                    )
                    holder.planEdit.setBackgroundResource(
                        ResourceUtil.getDrawableRes(
                            mContext,
                            R.drawable.shape_solid_black_cornor_8dp
                        )
                    )
                    holder.errcodeEdit.setBackgroundResource(
                        ResourceUtil.getDrawableRes(
                            mContext,
                            R.drawable.shape_solid_black_cornor_8dp
                        )
                    )
                    holder.itemView.setBackgroundColor(
                        ResourceUtil.getColor(
                            mContext,
                            R.color.skin_bebebe
                        )
                    )


                }
            }
        }

        /**
         * Applies only the fields the caller supplied: status -1 means keep the status, and a null
         * plan, errcode or qslist means keep that field. The handler is changed in place, then
         * stored into mSwitchMap under the same key.
         */
        fun updateSwitchData(
            status: Int,
            plan: String?,
            errcode: String?,
            qslist: Array<String>?,
            keyString: String
        ) {
            val switchHandler = mSwitchDatas[keyString]
            // Example: the switch sends (1, null, null, null, key), which sets only the status;
            // the plan watcher sends (-1, "x", null, null, key), which sets only the plan.
            if (status != -1) {
                if (switchHandler != null) {
                    switchHandler.status = status
                }
            }
            if (plan != null) {
                if (switchHandler != null) {
                    switchHandler.plan = plan
                }
            }
            if (errcode != null) {
                if (switchHandler != null) {
                    switchHandler.errcode = errcode
                }
            }
            if (qslist != null) {
                if (switchHandler != null) {
                    switchHandler.qslist = qslist
                }
            }

            // A key with no handler in the shared map is ignored and nothing is written to
            // mSwitchMap.
            if (switchHandler != null) {
                mSwitchMap.put(keyString, switchHandler)
            }
        }

        /**
         * Looks up the row's views once and applies the skin text color, so binding only sets
         * values, listeners and enabled state.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private lateinit var mKeyTv: TextView
            private lateinit var mKeySwitch: HXSwitchButtonNew
            private lateinit var mSwitchTip: TextView
            private lateinit var mQslistTip: TextView
            private lateinit var mPlanTip: TextView
            private lateinit var mErrcodeTip: TextView

            private lateinit var mQslistEdit: EditText
            private lateinit var mPlanEdit: EditText
            private lateinit var mErrcodeEdit: EditText

            /**
             * These hold the watchers attached at the last bind, or null before the first bind, so
             * onBindViewHolder can remove exactly those before adding new ones.
             */
            var qslistWatcher: TextWatcher? = null
            var planWatcher: TextWatcher? = null
            var errcodeWatcher: TextWatcher? = null

            /**
             * Reads mContext from the enclosing adapter, which this inner class can reach.
             */
            init {
                mKeyTv =
                    itemView.findViewById(R.id.key_tv)
                mKeySwitch = itemView.findViewById(R.id.key_switch)
                mSwitchTip = itemView.findViewById(R.id.switch_tip)
                mQslistTip = itemView.findViewById(R.id.qslist_tip)
                mPlanTip = itemView.findViewById(R.id.plan_tip)
                mErrcodeTip = itemView.findViewById(R.id.errcode_tip)
                mQslistEdit = itemView.findViewById(R.id.et_qslist)
                mPlanEdit = itemView.findViewById(R.id.et_plan)
                mErrcodeEdit = itemView.findViewById(R.id.et_errcode)

                val textColor = ResourceUtil.getColor(mContext, R.color.skin_content_text)
                mKeyTv.setTextColor(textColor)
                mSwitchTip.setTextColor(textColor)
                mQslistTip.setTextColor(textColor)
                mQslistEdit.setTextColor(textColor)
                mPlanTip.setTextColor(textColor)
                mPlanEdit.setTextColor(textColor)
                mErrcodeTip.setTextColor(textColor)
                mErrcodeEdit.setTextColor(textColor)
            }

            /**
             * Read-only accessors expose the views the adapter needs while the backing fields stay
             * private.
             */
            val keyTv: TextView
                get() = mKeyTv

            val keySwitch: HXSwitchButtonNew
                get() = mKeySwitch

            val qslistEdit: EditText
                get() = mQslistEdit

            val planEdit: EditText
                get() = mPlanEdit

            val errcodeEdit: EditText
                get() = mErrcodeEdit

        }
    }

}
