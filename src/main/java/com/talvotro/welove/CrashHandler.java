/*
 * Installs a process-wide handler for uncaught exceptions that writes the throwable, its cause
 * chain and collected device info to a crash log in the disk cache directory, then ends the
 * process. init must run before any crash is caught, because it stores the context used for device
 * info and the cache lookup and remembers the previous default handler. uncaughtException logs the
 * error and calls handleException, which calls saveCrashLog. The crash is passed on to the
 * previous handler only when nothing was handled and such a handler exists.
 */
package com.talvotro.welove;

import android.content.Context;
import android.util.Log;

import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	
	private CrashHandler(){
		
	}
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	public void init(Context ctx){
		this.context = ctx;
		
		// The previous handler is captured before it is replaced, so a crash this class does not
		// handle can still be passed on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		WeloveLog.e("CrashHandler","crash exception",throwable);
		
        // A non-null throwable is always saved, and then the process exits after a 1.5 second
        // pause. The previous handler runs only for a null throwable.
        if(!handleException(throwable) && defaultHandler != null){
        	defaultHandler.uncaughtException(thread, throwable);
        }else{
        	try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			System.exit(1);
        }
	}
	
	private boolean handleException(Throwable ex){
		if(ex == null){
			return false;
		}
		
		saveCrashLog(ex, DeviceInfoUtil.collectDeviceInfo(context));
		
		return true;
	}
	
	private String saveCrashLog(Throwable ex, Map<String, String> infos){
		Log.e("CrashHandler", "", ex);
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key).append('=').append(value).append('\n');
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);

		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		String result = writer.toString();

		sb.append(result);

		try {
			final File dir = DiskUtil.getDiskCacheDir(context);
			if (null != dir) {
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The stream is opened without append, so each crash overwrites the same file.
				final FileOutputStream fos = new FileOutputStream(dir.getAbsolutePath() + "/welove_crash.log");
				fos.write(sb.toString().getBytes());
				fos.close();
			}

			return "welove_crash.log";
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}

		return null;
	}
}
