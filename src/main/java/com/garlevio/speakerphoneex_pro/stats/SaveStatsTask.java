/*
 * Writes a StatsClass to a file by Java serialization on an AsyncTask background thread. A shared
 * lock keeps overlapping saves in this process from writing at the same time.
 */
package com.garlevio.speakerphoneex_pro.stats;

import android.os.AsyncTask;

import com.garlevio.speakerphoneex_pro.DebugLog;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public final class SaveStatsTask extends AsyncTask<Object, Void, Void> {
	private static final Object lock = new Object();

	private static Void writeStatsFile(Object... params) {
		// params must be the StatsClass, then the path, in the order that save passes them.
		StatsClass sc = (StatsClass) params[0];
		String path = (String) params[1];
		try {
	    	  synchronized (lock) {
			      // false truncates the file, so each save replaces the whole previous content;
			      // errors are only logged.
			      try (FileOutputStream fileOut = new FileOutputStream(path, false)) {
				      ObjectOutputStream out = new ObjectOutputStream(fileOut);
				      out.writeObject(sc);
				      out.close();
			      }
	    	  }
		} catch (Exception e) { DebugLog.logException("[90]", e); }
		return null;
	}
	
	public static void save(StatsClass sc, String path) {
		// A fresh task is created on each call, since an AsyncTask instance can execute only once.
		SaveStatsTask task = new SaveStatsTask();
		task.execute(sc, path);
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return writeStatsFile(params);
	}
}
