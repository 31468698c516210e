/*
 * Takes one call from idle through ringing and off-hook to its end. Along the way it switches the
 * speakerphone, answers and hangs up from proximity and orientation readings. Telephony events
 * enter through onRinging, onCallStarted and endCallIfActive. Sensor and overlay events enter
 * through onProximityChanged, onOrientationChanged and onPhoneStateChanged, which post
 * stateCheckTask so that applySpeakerPolicy runs on the main handler. Turning the speaker on goes
 * through a retry loop that waits for the in-call audio mode. finishCall clears this class,
 * CallAnswerer, CallEnder and Beeper for the next call.
 */
package com.garlevio.speakerphoneex_pro;

import android.media.AudioManager;

import com.garlevio.speakerphoneex_pro.monitor.OrientationMonitor;
import com.garlevio.speakerphoneex_pro.monitor.ProximityMonitor;
import com.garlevio.speakerphoneex_pro.overlay.TouchOverlayView;
import com.garlevio.speakerphoneex_pro.services.CInCallService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the phases of a call and switches the speakerphone, answers or hangs up from the sensor
 * states. All call state is static, so only one call is tracked at a time and each phase change
 * goes through setState.
 */
public final class SpeakerphoneController {

    /**
     * Number of audio-mode checks left before the speaker is switched on regardless of the mode.
     */
    private static int retryCount;

    private static final Runnable retryTask = new SpeakerphoneRetryTask();

    /**
     * Set exactly while retryTask is posted; SpeakerphoneRetryTask acts only if it is still set.
     */
    static Runnable pendingRetry = null;

    public static int speakerOn = -1; // 0=off, 1=on, -1=unknown

    /**
     * A delay of 0 goes through setSpeakerphone. A positive delay replaces any pending switch and
     * allows a single check, so when it fires the speaker is switched on even if the mode is not
     * yet in-call. For example, after 1500 ms retryCheck takes the count from 1 to 0 and goes
     * straight to applySpeakerphone.
     */
    public static void scheduleSpeakerphone(final int delay) {
        if (delay == 0) {
            setSpeakerphone(true);
        } else {
            cancelPending();
            retryCount = 1;
            DebugLog.logIfEnabled("[13]", "[48]" + delay);
            pendingRetry = retryTask;
            // A refused post leaves nothing pending.
            if (!CMainApplication.mainHandler.postDelayed(pendingRetry, delay)) {
                pendingRetry = null;
            }
        }
    }

    /**
     * With 5 checks, switching on waits for the in-call mode at most four times 250 ms, about one
     * second, and then switches anyway; switching off never waits.
     */
    public static void setSpeakerphone(final boolean enabled) {
        cancelPending();
        retryCount = 5;
        if (!enabled) {
            applySpeakerphone(false);
        } else {
            retryCheck();
        }
    }

    public static void cancelPending() {
        if (pendingRetry != null) {
            DebugLog.logIfEnabled("[13]", "[39]");
            final Runnable r = pendingRetry;
            pendingRetry = null;
            CMainApplication.mainHandler.removeCallbacks(r);
        }
    }

    /**
     * Does nothing while a headset is connected, so speakerOn also keeps its old value then.
     */
    private static void applySpeakerphone(final boolean enabled) {
        if (!AudioHelper.isHeadsetConnected()) {
            // Recorded so that applySpeakerPolicy can tell a change made elsewhere from one made
            // here.
            speakerOn = enabled ? 1 : 0;
            SystemServices.getAudioManager().setSpeakerphoneOn(enabled);
            if (Settings2.isNotifyActions()) {
                if (enabled) {
                    AppInfo.showToast(CMainApplication.getResString(R.string.notify_speakerphoneon));
                } else {
                    AppInfo.showToast(CMainApplication.getResString(R.string.notify_speakerphoneoff));
                }
            }
            DebugLog.logIfEnabled("[13]", "[51]" + enabled);
            if (enabled) {
                Settings2.incrementSpeakerOnCount();
            } else {
                Settings2.incrementSpeakerOffCount();
            }
        }
    }

    /**
     * Cleared first so that a stale posted run cannot act twice. Each failed mode check reposts
     * itself 250 ms later until the count runs out.
     */
    static void retryCheck() {
        pendingRetry = null;
        if (SystemServices.getAudioManager().getMode() != AudioManager.MODE_IN_CALL) {
            // Pre-decrement: starting from 5, the first four failed checks leave 4, 3, 2 and 1 and
            // repost, and the fifth leaves 0 and falls through to switch on.
            if (--retryCount > 0) {
                DebugLog.logIfEnabled("[13]", "[49]" + SystemServices.getAudioManager().getMode());
                pendingRetry = retryTask;
                if (!CMainApplication.mainHandler.postDelayed(pendingRetry, 250L)) {
                    pendingRetry = null;
                }
                return;
            } else {
                DebugLog.logIfEnabled("[13]", "[50]" + SystemServices.getAudioManager().getMode());
            }
        }
        applySpeakerphone(true);
    }

    /**
     * A pending run is cancelled first, so it cannot fire early after a later schedule.
     */
    public static void reset() {
        cancelPending();
        pendingRetry = null;
        // -1 marks the speaker state unknown, so the next policy check cannot treat the speaker
        // state as changed by someone else.
        speakerOn = -1;
    }

	// Current phase of the call being handled.
	private static CallState callState = CallState.Idle;

	// Set once the first off-hook event of the current call has been seen.
	private static Boolean callStarted = false;

	// Runs the delayed off-hook handling.
	private static final Runnable offHookTask = new OffHookTask();

	// Re-evaluates the speakerphone, answer and hang up policy.
	static final Runnable stateCheckTask = new StateCheckTask();

	// Finishes the call handling unless already idle.
	public static void endCallIfActive() {
		DebugLog.logIfEnabled("[14]", "[52]");
		if (callState != CallState.Idle)
			finishCall();
	}

	/**
	 * Logs the old and new phase before switching.
	 */
	private static void setState(CallState state) {
		DebugLog.logIfEnabled("[15]", "[60]" + callState + "[45]" + state);
		callState = state;
	}

	/**
	 * Prepares audio only when no headset is connected: it shows the foreground service, sets the
	 * audio routing and, unless the touch overlay is in use, takes a wake lock. The phase becomes
	 * Starting even if a step throws.
	 */
	private static synchronized void beginCall(Boolean ringing) {
		try {
			if (Boolean.FALSE == AudioHelper.isHeadsetConnected()) {
				DebugLog.logIfEnabled("[15]", "[58]");
				CInCallService.showForeground();
				AudioHelper.updateAudioRouting(ringing);
				if (Boolean.TRUE != Settings2.isUseTouchView())
					AudioHelper.acquireWakeLock();
			}
		} finally {
			setState(CallState.Starting);
		}
	}

	/**
	 * Runs on each off-hook event. The first one of a call defers its handling by 100 ms through
	 * offHookTask; later ones move straight to OffHook.
	 */
	public static void onCallStarted() {
		DebugLog.logIfEnabled("[14]", "[53]");
		if (callState == CallState.Idle)
			beginCall(false);
		// Autoboxing false yields the cached Boolean.FALSE, so this identity comparison works for
		// the values this field is given.
		if (Boolean.FALSE == callStarted) {
			callStarted = true;
			// First off-hook event: handle it after a short delay
			if (callState != CallState.OffHook_First)
				CMainApplication.mainHandler.postDelayed(offHookTask, 100);
		} else {
			if (callState != CallState.OffHook)
				enterOffHook();
		}
	}

	/**
	 * A ring while idle prepares the call with ringing routing. A ring after the call is already
	 * off-hook leaves the phase unchanged.
	 */
	public static void onRinging() {
		DebugLog.logIfEnabled("[14]", "[54]");
		if (callState == CallState.Idle)
			beginCall(true);
		if (callState == CallState.Starting)
			setState(CallState.Ringing);
	}

	/**
	 * Runs 100 ms after the first off-hook event. Without a headset it keeps the screen awake. If
	 * proximity is in slot 1 or the speaker is set always on, it turns the speaker on when either
	 * speaker setting allows it and forces proximity slot 1, so later policy checks take the
	 * slot-1 branch.
	 */
	protected static void handleOffHookDelayed() {
		try {
			if (Boolean.FALSE == AudioHelper.isHeadsetConnected()) {
				AudioHelper.acquireWakeLock();
				if (ProximityMonitor.currentState.getSlot() == 1
						|| Boolean.TRUE == Settings2.isSpeakerphoneAlwaysOn()) {
					DebugLog.logIfEnabled("[15]", "[55]");
					if (Boolean.TRUE == Settings2.isSpeakerphoneOn()
							|| Boolean.TRUE == Settings2.isSpeakerphoneAlwaysOn()) {
						setSpeakerphone(true);
						if (ProximityMonitor.currentState.getSlot() != 1)
							ProximityMonitor.currentState.setSlot(1);
					}
				} else {
					DebugLog.logIfEnabled("[15]", "[56]");
				}
			}
		} finally {
			// OffHook_First is set and left straight away, because callState cannot equal OffHook
			// on the next line; the call ends up in OffHook.
			setState(CallState.OffHook_First);
			if (callState != CallState.OffHook)
				enterOffHook();
		}
	}

	/**
	 * Undoes what beginCall set up and saves statistics; clearing SystemServices makes the next
	 * call fetch fresh service handles.
	 */
	public static void releaseAudio() {
		DebugLog.logIfEnabled("[15]", "[59]");
		AudioHelper.releaseWakeLock();
		AudioHelper.resetAudioRoute();
		Settings2.saveStats();
		CInCallService.hideForeground();
		SystemServices.reset();
	}

	public static void onOrientationChanged() {
		DebugLog.logIfEnabled("[16]", "[61]" + OrientationMonitor.currentState.getSlot());
		// Orientation 1 defers the check via schedule with 1200 ms. Any other value checks
		// at once.
		if (OrientationMonitor.currentState.getSlot() == 1) {
			OrientationMonitor.currentState.schedule(1200L, stateCheckTask, true);
		} else {
			postStateCheck();
		}
	}

	/**
	 * Any pending speaker switch and delayed answer are dropped first, so they cannot fire on a
	 * stale proximity reading; the policy check then schedules them again if they still apply.
	 * Cancelling the answer also restores the ringer volume.
	 */
	public static void onProximityChanged() {
		DebugLog.logIfEnabled("[16]", "[63]" + ProximityMonitor.currentState.getSlot());
		cancelPending();
		CallAnswerer.cancelAnswer();
		postStateCheck();
	}

	// Applies the speakerphone, auto answer and hang up settings to the
	// current call.
	protected static void applySpeakerPolicy() {
		// The state snapshot is built only when logging is on; a JSON error only leaves the
		// snapshot partial.
		if (Boolean.TRUE == Settings2.isLogging()) {
			JSONObject json = new JSONObject();
			try {
				json.put("[15]", callState.toString());
				json.put("[65]",
						ProximityMonitor.getCurrentStateName());
				json.put("[66]",
						ProximityMonitor.getPreviousStateName());
				json.put("[68]",
						OrientationMonitor.getCurrentStateName());
				json.put("[69]",
						OrientationMonitor.getPreviousStateName());
				json.put("[105]",
						TouchOverlayView.getTouchStateName());
				json.put("[106]",
						TouchOverlayView.getVisibleStateName());
			} catch (JSONException e) {
			}
			DebugLog.logIfEnabled("[15]", "[64]" + json.toString());
		}
		// Decisions are made only while ringing or off-hook. None are made with a headset
		// connected or after CallEnder has already hung up.
		if (callState == CallState.OffHook || callState == CallState.Ringing) {
			if (Boolean.TRUE == AudioHelper.isHeadsetConnected()) {
				DebugLog.logIfEnabled("[15]", "[70]");
			} else if (CallEnder.isEnded()) {
				DebugLog.logIfEnabled("[15]", "[71]");
			} else {
				DebugLog.logIfEnabled("[15]", "[72]");
				Boolean hangup = false;
				// A ringing call that was silenced, with stop-if-silenced on, skips every hang-up
				// gesture; the answer step below skips answering for the same reason.
				if (callState == CallState.Ringing
						&& Boolean.TRUE == Settings2.isStopIfSilenced()
						&& Boolean.TRUE == AudioHelper.shouldSpeakerRing()) {
					DebugLog.logIfEnabled("[15]", "[73]");
				} else {
					// Face up and cover means proximity went from 1 to 0. If the current reading
					// is under 2000 ms old, the check is rescheduled for later instead of deciding
					// now. Otherwise the call is hung up when the 2500 ms orientation check
					// reports ok with value 0.
					if (Boolean.TRUE == Settings2.isHangupFaceUpAndCover()
							&& ProximityMonitor.currentState.getSlot() == 0
							&& ProximityMonitor.previousState.getSlot() == 1) {
						if (ProximityMonitor.currentState.getElapsedMillis() < 2000) {
							ProximityMonitor.currentState.schedule(2000L, stateCheckTask, true);
						} else {
							ElapsedCheck elapsedCheck = OrientationMonitor.currentState.checkElapsedSince(2500L);
							if (elapsedCheck.ok && elapsedCheck.value == 0) {
								DebugLog.logIfEnabled("[85]", "[87]");
								hangup = true;
							}
						}
					}
					// Face down means the call is hung up when the 1200 ms orientation check
					// reports ok with value 1 and proximity is 0.
					if (hangup == false
							&& Boolean.TRUE == Settings2.isHangupFaceDown()) {
						ElapsedCheck elapsedCheck = OrientationMonitor.currentState.checkElapsedSince(1200L);
						if (elapsedCheck.ok
								&& elapsedCheck.value == 1
								&& ProximityMonitor.currentState.getSlot() == 0) {
							DebugLog.logIfEnabled("[85]", "[88]");
							hangup = true;
						}
					}
					// Flick means orientation 0 and proximity changed from 0 to 1 at most 2000 ms
					// after the previous reading. A previous reading at 10000 ms and a current one
					// at 11500 ms gives 1500 and hangs up; a gap of 2500 would not.
					if (hangup == false
							&& Boolean.TRUE == Settings2.isHangupFaceUpAndFlick()
							&& OrientationMonitor.currentState.getSlot() == 0
							&& ProximityMonitor.currentState.getSlot() == 1
							&& ProximityMonitor.previousState.getSlot() == 0) {
						long duration = ProximityMonitor.currentState.elapsedSince(ProximityMonitor.previousState);
						if (duration <= 2000) {
							DebugLog.logIfEnabled("[85]", "[86]" + duration);
							hangup = true;
						}
					}
					
					if (hangup == true) {
						CallEnder.endCall();
					}
				}

				// Answering and speaker handling happen only when no gesture hung up.
				if (hangup == false) {
					if (callState == CallState.Ringing
							&& CallAnswerer.isAnswered() == false) {
						DebugLog.logIfEnabled("[15]", "[74]");
	
						if (callState == CallState.Ringing) {
							Boolean answerCall = false;
							// Auto answer needs proximity 0. It is held back while the touch
							// overlay shows state 2, while the ringer was silenced under
							// stop-if-silenced, or while orientation is 1 with either face-down
							// setting on. In any of these cases a pending answer is cancelled,
							// which also restores the ringer volume.
							if (Boolean.TRUE == Settings2.isAutoAnswer()
									&& ProximityMonitor.currentState.getSlot() == 0) {
								if (Boolean.TRUE == Settings2.isUseTouchView()
										&& TouchOverlayView.visibleState == 2) {
									DebugLog.logIfEnabled("[15]", "[109]");
								} else {
									if (Boolean.TRUE == Settings2.isStopIfSilenced()
											&& Boolean.TRUE == AudioHelper.shouldSpeakerRing()) {
										DebugLog.logIfEnabled("[15]", "[75]");
									} else if ((Boolean.TRUE == Settings2.isDoNotAnswerFaceDown()
											|| Boolean.TRUE == Settings2.isHangupFaceDown())
											&& OrientationMonitor.currentState.getSlot() == 1) {
										DebugLog.logIfEnabled("[15]", "[76]");
									} else {
										answerCall = true;
									}
								}
							}
							if (answerCall)
								CallAnswerer.scheduleAnswer(Settings2.getDelayAnswerMillis());
							else
								CallAnswerer.cancelAnswer();
						}
					}
	
					DebugLog.logIfEnabled("[15]", "[78]");
	
					// Handle speakerphone
					if (callState == CallState.OffHook) {
						Boolean speakerphoneStateChanged = false;
						// When speakerOn is known, a mismatch with the actual speaker state means
						// it was switched elsewhere after this class set it; with
						// allow-manual-stop on, that change is left alone.
						if (speakerOn != -1) {
							speakerphoneStateChanged = (SystemServices
									.getAudioManager().isSpeakerphoneOn() && speakerOn == 0)
									|| (!SystemServices.getAudioManager()
											.isSpeakerphoneOn() && speakerOn == 1);
						}
						if (speakerphoneStateChanged
								&& Boolean.TRUE == Settings2.isAllowManualStop()) {
							DebugLog.logIfEnabled("[13]", "[79]");
						} else if (ProximityMonitor.currentState.getSlot() == 1) {
							if (Boolean.TRUE == Settings2.isSpeakerphoneOn()) {
								 Boolean allowedByOrientation = (Boolean.TRUE != Settings2
									.isSpeakerphoneOnlyHorizontal())
									|| (OrientationMonitor.currentState.getSlot() == 0);

								if (allowedByOrientation) {
									if (speakerOn != 1)
										scheduleSpeakerphone(Settings2.getSpeakerphoneOnDelayMillis());
								} else {
									cancelPending();
								}
							}
						
						} else {
							 // Any other proximity reading turns the speaker off at once if that
							 // setting is on and the speaker is not already off.
							 if (Boolean.TRUE == Settings2.isSpeakerphoneOff() && speakerOn != 0) {
								 setSpeakerphone(false);
							 }
						}
					}
				}
			}
		}
	}

	/**
	 * Re-runs the policy only when the overlay visible state is 1 and proximity is 0.
	 */
	public static void onPhoneStateChanged() {
		DebugLog.logIfEnabled("[16]", "[110]: " + TouchOverlayView.visibleState);
		if (TouchOverlayView.visibleState == 1
				&& ProximityMonitor.currentState.getSlot() == 0)
			postStateCheck();
	}

	/**
	 * Releases audio and returns to Idle even if the release throws. Then it clears all per-call
	 * state in this class, CallAnswerer, CallEnder and Beeper for the next call.
	 */
	private static synchronized void finishCall() {
		try {
			releaseAudio();
		} finally {
			setState(CallState.Idle);
		}
		// The short beep plays only if no long hang-up beep was played during this call, so the
		// count must be read before resetBeepCounts runs below.
		if (Boolean.TRUE == Settings2.isBeepAlwaysHangup()
				&& Beeper.getLongBeepCount() <= 0)
			Beeper.playShortBeep();
		DebugLog.logIfEnabled("[15]", "[57]");

		// Reset flags for next event
		callStarted = false;
		CallAnswerer.reset();
		CallEnder.clearEnded();
		reset();
		Beeper.resetBeepCounts();
		callState = CallState.Idle;
		System.gc();
	}

	/**
	 * The overlay is detached before the phase becomes OffHook; the phase changes even if
	 * detaching throws.
	 */
	private static void enterOffHook() {
		try {
			TouchOverlayView.detach();
		} finally {
			setState(CallState.OffHook);
		}
	}

	// Replaces any pending policy check with an immediate one
	private static void postStateCheck() {
		// Several triggers in a row therefore collapse into one run on the main thread.
		CMainApplication.mainHandler.removeCallbacks(stateCheckTask);
		CMainApplication.mainHandler.post(stateCheckTask);
	}

}
