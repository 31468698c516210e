/*
 * Ends the process from a background thread about ten seconds after start.
 */
package com.garlevio.speakerphoneex_pro.service;

import android.os.AsyncTask;

import com.garlevio.speakerphoneex_pro.DebugLog;

public final class ExitTask extends AsyncTask {

@Override
protected final Object doInBackground(Object... arg0)
{
  return exitApp();
}

public static void start()
{
  new ExitTask().execute(new Void[0]);
}

private static Void exitApp()
{
  try {
    Thread.sleep(10000L);
  }
  catch (Exception ex)
  {
  }
finally {
    // This is in finally, so the exit also happens if the sleep is interrupted.
    DebugLog.logIfEnabled("[2]", "[3]");
    System.exit(0);
  }

  return null;
}
}
