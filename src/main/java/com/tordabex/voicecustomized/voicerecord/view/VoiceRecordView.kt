/*
 * A custom RelativeLayout that records voice samples for a training flow. It shows the current
 * training text, asks for microphone permission, starts and stops a shared VoiceCollector while
 * animating a waveform, and shows progress toward 20 samples. Clicks and collector callbacks pass
 * an integer status into changeStatusAndUpdateView, which updates the widgets and, for status 2,
 * starts recording. A VoiceRecordPresenter, created in onFinishInflate, supplies texts, counts and
 * next steps, and calls back through the contract methods. Until onShow runs, the recorder and
 * activity stay null, so every recording call does nothing.
 */
package com.tordabex.voicecustomized.voicerecord.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.tordabex.WaverView
import com.tordabex.voicecustomized.VoiceCustomizedActivity
import com.evtanix.plat.android.HexinApplication
import unnamed.AppToast
import unnamed.CommonDialog
import unnamed.DialogFactory
import unnamed.EventTracker
import unnamed.PermissionRequester
import unnamed.PermissionUtils
import unnamed.R
import unnamed.ThemeManager
import unnamed.ThreadUtils
import unnamed.TrainText
import unnamed.VoiceCollectListener
import unnamed.VoiceCollector
import unnamed.VoiceRecordContract
import unnamed.VoiceRecordPresenter

class VoiceRecordView : RelativeLayout, View.OnClickListener, VoiceCollectListener, VoiceRecordContract.View {

    /**
     * Lazy, so findViewById runs on first use rather than at construction. initListeners in
     * onFinishInflate is that first use, once the children exist. The rotation runs from 0 to
     * -360, one counterclockwise turn.
     */
    private val mLoadingAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivLoading), "rotation", 0f, -360f)
    }
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

    }
    /**
     * Assigned only in onFinishInflate, so any click or contract callback before inflation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecordPresenter: VoiceRecordPresenter
    /**
     * Shared collector bound in onShow; every use goes through a safe call because it is null
     * before that.
     */
    private var recorder: VoiceCollector? = null
    /**
     * Kept so that closeActivity can see a dialog already showing and not open a second one.
     */
    private var mDialog: CommonDialog? =null
    private var activity:VoiceCustomizedActivity?=null
    /**
     * Only cancels the collector's capture; nothing is detached from the layout.
     */
    fun removeView(){
        this.recorder?.cancel()
    }
    private var trainText: TrainText? = null
    /**
     * Status codes: 1 ready, 2 recording, 3 sample under test, 4 test failed, 5 all samples done,
     * 6 ready for the next text.
     */
    private var recordStatus = RECORD_STATUS_READY


    /**
     * Listeners and theme look up children, which exist only after inflation, so both run here,
     * before the presenter is built.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initListeners()
        applyTheme()
        mRecordPresenter = VoiceRecordPresenter(this)
    }

    private fun initListeners() {
        with(mLoadingAnim) {
            // One turn takes 1200 ms and repeats until hideLoadingView cancels it; with INFINITE
            // repeats, onAnimationEnd never fires on its own.
            setDuration(1200)
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            // Spinner visibility follows the animation: shown on start, hidden on cancel.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
                }
            })
        }

        findViewById<TextView>(R.id.tvRecordStatus).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStartRecord).setOnClickListener(this)
    }

    /**
     * Reads colors and drawables again from ThemeManager; onForeground calls it again so a theme
     * change made while in the background takes effect.
     */
    private fun applyTheme() {
        setBackgroundColor(ThemeManager.getColor(context, R.color.transformPageDialogWindowBgColor))
        with(findViewById<ProgressBar>(R.id.pgbRecordProgress)) {
            // The max of 20 matches the sample target checked in onCollectSucceed and the "/20"
            // label in updateProgressBar.
            max = 20
        }
        with(findViewById<ProgressBar>(R.id.pgbRecordProgress)) {
            progressDrawable = resources.getDrawable(ThemeManager.getDrawableRes(context, R.drawable.voice_record_progress_bg))
        }
        with(findViewById<TextView>(R.id.tvRecordProgress)) {
            setTextColor(ThemeManager.getColor(context, R.color.control_normal))
        }
        with(findViewById<TextView>(R.id.tvRecordTips)) {
            setTextColor(ThemeManager.getColor(context, R.color.control_normal))
        }
        with(findViewById<TextView>(R.id.tvRecordProgress)) {
            setTextColor(ThemeManager.getColor(context, R.color.control_normal))
        }
        with(findViewById<TextView>(R.id.tvRecordText)) {
            setTextColor(ThemeManager.getColor(context, R.color.training_record_txt_color))
        }
    }

    fun onForeground() {
        applyTheme()
    }
    /**
     * "finishCreate" starts the presenter from the beginning and "recording" resumes it; any other
     * status only binds the activity and collector. The listener is set on the shared collector so
     * its callbacks reach this view.
     */
    fun onShow(activity:VoiceCustomizedActivity,status:String) {
        this.activity = activity
        this.recorder = VoiceCollector.getInstance(HexinApplication.getHxApplication())
        recorder?.setListener(this)
        when(status) {
            "finishCreate" -> mRecordPresenter.start()
            "recording" -> mRecordPresenter.resumeRecording()
        }

    }
    //handles clicks on the record status text and the start record button
    override fun onClick(v: View?) {
        val textView = findViewById<TextView>(R.id.tvRecordStatus)
        // Compared by identity against the child views found by id.
        if(v==textView){
            when(recordStatus){
                // Once all samples are done, a tap on the status text asks the presenter for the
                // next step.
                RECORD_STATUS_FINISH -> {
                    trackEvent("madeclick")
                    mRecordPresenter.next()
                }
                // While recording, a tap stops capture and moves to status 3. A later onError sets
                // status 4; onCollectSucceed either finishes at 20 samples or calls
                // presenter.next().
                2 -> {
                    trackEvent("finish.${mRecordPresenter.getRecordedCount()}")
                    stopRecording()
                    changeStatusAndUpdateView(3)
                }
            }
        }else if(v ==  findViewById(R.id.ivStartRecord)){
            when(recordStatus){
                // A retry after a failed test is logged as "restart" with the text id as remark;
                // any other status is logged as "startclick". Every status goes on to the
                // permission check.
                4 ->{
                    EventTracker.setRemark("remark_${trainText?.getId()}")
                    trackEvent("restart.${mRecordPresenter.getRecordedCount()}")
                }
                else -> trackEvent("startclick.${mRecordPresenter.getRecordedCount()}")
            }
            //requestion permission ,start record
            requestPermissionAndRecord()
        }
    }
    //change the record status, and update the view
    //(2: recording, 3: recording being tested, 4: test failed)
    override fun changeStatusAndUpdateView(recordStatus: Int) {
        // Stored before the when so that code run from here, and later clicks, see the new status.
        this.recordStatus = recordStatus
        when(this.recordStatus){
            // Ready and next-text share one layout: start button and tip shown, waveform and
            // status text hidden.
            RECORD_STATUS_READY ,RECORD_STATUS_VOICE_NEXT-> {
               with(findViewById<ImageView>(R.id.ivStartRecord)){
                  visibility = View.VISIBLE
               }
               with(findViewById<TextView>(R.id.tvRecordTips)){
                   visibility = View.VISIBLE
                   text = context.getString(R.string.voice_record_start)
               }
               with(findViewById<WaverView>(R.id.waverView)){
                   visibility = View.GONE
               }
               with(findViewById<TextView>(R.id.tvRecordStatus)){
                   visibility = View.GONE
               }
            }
            // The only status that does more than update the UI: it starts the collector.
            2 -> {
                startRecording()
            }
            // Only relabels the status text; the rest of the layout, including the waveform's
            // visibility, stays as startRecording left it.
            3 -> {
                val tvRecordStatus = findViewById<TextView>(R.id.tvRecordStatus)
                tvRecordStatus.text = context.getString(R.string.voice_record_finish)
                trackEvent("test.${mRecordPresenter.getRecordedCount()}")
            }
            // Same layout as ready, but the tip shows the failure message so the user can record
            // again.
            4 -> {
                with(findViewById<ImageView>(R.id.ivStartRecord)){
                    visibility = View.VISIBLE
                }
                with(findViewById<TextView>(R.id.tvRecordTips)){
                    visibility = View.VISIBLE
                    text = context.getString(R.string.voice_record_fail)
                }
                with(findViewById<WaverView>(R.id.waverView)){
                    visibility = View.GONE
                }
                with(findViewById<TextView>(R.id.tvRecordStatus)){
                    visibility = View.GONE
                }
                trackEvent("testfalse.${mRecordPresenter.getRecordedCount()}")

            }
            // The status text keeps the visibility it had while recording and now offers the next
            // step; a tap on it reaches presenter.next() through onClick.
            RECORD_STATUS_FINISH -> {
               activity?.setActionButtonVisibility(View.GONE)
               findViewById<WaverView>(R.id.waverView).apply {
                   visibility = View.GONE
               }
               findViewById<TextView>(R.id.tvRecordStatus).apply {
                   text = context.getString(R.string.voice_record_finish_next)
               }
                trackEvent("copyfinish")
            }
        }
    }
    //start record; start waver view animation
    private fun startRecording() {
        // Cancelling first drops any capture still open, so a retry always begins a new one.
        recorder?.cancel()
        recorder?.startRecord()
        with(findViewById<ImageView>(R.id.ivStartRecord)){
            visibility = View.GONE
        }
        with(findViewById<TextView>(R.id.tvRecordStatus)){
            visibility = View.VISIBLE
            text = context.getString(R.string.voice_record_finish_repeat)
        }
        findViewById<WaverView>(R.id.waverView).apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvRecordTips).apply {
            visibility = View.GONE
        }
        // The waveform is given the collector to draw from; it is null if onShow has not run.
        findViewById<WaverView>(R.id.waverView).startAnimation(recorder)
        findViewById<WaverView>(R.id.waverView).stretchAnimation()
        trackEvent("recording")
    }
    //stop record; waver view remove runnable; waver view stop animation
    private fun stopRecording() {
        // Exceptions from the waveform teardown or finishRecord are printed and swallowed, so
        // onClick still moves to status 3.
        try {
            // The posted waverAction is removed before the reference is cleared, so no queued
            // frame runs after the stop.
            findViewById<WaverView>(R.id.waverView).removeCallbacks(findViewById<WaverView>(R.id.waverView).waverAction)
            findViewById<WaverView>(R.id.waverView).waverAction = null
            findViewById<WaverView>(R.id.waverView).stopAnimation()
            recorder?.finishRecord(trainText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //start of speech
    override fun onStartOfSpeech() {
    }

    override fun onEndOfSpeech() {
    }
    //voice sample collected successfully
    override fun onCollectSucceed(){
        // sampleTaken runs first so the count includes this sample: 19 becomes 20, which gives
        // status 5 and the preview toast; at any other count the event logs the new count and the
        // presenter moves on.
        mRecordPresenter.sampleTaken()
        if (mRecordPresenter.getRecordedCount() == 20){
            changeStatusAndUpdateView(RECORD_STATUS_FINISH)
            showToast(R.string.voice_record_go_preview)
        }else{
            trackEvent("testok.${mRecordPresenter.getRecordedCount()}")
            mRecordPresenter.next()
        }
    }
    //collecting failed; the view is updated on the UI thread
    override fun onError(errorCode: Int, errorDesciprition: String?){
        // The toast comes before status 4, which brings back the start button and the failure tip
        // for a retry.
        ThreadUtils.runOnUiThread(Runnable{
            showToast(R.string.voice_record_unconsistency)
            changeStatusAndUpdateView(4)
        })
    }
    
    /**
     * Returns at once if the confirmation dialog is already showing; otherwise it builds a new
     * dialog through DialogFactory and wires its two buttons.
     */
    fun closeActivity(activity: Activity) {
        if(mDialog != null &&mDialog!!.isShowing){
            return
        }
        mDialog = DialogFactory.createDialog(context,2,
                resources.getString(R.string.voice_record_prompt),
                resources.getString(R.string.voice_record_close_confirm),
                resources.getString(R.string.confirm),
                resources.getString(R.string.voice_record_close_cancel))
        mDialog?.let { myDialog ->
            val confirm = myDialog.findViewById<View>(R.id.ok_btn) as Button
            val cancle = myDialog.findViewById<View>(R.id.cancle_btn) as Button
            cancle.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    trackEvent("qx.${mRecordPresenter.getRecordedCount()}")
                    mDialog!!.dismiss()
                }

            })
            confirm.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    trackEvent("close.${mRecordPresenter.getRecordedCount()}")
                    // The activity is finished before removeView cancels the collector; this
                    // handler does not dismiss the dialog.
                    activity.finish()
                    removeView()
                }
            })
            myDialog.show()
        }
    }

    /**
     * Kept so stopRecording can pass it to finishRecord and event remarks can carry its id; null
     * clears the shown text.
     */
    override fun setCurTrainText(text: TrainText?) {
        this.trainText = text
        with(findViewById<TextView>(R.id.tvRecordText)){
            this.text = text?.getText()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateProgressBar(progress: Int) {
        with(findViewById<ProgressBar>(R.id.pgbRecordProgress)){
            setProgress(progress)
        }
        with(findViewById<TextView>(R.id.tvRecordProgress)){
            text = "$progress/20"
        }
    }

    override fun goToRecordFinishPage() {
      activity?.setPageStatus("training")
    }
    /**
     * Changing text is allowed when ready, failed or at the next text, and refused with a toast
     * while recording or testing; status 5 does nothing. For status 4 with 3 recorded, the event
     * is "yuyinzhushou_voicecopy.testfalse.change.3".
     */
    fun changeTrainText() {
        when(recordStatus){
            RECORD_STATUS_READY -> {
                val changePageEvent = "yuyinzhushou_voicecopy.change.${mRecordPresenter.getRecordedCount()}"
                EventTracker.setRemark("remark_${trainText?.getId()}")
                EventTracker.sendClickEvent(changePageEvent, null, false)
                mRecordPresenter.changeText()
            }
            2 -> {
                trackChangeEvent("recording")
                showToast(R.string.voice_record_start_change_fail)
            }
            3 ->  {
                trackChangeEvent("test")
                showToast(R.string.voice_record_finish_change_fail)

            }
            4 -> {
                trackChangeEvent("testfalse")
                mRecordPresenter.changeText()
            }
            RECORD_STATUS_VOICE_NEXT -> {
                trackChangeEvent("testok")
                mRecordPresenter.changeText()
            }
        }
    }

    /**
     * Path the presenter takes when permission is missing: it shows a toast, then closes the
     * activity.
     */
    override fun goBackAndShowToast() {
        showToast(R.string.voice_record_permission)
        activity?.finish()
    }

    override fun showToast(resourceId: Int) {
        AppToast.makeText(getAppContext(), resources.getString(resourceId), 2000).show()
    }

    override fun showLoadingView() {
        // The isRunning checks keep repeated calls from restarting or cancelling twice; cancel
        // fires onAnimationCancel, which hides the spinner.
        if (!mLoadingAnim.isRunning) {
            mLoadingAnim.start()
        }
    }

    override fun hideLoadingView() {
        if (mLoadingAnim.isRunning) {
            mLoadingAnim.cancel()
        }
    }
    private fun getAppContext(): HexinApplication = HexinApplication.getHxApplication()
    /**
     * Adds the fixed prefix, e.g. "finish.7" becomes "yuyinzhushou_voicecopy.finish.7".
     */
    private fun trackEvent(evnet:String){
        val event = "yuyinzhushou_voicecopy.$evnet"
        EventTracker.sendClickEvent(event, null, false)
    }
    private fun trackChangeEvent(event:String){
        // POINT joins the status word and "change", and the current recorded count is appended.
        val trackEvnet = "yuyinzhushou_voicecopy.$event${POINT}change.${mRecordPresenter.getRecordedCount()}"
        EventTracker.setRemark("remark_${trainText?.getId()}")
        EventTracker.sendClickEvent(trackEvnet, null, false)
    }
    /**
     * Only statuses 1, 5 and 6 have names here; 2, 3 and 4 appear as literals in the code.
     */
    companion object {
        internal const val RECORD_STATUS_READY = 1
        internal const val POINT = "."
        internal const val RECORD_STATUS_VOICE_NEXT = 6
        internal const val RECORD_STATUS_FINISH = 5

    }
    //permission
    private fun requestPermissionAndRecord() {
        // Runtime permission requests apply only from API 23; below that, or when already granted,
        // recording starts at once. If the user grants it, status 2 starts recording; a denial
        // only shows a toast and leaves the status unchanged.
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasPermission(getAppContext(), "android.permission.RECORD_AUDIO")) {
            PermissionRequester.getInstance().request("android.permission.RECORD_AUDIO", object : PermissionRequester.Callback {
                override fun onPermissionRequestResult(isAllowed: Boolean, isNeverAsk: Boolean) {
                    if (isAllowed) {
                        changeStatusAndUpdateView(2)
                    } else {
                        showToast(R.string.reject_permission)
                    }
                }
            })
        } else {
            changeStatusAndUpdateView(2)
        }
    }
}
