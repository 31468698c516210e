/*
 * Runs a sticky service whose live instance is kept statically, so other code can move it into or
 * out of the foreground without holding a reference. The notification field records whether it is
 * foreground, which makes repeated show or hide calls no-ops. Destruction releases audio, stops
 * the worker thread and drops foreground before clearing the instance.
 */
package com.garlevio.speakerphoneex_pro.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.SpeakerphoneController;
import com.garlevio.speakerphoneex_pro.SystemServices;
import com.garlevio.speakerphoneex_pro.activities.MainActivity;
import com.garlevio.speakerphoneex_pro.monitor.WorkerThread;

public final class CInCallService extends Service {	
	/**
	 * Set in onCreate and cleared at the end of onDestroy; while it is null, showForeground and
	 * hideForeground do nothing.
	 */
	private static CInCallService instance = null;
	/**
	 * Set by showForeground and cleared only in onDestroy, not by hideForeground.
	 */
	public static boolean inCallForeground = false;
	
	private Notification notification = null;

	public static void showForeground() {
    	if (instance != null && instance.notification == null) {
    		DebugLog.logIfEnabled("[10]", "[103]");
	    	Intent notificationIntent = new Intent(instance, MainActivity.class);
	    	// Tapping the notification opens MainActivity.
	    	PendingIntent contentIntent = PendingIntent.getActivity(instance, 0, notificationIntent, 0);
	    	instance.notification = new Notification(R.drawable.ic_notification, null, System.currentTimeMillis());
	    	instance.notification.setLatestEventInfo(CMainApplication.getAppContext(), 
	    		instance.getString(R.string.app_name), instance.getString(R.string.service_notification_text), contentIntent);
	    	instance.startForeground(1, instance.notification);
	    	inCallForeground = true;
    	}
	}
	
	public static void hideForeground() {
    	if (instance != null && instance.notification != null) {
    		DebugLog.logIfEnabled("[10]", "[102]");
	    	instance.stopForeground(true);
	    	instance.notification = null;
    	}
	}
	
	@Override
    public void onCreate() {
        instance = this;
    	DebugLog.logIfEnabled("[10]", "[33]");
        super.onCreate();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

    @Override
    public void onDestroy() {
    	DebugLog.logIfEnabled("[10]", "[34]");
    	SpeakerphoneController.releaseAudio();
    	WorkerThread.stopWorker();
    	inCallForeground = false;
    	// Must run before instance is nulled below, since hideForeground returns early without an
    	// instance.
    	CInCallService.hideForeground();
		
	    super.onDestroy();
    	instance = null;
    }
    
    @Override
    public void onLowMemory() {
		DebugLog.logIfEnabled("[5]", "[99]");
    	SystemServices.reset(); //Drop cached system services
        super.onLowMemory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }
}
