package com.torsazo.a;

import android.util.Log;

/*
 * 重新封装了log
 */
public class LogWrapper {
	//当前的log输出（打印）级别
	private static Level currentLevel = Level.D;
	/**
	 * Flags are fixed once at class load from currentLevel; changing currentLevel afterwards does not
	 * update them.
	 */
	public static boolean verboseEnabled = isLoggable(Level.V);
	public static boolean debugEnabled = isLoggable(Level.D);
	public static boolean infoEnabled = isLoggable(Level.I);
	public static boolean warnEnabled = isLoggable(Level.W);
	public static boolean errorEnabled = isLoggable(Level.E);
	public static boolean assertEnabled = isLoggable(Level.A);
			
	public static int debug(String tag, String msg) {
		return debugEnabled?Log.d(tag, msg):-1;
	}

	public static int warn(String tag, String msg, Throwable tr){
		return warnEnabled?Log.w(tag, msg, tr):-1;
	}
	
	public static int lengthOf(byte[] data){
		return data == null?0:data.length; 
	}
	/*
	 * 判断当前所传LOG等级是否可打印
	 */
	private static boolean isLoggable(Level level) {
		// Levels rank V to A; a level prints when at or above currentLevel, so with D only V is off.
		return currentLevel.compareTo(level) <= 0;
	}
	
	public static int info(String tag, String msg){
		return infoEnabled?Log.i(tag, msg):-1;
	}
	
	public static int error(String tag, String msg, Throwable tr){
		return LogWrapper.errorEnabled?Log.e(tag, msg, tr):-1;
	}
	public static int warn(String tag, String msg){
		return warnEnabled?Log.w(tag, msg):-1;
	}
	
	public static int error(String tag, String msg){
		return errorEnabled?Log.e(tag, msg):-1;
	}
	/**
	 * log级别
	 */
	private enum Level{
		V,
		D,
		I,
		W,
		E,
		A
	}

	
	
	
}
