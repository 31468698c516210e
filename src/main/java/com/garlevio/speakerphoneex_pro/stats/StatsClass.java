/*
 * Holds four usage counters as a serializable object stored in stats.dat, in a package-named
 * folder on external storage. ReadStatsObject loads it or falls back to zeroed counters.
 * SaveStatsObject hands the current object to SaveStatsTask for an asynchronous write.
 */
package com.garlevio.speakerphoneex_pro.stats;

import android.os.Environment;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public final class StatsClass implements Serializable {
	/**
	 * Fixed, so files written earlier still deserialize while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public long AutoAnswerCount = 0;
	public long AutoHangupCount = 0;
	public long SpeakerOnCount = 0;
	public long SpeakerOffCount = 0;
   
	private static String getStatsPath() {
		String filePath = Environment.getExternalStorageDirectory()+"/"+CMainApplication.packageName;
      	File folder = new File(filePath);
      	// mkdir creates only this last folder, and its result is not checked.
      	if (!folder.exists()) folder.mkdir();
		return filePath + "/stats.dat";
	}
   
	public static StatsClass ReadStatsObject() {
		StatsClass stats = new StatsClass();
		try (FileInputStream fileIn = new FileInputStream(getStatsPath())) {
		      ObjectInputStream in = new ObjectInputStream(fileIn) {
		    	  @Override
		    	  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    		  // Only StatsClass may be resolved; any other class named in the stream
		    		  // throws InvalidClassException, so readObject can yield nothing else.
		    		  if (!StatsClass.class.getName().equals(desc.getName())) {
		    			  throw new InvalidClassException(desc.getName(), "Unexpected class in stats file");
		    		  }
		    		  return super.resolveClass(desc);
		    	  }
		      };
		      stats = (StatsClass)in.readObject();
		      in.close();
		} catch (Exception e) {
			DebugLog.logException("[90]", e);
			try { new File(getStatsPath()).delete(); } catch (Exception ex) { }
		}
		return stats;
	}
   
	public void SaveStatsObject() {
		// Returns before the write finishes.
		SaveStatsTask.save(this, getStatsPath());
	}
}
