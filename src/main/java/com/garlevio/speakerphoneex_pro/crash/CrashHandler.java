package com.garlevio.speakerphoneex_pro.crash;

import android.util.Log;

import com.garlevio.speakerphoneex_pro.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception with its stack trace to crashlog.txt in the given folder, then hands
 * it on to the handler that was installed before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
private final String folder;
private final Thread.UncaughtExceptionHandler previous;

CrashHandler(String folder)
{
  this.folder = folder;
  this.previous = Thread.getDefaultUncaughtExceptionHandler();
}

@Override
public final void uncaughtException(Thread thread, Throwable ex)
{
  new File(folder).mkdirs();
  // writeToFile appends and swallows write errors: nothing more can be done while crashing.
  DebugLog.writeToFile(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "||" + thread.getName() + "\r\n" + Log.getStackTraceString(ex) + "\r\n", folder + "/crashlog.txt");
  if (previous != null)
    previous.uncaughtException(thread, ex);
}
}
