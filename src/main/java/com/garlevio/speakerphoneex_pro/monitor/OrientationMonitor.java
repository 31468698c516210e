/*
 * Tracks gravity-sensor orientation as an integer slot in currentState and keeps the replaced
 * value in previousState. start registers a listener whose events arrive on WorkerThread's
 * handler. updateState stores a changed slot and then notifies SpeakerphoneController. stop
 * unregisters and sets both slots back to -2.
 */
package com.garlevio.speakerphoneex_pro.monitor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.DelayedTask;
import com.garlevio.speakerphoneex_pro.SpeakerphoneController;
import com.garlevio.speakerphoneex_pro.SystemServices;
import com.garlevio.speakerphoneex_pro.sensors.AxisLogListener;

public final class OrientationMonitor {
private static final AxisLogListener listener = new AxisLogListener();
private static SensorManager sensorManager = null;
public static DelayedTask currentState = new DelayedTask("currentPhoneOrientationState", -2);
public static DelayedTask previousState = new DelayedTask("previousPhoneOrientationState", -2);

public static void start()
{
  // A non-null sensorManager marks the monitor as running, so a second start without stop does
  // nothing.
  if (sensorManager == null) {
    currentState.setSlot(-2);
    previousState.setSlot(-2);
    DebugLog.logIfEnabled("[6]", "[23]");
    sensorManager = SystemServices.getSensorManager();
    // Passing WorkerThread's handler makes the sensor callbacks run on that thread, and starts the
    // thread if needed.
    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI, WorkerThread.getHandler());
    DebugLog.logIfEnabled("[6]", "[24]");
  }
}

public static void updateState(int newState, String info)
{
  if (currentState.getSlot() != newState) {
    // previousState is taken from currentState before the new slot is written; an equal value
    // skips all of this, including the controller call.
    previousState = currentState.copyWithLabel("previousPhoneOrientationState");
    currentState.setSlot(newState);
    DebugLog.logIfEnabled("[6]", "[27]" + newState + " " + info);
    SpeakerphoneController.onOrientationChanged();
  }
}

public static void stop()
{
  if (sensorManager != null) {
    DebugLog.logIfEnabled("[6]", "[26]");
    sensorManager.unregisterListener(listener);
    sensorManager = null;
    currentState.setSlot(-2);
    previousState.setSlot(-2);
  }
}

public static String getCurrentStateName()
{
  String stateName;
  if (currentState.getSlot() == -2)
    stateName = "[91]";
  else if (currentState.getSlot() == -1)
    stateName = "[94]";
  else
    stateName = currentState.getSlot() == 0 ? "[95]" : "[96]";
  // Example: slot 0 with 350 from getElapsedMillis gives "[95](350)"; -2 gives "[91]", -1 gives
  // "[94]", and any other value gives "[96]".
  return new StringBuilder(String.valueOf(stateName)).append("(").append(currentState.getElapsedMillis()).append(")").toString();
}

public static String getPreviousStateName()
{
  String stateName;
  if (previousState.getSlot() == -2)
    stateName = "[91]";
  else if (previousState.getSlot() == -1)
    stateName = "[94]";
  else
    stateName = previousState.getSlot() == 0 ? "[95]" : "[96]";
  return new StringBuilder(String.valueOf(stateName)).append("(").append(previousState.getElapsedMillis()).append(")").toString();
}
}
