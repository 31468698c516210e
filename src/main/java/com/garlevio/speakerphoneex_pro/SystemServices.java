/*
 * Caches the audio, power, telephony and sensor services, each fetched from the application
 * context on first use. reset drops all four so the next getter fetches them again; releaseAudio
 * calls it at the end of every call. The getters need CMainApplication.onCreate to have run,
 * because they read its application context.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

public final class SystemServices {

    private static TelephonyManager telephonyManager = null;
    private static AudioManager audioManager = null;
    private static SensorManager sensorManager = null;
    private static PowerManager powerManager = null;

    /**
     * After this, each getter fetches its service again the next time it is called.
     */
    public static void reset() {
        telephonyManager = null;
        audioManager = null;
        sensorManager = null;
        powerManager = null;
    }

    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) CMainApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public static PowerManager getPowerManager() {
        if (powerManager == null) {
            powerManager = (PowerManager) CMainApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        }
        return powerManager;
    }

    public static TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) CMainApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    public static SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) CMainApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

}
