package com.garlevio.speakerphoneex_pro;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.garlevio.speakerphoneex_pro.services.CInCallService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;

/**
 * A phone with proximity and gravity sensors, the app active (its licence check held back), the
 * in-call service created as the system creates it, and the phone's telephony service handed in.
 */
public abstract class CallTestBase extends AppTestBase {

    /** The phone's telephony service: records what the app asks of it. */
    static final class Phone implements ITelephony {
        int answered, silenced, ended;
        boolean endResult = true;

        @Override public boolean endCall() { ended++; return endResult; }
        @Override public void answerRingingCall() { answered++; }
        @Override public void silenceRinger() { silenced++; }
    }

    protected final Phone phone = new Phone();
    protected Sensor proximity, gravity;
    protected ServiceController<CInCallService> service;

    @Before
    public void setUpCall() {
        proximity = addSensor(Sensor.TYPE_PROXIMITY);
        gravity = addSensor(Sensor.TYPE_GRAVITY);
        set("active", true);
        service = Robolectric.buildService(CInCallService.class).create();
        TelephonyManager.setupITelephonyForTest(phone);
        audio().setMode(AudioManager.MODE_IN_CALL);
    }

    @After
    public void endCall() {
        callState(TelephonyManager.CALL_STATE_IDLE);
        TelephonyManager.setupITelephonyForTest(null);
    }

    /** The call goes off hook, and the app's first off-hook handling (100 ms later) runs. */
    protected static void offHook() {
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        idleFor(100);
    }

    /** A proximity reading: 0 is near (the default near value), 5 far. */
    protected void proximity(float value) {
        sensorEvent(proximity, value);
    }

    /** A gravity reading on z: 9.8 face up, -9.8 face down. */
    protected void gravity(float z) {
        sensorEvent(gravity, 0f, 0f, z);
    }

    private static void sensorEvent(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
        ShadowLooper.idleMainLooper();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
