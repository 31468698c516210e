/*
 * Writes debug lines to debuglog.txt, inside a folder on external storage named after
 * CMainApplication.packageName. Exceptions become JSON holding the message, class and stack trace,
 * and go to logIfEnabled. logIfEnabled writes only when Settings2.isLogging() is true. appendLog
 * builds a label||timestamp||threadId||message line and passes it to writeToFile, which appends
 * it. clearLogFile deletes that same file and then shows a toast.
 */
package com.garlevio.speakerphoneex_pro;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DebugLog {
	
    /**
     * SimpleDateFormat is not thread-safe, and it is only used inside the synchronized appendLog.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    
    public static void logException(String label, Exception ex)
    {
	JSONObject jsonObj = new JSONObject();

	try {
			jsonObj.put("msg", ex.getMessage());
			jsonObj.put("class", ex.getClass());
			jsonObj.put("stack", Log.getStackTraceString(ex));
		} 
	catch (JSONException jsonEx) {
		// do nothing
		}
	
	logIfEnabled(label, jsonObj.toString());
    }
    
    /**
     * Throwable overload, so errors that are not Exceptions get the same JSON shape as the
     * Exception version above.
     */
    public static void logException(String label, Throwable ex)
    {
	JSONObject jsonObj = new JSONObject();

	try {
			jsonObj.put("msg", ex.getMessage());
			jsonObj.put("class", ex.getClass());
			jsonObj.put("stack", Log.getStackTraceString(ex));
		} 
	catch (JSONException jsonEx) {
		// do nothing
		}
	
	logIfEnabled(label, jsonObj.toString());
    }
    
    /**
     * Synchronized, so lines from several threads are formatted and appended one at a time. Fields
     * are joined with || and each line ends with CRLF.
     */
    public static synchronized void appendLog(String label, String logMessage)
    {
        String logFolderName = Environment.getExternalStorageDirectory() + "/" + CMainApplication.packageName;
        File logFolderFile = new File(logFolderName);
        // mkdir creates only the last path segment, and its result is not checked. A failed create
        // shows up only as a write failure that writeToFile swallows.
        if (!logFolderFile.exists())
        	logFolderFile.mkdir();
        
        Date now = new Date();
        String logLine = label + "||" + timestampFormat.format(now) + "||" + Thread.currentThread().getId() + "||" + logMessage + "\r\n";
        writeToFile(logLine, logFolderName + "/debuglog.txt");
    }
    
    public static void logIfEnabled(String label, String message)
    {
    	if (Settings2.isLogging()) 
    		appendLog(label, message);
	}
    
	public static void clearLogFile()
	{
	    try
	    {
	    	String logFileName = Environment.getExternalStorageDirectory() + "/" + CMainApplication.packageName + "/debuglog.txt";
		
	    	File logFile = new File(logFileName);
	    	if (logFile.exists())
	    	{
	    		logFile.delete();
	    		// The toast appears only when the file existed. Any exception, including one
	    		// thrown by the toast, is ignored.
	    		CMainApplication.showToast(CMainApplication.getAppContext().getString(R.string.logfile_deleted));
	    	}
	    }
	    catch (Exception ex)	    {
	    	// ignore
		}
	}

	public static final void writeToFile(String logLine, String fileName)
	{
		// Used to "append" to the same file instead of overwriting it
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true)))
		{
			bw.write(logLine);
			bw.flush();
			bw.close();
		}
		catch (Exception ex){} // If anything bad happens during logging, there's nothing we can actually do about it!
	}


}
