/*
 * Detects main-thread stalls and records each one. The constructor builds a stack sampler on the
 * main looper's thread and a CPU sampler, both at half the block threshold, then a LooperMonitor
 * given the full threshold whose listener reports a start and end time. On each block the listener
 * bumps a persisted counter, fills a BlockInfo with timing, network, memory, CPU and the stacks
 * sampled in that window, hands it to any registered BlockCatchListener and then saves it.
 * setContext must run before the first getInstance, because the constructor reads sContext at
 * once.
 */
package com.evtanix.performancemonitor.blockmonitor;

import android.os.Looper;

import com.evtanix.performancemonitor.BlockCatchListener;
import com.evtanix.performancemonitor.CommonInfo;
import com.evtanix.performancemonitor.InfoWriter;
import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceMonitor;
import com.evtanix.performancemonitor.PerformanceMonitorContext;
import com.evtanix.performancemonitor.utils.MonitorUtil;
import com.evtanix.performancemonitor.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.CpuSampler;
import unnamed.StackSampler;

public final class BlockCanaryInternals {

    /**
     * Formats epoch milliseconds as month, day and time to the millisecond in the US locale, for
     * the start and end fields of each BlockInfo.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private static PerformanceMonitorContext sContext ;
    private static BlockCanaryInternals sInstance;

    /**
     * Static but assigned from the constructor through an instance method, so getMonitor returns
     * the monitor of the most recently built instance and null before any is built.
     */
    private static LooperMonitor monitor;

    StackSampler stackSampler;
    CpuSampler cpuSampler;

    public BlockCanaryInternals() {
        // With a threshold of 3000 both samplers get 1500; integer division drops the remainder,
        // so 3001 also gives 1500.
        stackSampler = new StackSampler(
                Looper.getMainLooper().getThread(),
                sContext.provideBlockThreshold() / 2);

        stackSampler.setMaxEntryCount(stackSampler.getDefaultMaxEntryCount());

        cpuSampler = new CpuSampler(sContext.provideBlockThreshold() / 2);

        setMonitor(new LooperMonitor(new LooperMonitor.BlockListener() {

            @Override
            public void onBlockEvent(long realTimeStart, long realTimeEnd) {
                PMLog.d("BLOCK_MONITOR","on block happened");
                // Read-modify-write of a persisted count that starts at 0 when absent, so the
                // first block stores 1, the second 2, and so on.
                int n = SPUtils.getIntSPValue(sContext.provideContext(),"performance_config","block_limit",0);
                SPUtils.saveIntSPValue(sContext.provideContext(),"performance_config","block_limit",++n);

                BlockInfo blockInfo = new BlockInfo();
                blockInfo.setTimeStart(TIME_FORMATTER.format(realTimeStart));
                blockInfo.setTimeEnd(TIME_FORMATTER.format(realTimeEnd));
                // Both times are epoch milliseconds, so a block from 1000 to 4200 records 3200.
                blockInfo.setBlockTime(realTimeEnd - realTimeStart);
                blockInfo.setNetworkType(sContext.provideNetworkType());
                blockInfo.setCbasInfo(sContext.provideCBASInfo());
                blockInfo.setFreeMemory(MonitorUtil.getFreeMemory());
                blockInfo.setTotalMemory(CommonInfo.TOTLE_MEMORY);
                blockInfo.setCpuRate(cpuSampler.getCpuRateInfo(realTimeStart, realTimeEnd));
                // Only entries sampled between the block's start and end are taken; each becomes
                // one CRLF-terminated line, and an empty list leaves the stack text empty.
                ArrayList<String> record = stackSampler.getThreadStackEntries(realTimeStart, realTimeEnd);

                int size = record.size();
                PMLog.d("BLOCK_MONITOR","block stack size ="+size);

                StringBuffer sb = new StringBuffer();

                for(int i = 0; i < size; i++){
                    String stack = record.get(i);
                    sb.append(stack).append("\r\n");
                }
                blockInfo.setBlockStack(MonitorUtil.sunStringByLimit(sb));

                // The listener is optional and runs before the info is written, so it sees the
                // BlockInfo first.
                BlockCatchListener listener = PerformanceMonitor.getBlockCatchListener();
                if(null != listener){
                    listener.catchBlock(blockInfo);
                }

                // Save log file
                InfoWriter.saveInfo(blockInfo);
            }
        },getContext().provideBlockThreshold()));
    }

    /**
     * Lazily creates the single instance under the class lock; the inner null check stops two
     * callers that both passed the outer check from building two instances.
     */
    static BlockCanaryInternals getInstance() {
        if (sInstance == null) {
            synchronized (BlockCanaryInternals.class) {
                if (sInstance == null) {
                    sInstance = new BlockCanaryInternals();
                    return sInstance;
                }
            }
        }
        return sInstance;
    }

    /**
     * Must be set before getInstance, since the constructor dereferences this context for
     * thresholds and device data.
     */
    public static void setContext(PerformanceMonitorContext context) {
        sContext = context;
    }


    public static PerformanceMonitorContext getContext() {
        return sContext;
    }

    public static LooperMonitor getMonitor() {
        return monitor;
    }

    private void setMonitor(LooperMonitor monitor) {
        this.monitor = monitor;
    }
}
