package com.garlevio.speakerphoneex_pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The application is created from the manifest before each test. Async tasks wait in executor
 * until a test runs them (never ExitTask: it ends the JVM). Static caches of the app outlive the
 * test's process, so they are dropped here as a new process would start without them.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected PausedExecutorService executor;

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(executor = new PausedExecutorService());
        SystemServices.reset();
    }

    protected static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    protected static AudioManager audio() {
        return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
    }

    protected static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    protected static List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A file in the app's folder on external storage, where its logs and stats go. */
    protected static File appFile(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/" + CMainApplication.packageName + "/" + name);
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** The PHONE_STATE broadcast, as the system sends it when the call state changes. */
    protected static void callState(int state) {
        shadowOf(telephony()).setCallState(state);
        context().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    /** Stores a setting as the preferences screen would. */
    protected static void set(String key, Object value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    /** Runs what the main looper has due within that time. */
    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Gives the device a sensor of that type. */
    protected static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /** Text of the latest toast, plain or with the app's own toast layout. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }
}
