/*
 * Static logging facade that mirrors messages to logcat when debug mode is on and appends them to
 * a per-day text file in the app's internal files directory. The level methods funnel into
 * writeLog, which recomputes the target file through mkFile on each call and then appends a
 * timestamped line. All state sits in static fields shared by every caller. File output does
 * nothing until setLogContext has supplied a context.
 */
package net.garvotro.mobile2.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Log {

	private static Context mContext;
	@SuppressLint("SimpleDateFormat") static String strPath = "";	// mkFile에서 앱 전용 폴더 아래로 정함
	static String strFile = "";
	static String strDate = "";
	static String strSerial = "";
	static File file = null;
	static long fileSize = 0;
	/**
	 * Fixed offset used for both the file-name date and the per-line timestamp, so entries follow
	 * GMT+9 whatever the device's own zone is.
	 */
	static String strGMT = "GMT+9";

	private static boolean mDEBUG = false;
	/**
	 * Starts true and nothing in this class changes it, so every logging call also writes to the
	 * file.
	 */
	private static boolean mLOGFILE = true;
	
	public static void setLogContext(Context context){
		mContext = context;
	}
	public static void setDebugMode(boolean debug){
		mDEBUG = debug;
	}
	
	
	public static void d(String tag, String msg){
		if(mDEBUG)		android.util.Log.d(tag, msg);
		if(mLOGFILE)		writeLog(tag, msg);
	}
	
	public static void v(String tag, String msg){
		if(mDEBUG)		android.util.Log.v(tag, msg);
		if(mLOGFILE)		writeLog(tag, msg);
	}
	
	public static void i(String tag, String msg){
		if(mDEBUG)		android.util.Log.i(tag, msg);
		if(mLOGFILE)		writeLog(tag, msg);
	}

	public static void w(String tag, String msg){
		if(mDEBUG)		android.util.Log.w(tag, msg);
		if(mLOGFILE)		writeLog(tag, msg);
	}
	
	/**
	 * The exception reaches logcat only; the file line holds just the message.
	 */
	public static void w(String tag, String msg, Exception e){
		if(mDEBUG)		android.util.Log.w(tag, msg, e);
		if(mLOGFILE)		writeLog(tag, msg);
	}
	
	public static void e(String tag, String msg){
		if(mDEBUG)		android.util.Log.e(tag, msg);
		if(mLOGFILE)		writeLog(tag, msg);
	}
	
	public static void e(String tag, String msg, Exception e){
		if(mDEBUG)		android.util.Log.e(tag, msg, e);
		if(mLOGFILE)		writeLog(tag, msg);
	}
	
	/**
	 * Unlike the overloads above, the file entry holds the throwable's toString followed by one
	 * stack frame per line.
	 */
	public static void e(String mTag, Throwable e) {
		if(mDEBUG){
			android.util.Log.e(mTag, e.toString());
			for(int i=0; i < e.getStackTrace().length; i++){
				android.util.Log.e(mTag, e.getStackTrace()[i].toString());
			}
		}
		if(mLOGFILE) {
			StringBuffer msgSb = new StringBuffer(e.toString());
			for(int i=0; i < e.getStackTrace().length; i++){
				msgSb.append("\n");
				msgSb.append(e.getStackTrace()[i]);
			}
			writeLog(mTag, msgSb.toString());
		}
	}
	
	/**
	 * Sends the top frame's file, method and line through d, so it also reaches the file; the full
	 * trace goes to logcat whatever the debug mode. Index 0 is read directly, so the stack trace
	 * must not be empty.
	 */
	public static final void t(Throwable mThrowable)
	{
		d("Throwable", "" + "[" + mThrowable.getStackTrace()[0].getFileName() + "][" + mThrowable.getStackTrace()[0].getMethodName() + "][" + mThrowable.getStackTrace()[0].getLineNumber() + "]");
		for(int i=0; i<mThrowable.getStackTrace().length; i++){
			android.util.Log.d("JDJD", mThrowable.getStackTrace()[i].toString());
		}
	}

	public static final void tm(Throwable mThrowable, String msg)
	{
		d("Throwable", "" + "[" + mThrowable.getStackTrace()[0].getFileName() + "][" + mThrowable.getStackTrace()[0].getMethodName() + "][" + mThrowable.getStackTrace()[0].getLineNumber() + "] ["+msg+"]");
	}

	/**
	 * Runs before every write, so once the GMT+9 date changes the next entry lands in a new file
	 * named <package>_<yyyyMMdd>_<serial>.txt; an existing file is reused, not truncated.
	 */
	static void mkFile(){
		if(mContext != null){
			Calendar	cal				= null;
			Date		currentLocalTime = null;
			cal				= Calendar.getInstance(TimeZone.getTimeZone(strGMT));
			currentLocalTime	= cal.getTime();
			DateFormat	date				= new SimpleDateFormat("yyyyMMdd");
			date.setTimeZone(TimeZone.getTimeZone(strGMT));
			strDate			= date.format(currentLocalTime);
			try{
				@SuppressWarnings("rawtypes")
				Class c = Class.forName("android.os.SystemProperties");
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Method get = c.getMethod("get", String.class);
				strSerial = (String)get.invoke(c, "ril.serialnumber");
				
				strPath = mContext.getFilesDir().getPath()+"/LogFile";
				file = new File(strPath);
				if(!file.exists()){
					file.mkdirs();
				}
				strFile = strPath+"/"+mContext.getPackageName()+"_"+strDate+"_"+strSerial+".txt";
				file = new File(strFile);
				if(!file.exists()){
					file.createNewFile();
				}
			}catch (Exception e) {
				android.util.Log.e("bok", "mkFile = " + e.getMessage());
				android.util.Log.e("bok", "mkFile = " + e.toString());
			}
		}
	}
	
	/**
	 * Synchronized so concurrent callers do not interleave lines while sharing the static file
	 * fields. A null tag, null message or missing context makes it return without writing.
	 */
	public synchronized static void		writeLog(String strTag, String strMsg) {
		if(strTag!=null&&strMsg!=null&&mContext != null){
			mkFile();
			RandomAccessFile output = null;
			try{	
				output = new RandomAccessFile(file.getAbsolutePath(), "rw");
				fileSize = output.length();
				// Seeking to the current length turns each write into an append.
				output.seek(fileSize);
				
				Calendar	cal				= null;
				Date		currentLocalTime = null;
				cal				= Calendar.getInstance(TimeZone.getTimeZone(strGMT));
				currentLocalTime	= cal.getTime();
				DateFormat	date				= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date.setTimeZone(TimeZone.getTimeZone(strGMT));
				String		strDateTime		= date.format(currentLocalTime);
				// Lines look like "[yyyy-MM-dd HH:mm:ss tag] message" ending in CRLF; writeBytes
				// keeps only the low eight bits of each header char, while the message is written
				// as UTF-8.
				output.writeBytes(String.format("[%s %s] ", strDateTime, strTag));
				output.write(strMsg.getBytes("UTF-8"));
				output.writeBytes("\r\n");
				output.close();
			}catch (FileNotFoundException e) {
				android.util.Log.e("bok", "FileNotFoundException = " + e.getMessage());
				android.util.Log.e("bok", "FileNotFoundException = " + e.toString());
			}catch (IOException e) {
				android.util.Log.e("bok", "IOException = " + e.getMessage());
				android.util.Log.e("bok", "IOException = " + e.toString());
			}finally {
				try{ if(output != null) output.close(); }catch (IOException e) {}
			}
		}
	}
}
