package com.garlevio.speakerphoneex_pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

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

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Gives the device the sensor of that type (8 proximity, 9 gravity). */
    protected static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }
}
