/*
 * Shows a status bar notification with the given title and text, default sound and vibration, and
 * no tap action. showNotification posts it to the main handler.
 */
package com.garlevio.speakerphoneex_pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

final class NotificationTask implements Runnable {
    private final String title, text;
    NotificationTask(final String title, final String text) {
        this.title = title;
        this.text = text;
    }
    @Override
    public final void run() {

        final NotificationManager notificationManager = (NotificationManager) CMainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.setLatestEventInfo(CMainApplication.getAppContext(), title, text, null);
        // The launcher icon id doubles as the notification id, so each new notification replaces
        // the previous one.
        notificationManager.notify(R.drawable.ic_launcher, notification);

    }
}
