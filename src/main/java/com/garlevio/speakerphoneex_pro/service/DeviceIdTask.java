/*
 * Runs a license check off the main thread, using an ID built by joining the Android ID and the
 * telephony device ID. start throttles the runs. If the check throws, a message is shown as a
 * toast and as a notification, and ExitTask ends the process.
 */
package com.garlevio.speakerphoneex_pro.service;

import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.LicenseManager;
import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.Settings2;

import java.util.Date;

public final class DeviceIdTask extends AsyncTask {

private static Date lastSent = null;

@Override
protected final Object doInBackground(Object... arg0)
{
  return reportDeviceId();
}

public static void start()
{
  if (!Settings2.isActive())
    lastSent = null;
  else {
    // lastSent is set only on the first run after activation, so calls 0 to 120000 ms after it are
    // skipped. For example, a call 60 s later is skipped, one at 150 s runs, and every call after
    // that runs too. A negative diff also runs.
    if (lastSent == null)
      lastSent = new Date();
    else {
      long diff = new Date().getTime() - lastSent.getTime();
      if ((diff >= 0L) && (diff < 120000L))
        return;
    }
    new DeviceIdTask().execute(new Void[0]);
  }
}

private static Void reportDeviceId()
{
  try
  {
    String deviceId = new StringBuilder(String.valueOf(Settings.Secure.getString(CMainApplication.getAppContext().getContentResolver(), "android_id"))).append(((TelephonyManager)CMainApplication.getAppContext().getSystemService("phone")).getDeviceId()).toString();
    LicenseManager.resetChecks();
    LicenseManager.checkLicense(deviceId);
  }
  catch (Exception ex) {
    int[] bytes = { 84, 104, 105, 115, 32, 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 32, 109, 117, 115, 116, 32, 98, 101, 32, 100, 111, 119, 110, 108, 111, 97, 100, 101, 100, 32, 102, 114, 111, 109, 32, 71, 111, 111, 103, 108, 101, 32, 80, 108, 97, 121, 32, 83, 116, 111, 114, 101 };
    // Build the message from its character codes
    StringBuffer notificationText = new StringBuffer(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++)
      notificationText.append((char)bytes[i]);
    String notificationString = notificationText.toString();

    CMainApplication.showToast(notificationString);
    CMainApplication.showNotification(CMainApplication.getResString(R.string.app_name), notificationString);

    ExitTask.start();
  }

  return null;
}
}
