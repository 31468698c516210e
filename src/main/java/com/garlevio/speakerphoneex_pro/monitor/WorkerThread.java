/*
 * Lazily runs one shared HandlerThread whose Handler receives both monitors' sensor events;
 * stopWorker tears it down, so the next getHandler builds a fresh thread.
 */
package com.garlevio.speakerphoneex_pro.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garlevio.speakerphoneex_pro.DebugLog;

public final class WorkerThread extends HandlerThread {
private static WorkerThread instance = null;
private static Handler handler;
private static int requestCount = 0;

private WorkerThread(String name)
{
  super(name);
}

public static void stopWorker()
{
  if (instance != null) {
    DebugLog.logIfEnabled("[4]", "[19]");
    instance.quit();
    try {
      // Waits at most ten seconds for the looper to finish; an interrupt is ignored and the
      // statics are cleared anyway.
      instance.join(10000L);
    }
    catch (InterruptedException e)
    {
    }
    instance = null;
    handler = null;
    requestCount = 0;
  }
}

public static Handler getHandler()
{
  DebugLog.logIfEnabled("[4]", new StringBuilder("[20]").append(requestCount).toString());
  ensureStarted();
  return handler;
}

private static synchronized void ensureStarted()
{
  if (instance == null) {
    DebugLog.logIfEnabled("[4]", "[18]");
    instance = new WorkerThread("instance");
    instance.start();
    // getLooper blocks until the new thread has prepared its looper, so the Handler is built on a
    // live looper.
    Looper looper = instance.getLooper();
    handler = new Handler(looper);
  }
}
}
