package com.garlevio.speakerphoneex_pro.service;

import android.media.ToneGenerator;
import android.os.AsyncTask;

import com.garlevio.speakerphoneex_pro.Beeper;
import com.garlevio.speakerphoneex_pro.DebugLog;

public final class ToneTask extends AsyncTask {

private static AsyncTask runningTask = null;

@Override
protected final Object doInBackground(Object... parms)
{
  return playTones((Integer[]) parms);
}

/**
 * Cancels any sequence still running before starting a new one; a failed cancel is ignored.
 */
public static void start(int volume, int beepCount, int duration)
{
  try {
    if (runningTask != null)
      runningTask.cancel(true);
  } catch (Exception e) {
  }
  // Parameters: initial delay, two fixed tone values, then the caller's values
  runningTask = new ToneTask().execute(new Integer[] {1500, ToneGenerator.TONE_PROP_ACK, volume, beepCount, duration});
}

private Void playTones(Integer... params)
{
  if (params.length != 5)
    return null;
  try {
    int sleepval = params[0].intValue();
    Thread.sleep(sleepval);
    if (isCancelled())
      return null;
    int loop = 0;
    // Loop count is the fourth value (beepCount); playTone gets the second, third and fifth
    // values.
    for (; loop < params[3].intValue(); loop++) {
      Beeper.playTone(params[1].intValue(), params[2].intValue(), params[4].intValue());
    }
  } catch (Exception ex) {
    DebugLog.logException("[90]", ex);
  }
  runningTask = null;

  return null;
}
}
