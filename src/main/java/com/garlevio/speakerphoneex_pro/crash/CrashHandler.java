package com.garlevio.speakerphoneex_pro.crash;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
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
  try {
    new File(folder).mkdirs();
    FileWriter writer = new FileWriter(folder + "/crashlog.txt", true);
    writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "||" + thread.getName() + "\r\n" + Log.getStackTraceString(ex) + "\r\n");
    writer.close();
  } catch (Exception e) {
    // nothing more can be done while crashing
  }
  if (previous != null)
    previous.uncaughtException(thread, ex);
}
}
