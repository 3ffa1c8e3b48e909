/*
 * Installs crash reporting for both native and Java code. Loading the class tries to load the
 * native crash-handler library; start then registers the native handler with the system's major
 * version, submits stack traces stored earlier under the exception directory, and installs a Java
 * default uncaught-exception handler that wraps whatever handler was set before.
 */
package com.evtanix.performancemonitor.exceptionmonitor;

import android.content.Context;
import android.os.Build;

import com.evtanix.performancemonitor.CommonInfo;
import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceMonitor;
import com.evtanix.performancemonitor.SubmitHistoryInfo;

import unnamed.NativeLibLoader;

public class ExceptionMonitor {

    private final static String DIR_PATH = CommonInfo.ROOT_PATH+"/performancemonitor/exception/";

    private static final int DEFAULT_VERSION = 5;

    static {

        try{
            // A load failure is only logged, so the class still loads; a later
            // nativeRegisterHandler then raises UnsatisfiedLinkError, which start catches.
            NativeLibLoader.loadLibrary(PerformanceMonitor.getMContext(),"crash-handler");
        } catch (Exception e){
            PMLog.i("EXCEPTION_MONITOR","load libcrash-handler defeat!");
        }

    }



    /**
     * 安装ExceptionHandler
     */
    public static void start(Context context){
        int version = DEFAULT_VERSION;
        // Only the part before the first dot is read, so "8.1" gives 8. A non-numeric part keeps
        // 5.
        try {
            //取系统版本号的主版本号
            String versionStr = Build.VERSION.RELEASE.split("\\.")[0];
            version = Integer.parseInt(versionStr);
        } catch (Exception e) {
            //保持默认版本号
        }

        try {
            // UnsatisfiedLinkError is an Error, not an Exception, so it is caught explicitly to
            // keep start running when the native library is absent.
            nativeRegisterHandler(version);
        } catch (Exception | UnsatisfiedLinkError e) {
            PMLog.e("EXCEPTION_MONITOR","register native crash handler defeat!");
        }

        // Runs before the new handler is installed, so traces left from earlier runs are sent
        // whether or not this call installs one.
        SubmitHistoryInfo.submitStackTraces(context, DIR_PATH);

        Thread.UncaughtExceptionHandler mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when our handler is already the default, so calling start twice does not
        // chain it around itself.
        if (!(mDefaultExceptionHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context,mDefaultExceptionHandler));
            PMLog.i("EXCEPTION_MONITOR","register java exception handler");
        }
    }

    public static native void nativeRegisterHandler(int version);


}
