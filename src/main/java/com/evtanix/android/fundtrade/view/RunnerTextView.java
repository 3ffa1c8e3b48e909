/*
 * Shows a numeric value as signed account text ("+x" or "-x") or as a rate ("(x%)"). It can
 * optionally animate a count from zero up to the value. The animation runs on a background thread
 * that posts each formatted frame to a main-looper Handler. Every setText call increments runId,
 * and both the thread loop and the handler compare against it, so frames from an older update stop
 * and are discarded. An optional listener receives start, per-step progress and finish callbacks,
 * which arrive on the worker thread rather than the UI thread.
 */
package com.evtanix.android.fundtrade.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.NumberFormatUtil;

/**
 * 自定义textview，可滚动
 */
@SuppressLint("HandlerLeak")
public class RunnerTextView extends TextView {

    /**
     * 账户类型
     */
    public static final String TYPE_ACCOUNT = "0";

    /**
     * 费率类型
     */
    public static final String TYPE_RATE = "1";

    /**
     * Chooses the formatting. On the non-animated path, a value other than the two constants
     * leaves the displayed text unchanged.
     */
    private String type = TYPE_ACCOUNT;

    /**
     * Cleared by removeCallbacksAndMessages to end any running loop. It is set back to true on
     * every animated setText.
     */
    private boolean running = true;

    /**
     * Identifies the current text update; frames from an older animation are ignored.
     */
    private volatile int runId = 0;
    /**
     * 滚动完毕时监听
     */
    private OnRunnerOverListener listener = null;
    
    public RunnerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RunnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunnerTextView(Context context) {
        super(context);
    }
    
    /**
     * @description 滚动完毕时监听
     * @param listener
     * @return void
     */
    public void setRunnerOverListener(OnRunnerOverListener listener){
        this.listener = listener;
    }
    
    /**
     * @param text
     * @param isAnimation 是否加载动画
     * @param type  类型（账户总值  TYPE_ACCOUNT /费率 TYPE_RATE ）
     * @return void
     */
    public void setText(String text,boolean isAnimation,String type){
        this.type = type;
        // The counter is bumped even when no animation is requested, so a count already in
        // progress exits its loop and its queued frames are ignored.
        runId++;
        if(isAnimation){
            running = true;
            startRun(text);
        }else{
            // For example, "12.5" becomes "+12.5" and "-3" stays "-3". For the rate type, "1.2"
            // becomes "(1.2%)".
            if(TYPE_ACCOUNT.equals(this.type)){
                if(text.startsWith("-")){
                    super.setText(text);
                }else{
                    super.setText("+"+text);
                }
            }else if(TYPE_RATE.equals(this.type)){
                super.setText("("+text+"%)");
            }
        }
    }
    
    /**
     * 开始滚动效果，显示指定的文本
     * @param text    目标值
     */
    private void startRun(String text){
        // Only text that parses as a number is animated. Anything else falls to the catch below
        // and is shown as given, with no formatting and no listener calls.
        try {
            Double doubleValue = Double.parseDouble(text);  //保证数字才执行效果
            
            // Zero is shown at once, without a thread or any listener callback, so onStart,
            // onProgress and onOver never fire for it.
            if (doubleValue == 0) {
                if(TYPE_ACCOUNT.equals(this.type)){
                    super.setText("+" + text);
                }else if(TYPE_RATE.equals(this.type)){
                    super.setText("(" + text+"%)");
                }
                
                return;
            }
            
            final Double value = doubleValue;
            final Double absValue = Math.abs(value);
            final double increment;
            // The step is 1/500 of the magnitude, with a floor of 0.001. For example, 1234.5 steps
            // by 2.469 over 500 steps. A value of 0.2 would step by 0.0004, so it is raised to
            // 0.001, giving about 200 steps.
            double incre = absValue / 500;
            if (incre < 0.001) {
                incre = 0.001;
            }
            increment = incre;
            final int steps = (int)(absValue / incre);           //执行的步数
            
            if(null != listener){
                listener.onStart();
            }
            
            // Captures this update's id so the loop can detect that a newer setText has replaced
            // it.
            final int id = runId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    double progress = 0;
                    int count = 0;
                    boolean over = false;
                    
                    while(running && id == runId && !over){
                        // Progress can pass absValue on its last addition. The following iteration
                        // then pins it to the exact target, calls onOver and still sends one final
                        // frame. count is clamped so onProgress never reports more than steps.
                        if (progress < absValue) {
                            progress += increment;
                            count++;
                            if(count >= steps ){
                                count = steps;
                            }
                            
                            // Reads the field into a local because removeCallbacksAndMessages may
                            // set it to null from the main thread between the check and the call.
                            final OnRunnerOverListener l = listener;
                            if(null != l){
                                l.onProgress(count,steps);
                            }
                        } else{
                            progress = absValue;
                            over = true;
                            
                            final OnRunnerOverListener l = listener;
                            if(null != l){
                                l.onOver();
                            }
                        }
                        try {
                            // A 1 ms pause per frame means a 500-step count posts roughly 500
                            // messages to the main thread.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        
                        // progress is always a positive magnitude, so the sign and wrapper come
                        // from the original value. The frame is tagged with its update id.
                        Message msg = new Message();
                        msg.arg1 = id;
                        if(TYPE_ACCOUNT.equals(type)){
                            if (value.doubleValue()>0) {
                                msg.obj = "+" + NumberFormatUtil.formatNumber(progress);
                            } else {
                                msg.obj = "-" + NumberFormatUtil.formatNumber(progress);
                            }
                        }else if(TYPE_RATE.equals(type)){
                            if (value.doubleValue()>0) {
                                msg.obj = "(" + NumberFormatUtil.formatNumber(progress)+"%)";
                            } else {
                                msg.obj = "(-" + NumberFormatUtil.formatNumber(progress)+"%)";
                            }
                        }
                        handler.sendMessage(msg);   //接收滚动后的数据
                    }
                }
            }, "textRun").start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            super.setText(text);
        }
    }
    
    /**
     * Runs on the main looper. It uses the inherited one-argument setText, so frames do not
     * reapply the formatting or bump runId.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //在主线程显示滚动中的数值
            if (msg.arg1 != runId) {
                return;
            }
            RunnerTextView.this.setText((String) msg.obj);
        };
    };
    
    /**
     * 滚动完毕时监听
     */
    public interface OnRunnerOverListener{
        /**
         * 
         * @description 启动滚动时
         * @return void
         */
        public void onStart();

        /**
         * @description 滚动中
         * @param progress 当前运行到的进度
         * @param allCount 总次数
         * @return void
         */
        public void onProgress(int progress,int allCount);
        
        /**
         * @description 滚动完毕时
         * @return void
         */
        public void onOver();
        
    }
    
    /**
     * @description 终止textview绑定事件
     * @return void
     */
    public void removeCallbacksAndMessages(){
    	// Stops the loop, detaches the listener and drops queued frames. After this an in-flight
    	// thread sends at most one more frame, and that frame is removed only if it was already
    	// queued, since the handler itself stays usable.
    	this.running = false;
        this.listener = null;
        this.handler.removeCallbacksAndMessages(null);
    }
}
