/*
 * Shows the given text as a long toast using the application context; showToast posts it to the
 * main handler, so it runs on the main thread.
 */
package com.garlevio.speakerphoneex_pro;

import android.widget.Toast;

final class ToastTask implements Runnable {
    private final String text;
    ToastTask(final String text) {
        this.text = text;
    }
    @Override
    public final void run() {
        Toast toast = Toast.makeText(
                CMainApplication.getAppContext(),
                text,
                Toast.LENGTH_LONG
        );
        toast.show();
    }
}
