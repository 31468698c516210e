/*
 * Delayed task from TouchOverlayView: if the release is still pending and touchState is still 2,
 * it publishes that to visibleState and notifies SpeakerphoneController.
 */
package com.garlevio.speakerphoneex_pro.overlay;

import com.garlevio.speakerphoneex_pro.SpeakerphoneController;

final class ResetRunnable implements Runnable {
@Override
public final void run() {
  if (TouchOverlayView.resetPending) {
    TouchOverlayView.resetPending = false;
    if (TouchOverlayView.touchState == 2) {
      TouchOverlayView.visibleState = TouchOverlayView.touchState;
      SpeakerphoneController.onPhoneStateChanged();
    }
  }
}
}
