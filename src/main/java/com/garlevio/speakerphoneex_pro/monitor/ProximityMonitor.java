/*
 * Tracks the proximity sensor as an integer slot, -1 before any reading, and keeps the replaced
 * value in previousState. Sensor events arrive on WorkerThread's handler at the fastest rate.
 * updateState writes a changed value and then notifies SpeakerphoneController, ignoring equal
 * values. The name getters turn slots into display tags with elapsed times.
 */
package com.garlevio.speakerphoneex_pro.monitor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.DelayedTask;
import com.garlevio.speakerphoneex_pro.SpeakerphoneController;
import com.garlevio.speakerphoneex_pro.SystemServices;
import com.garlevio.speakerphoneex_pro.sensors.ProximitySensorListener;

public final class ProximityMonitor {
private static final ProximitySensorListener listener = new ProximitySensorListener();
private static SensorManager sensorManager = null;
public static DelayedTask currentState = new DelayedTask("currentProximityState", -1);
public static DelayedTask previousState = new DelayedTask("previousProximityState", -1);

public static void start() {
  if (sensorManager == null) {
    currentState.setSlot(-1);
    previousState.setSlot(-1);
    DebugLog.logIfEnabled("[8]", "[23]");
    // The listener is reset before every registration, not at stop.
    listener.reset();
    sensorManager = SystemServices.getSensorManager();
    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_FASTEST, WorkerThread.getHandler());
    DebugLog.logIfEnabled("[8]", "[24]");
  }
}
public static void updateState(int newState, String direction) {
  if (currentState.getSlot() != newState) {
    // Order: the previous state is taken before the current slot is overwritten, and the
    // controller is called last, so it sees both.
    previousState = currentState.copyWithLabel("previousProximityState");
    currentState.setSlot(newState);
    DebugLog.logIfEnabled("[8]", "[27]" + newState + " " + direction);
    SpeakerphoneController.onProximityChanged();
  }
}

public static void stop()
{
  // Unlike start, stop leaves both slots with their last values; the next start sets them back to
  // -1.
  if (sensorManager != null) {
    DebugLog.logIfEnabled("[8]", "[26]");
    sensorManager.unregisterListener(listener);
    sensorManager = null;
  }
}

public static String getCurrentStateName()
{
  String stateName;
  if (currentState.getSlot() == -1)
    stateName = "[91]";
  else if (currentState.getSlot() == 1)
    stateName = "[97]";
  else
    stateName = "[98]";
  // Example: slot 1 with elapsed 40 gives "[97](40)"; -1 gives "[91]", and 0 or any value other
  // than -1 and 1 gives "[98]".
  return new StringBuilder(String.valueOf(stateName)).append("(").append(currentState.getElapsedMillis()).append(")").toString();
}

public static String getPreviousStateName()
{
  String stateName;
  if (previousState.getSlot() == -1)
    stateName = "[91]";
  else if (previousState.getSlot() == 1)
    stateName = "[97]";
  else
    stateName = "[98]";
  return new StringBuilder(String.valueOf(stateName)).append("(").append(previousState.getElapsedMillis()).append(")").toString();
}
}
