/*
 * Sets up the process-wide state that other classes read statically: the singleton behind
 * getAppContext and getResString, the package name, and the main-thread Handler that carries
 * toasts, notifications and delayed call actions. onCreate starts the in-call service, the crash
 * logger, settings, calibration, logging and the device id task in order at process start.
 */
package com.garlevio.speakerphoneex_pro;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.garlevio.speakerphoneex_pro.sensors.DynamicCalibration;
import com.garlevio.speakerphoneex_pro.crash.CrashLogger;
import com.garlevio.speakerphoneex_pro.service.DeviceIdTask;

public final class CMainApplication extends Application {

    /**
     * Created in onCreate; toasts, notifications and delayed answer and speakerphone runs are all
     * posted through it.
     */
    public static Handler mainHandler = null;

    public static String packageName = null;

    private static CMainApplication instance = null; // singleton

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getResString(int resId) {
        return instance.getApplicationContext().getString(resId);
    }

    public static void showToast(final String text) {
        mainHandler.post(new ToastTask(text));
    }

    public static void showNotification(final String title, final String text) {
        mainHandler.post(new NotificationTask(title, text));
    }

    @Override
    public final void onCreate() {

        // Set before anything else so that getAppContext and getResString work for the calls that
        // follow.
        instance = this;

        super.onCreate();

        CMainApplication.packageName = getPackageName();

        AudioHelper.startInCallService();

        CrashLogger.install();

        Settings2.init(instance.getApplicationContext());

        DynamicCalibration.resetCalibration();

        DebugLog.logIfEnabled("[1]", AppInfo.getDeviceInfoJson());

        DeviceIdTask.start();

        // Created without a looper argument, so it binds to the looper of the thread running
        // onCreate, the main thread.
        mainHandler = new Handler();

        Settings2.logSettings();

        // Raises the calling main thread slightly above normal priority.
        android.os.Process.setThreadPriority(-1); // THREAD_PRIORITY_BACKGROUND = 10, THREAD_PRIORITY_NORMAL = 0, THREAD_PRIORITY_DISPLAY = -4

    }

}
