/*
 * Wraps android.util.Log with two compile-time switches. DEBUG forwards each message to the system
 * log, and SAVE_TO_SD appends it with a timestamp to a text file on external storage through
 * storeLog. Both switches are false, so e, i and d currently do nothing. storeLog is public and
 * writes whenever it is called directly, whatever the switches say.
 */
package com.wbtech.ums.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class Logger {

	private static final boolean DEBUG = false;

	/**
	 * Both paths are computed once, at class load, from the external storage root; the file path
	 * lies inside the directory path.
	 */
	private static final String SAVE_LOG_DIR_PATH = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/umsLog").toString();

	private static final String SAVE_LOG_PATH = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/umsLog/log.txt").toString();
	private static final boolean SAVE_TO_SD = false;

	/**
	 * SimpleDateFormat is not thread-safe, which is why storeLog formats only while holding a lock
	 * on this instance.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
		if(SAVE_TO_SD){
			storeLog(tag, msg);
		}
    	}
    
	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
		if(SAVE_TO_SD){
			storeLog(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
		if(SAVE_TO_SD){
			storeLog(tag, msg);
		}
	}

	public static void storeLog(String tag, String msg) {
		String state = Environment.getExternalStorageState();
		// Nothing is written unless external storage is mounted with read and write access; any
		// other state returns silently.
		if(state.equals(Environment.MEDIA_MOUNTED)){
			//目录不存在
			File dir = new File(SAVE_LOG_DIR_PATH);
			// mkdir creates only the last path element, so this depends on the storage root
			// already existing.
			if(!dir.exists() && !dir.mkdir()){
				Log.e(tag, "Failed to create directory "+SAVE_LOG_DIR_PATH);
			}else {
				File logFile = new File(SAVE_LOG_PATH);
				if(!logFile.exists()){
					try {
						logFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				//文件存在
				try {
					// Append mode keeps earlier entries. Each entry reads "time  >>TAG<<  msg"
					// followed by a carriage return and then println's line separator.
					FileOutputStream fos = new FileOutputStream(logFile, true);
					PrintWriter pw = new PrintWriter(fos);
					synchronized (fmt) {
						String time = fmt.format(System.currentTimeMillis());
						pw.println("" + time + "  >>" + tag + "<<  " + msg + '\r');
					}
					pw.flush();
					pw.close();
				}catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
