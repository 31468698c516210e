/*
 * Installs, at most once per process, a CrashHandler as the default uncaught-exception handler for
 * every thread, passing it the path of a directory named after the package under external storage.
 */
package com.garlevio.speakerphoneex_pro.crash;

import android.os.Environment;

import com.garlevio.speakerphoneex_pro.CMainApplication;

import java.io.File;

public final class CrashLogger {
private static boolean installed = false;
// Held so the logger is never collected: its finalize would uninstall the handler.
private static CrashLogger instance;

public static void install()
{
  // installed is never cleared, so any later call does nothing.
  if (!installed) {
    installed = true;
    instance = new CrashLogger();
    File crashStorage = Environment.getExternalStorageDirectory();
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashStorage + "/" + CMainApplication.packageName));
  }
}

@Override
protected final void finalize() {
  if (installed)
    Thread.setDefaultUncaughtExceptionHandler(null);
}
}
