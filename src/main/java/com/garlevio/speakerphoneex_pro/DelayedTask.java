/*
 * Records when a slot value was last set, and runs at most one pending Runnable on
 * CMainApplication.mainHandler once a delay has passed since that moment. setSlot stamps the time,
 * and getElapsedMillis and checkElapsedSince measure from that stamp. schedule either runs the
 * task at once or posts this object, whose run() calls the stored task. A missing timestamp counts
 * as 1,000,000 ms elapsed, so a fresh object behaves as long expired.
 */
package com.garlevio.speakerphoneex_pro;

import java.util.Date;

public final class DelayedTask implements Runnable  {
	private int slot = 0;
	private Date timestamp = null;
	private Runnable pendingTask = null;
	/**
	 * When true, the next setSlot cancels the pending task and removes its callback.
	 */
	private Boolean keepPending = false;
	private String label = "";
	public DelayedTask(String label, int slot)
	{
		this.label = label;
		this.slot = slot;
	}
	
	public final long elapsedSince(DelayedTask other)
	{
		if (this.timestamp == null || other.timestamp == null)
			return 1000000;

		return this.timestamp.getTime() - other.timestamp.getTime();
	}

	public final ElapsedCheck checkElapsedSince(long millis)
	{
		long elapsed = getElapsedMillis();

		// value carries the slot only on success; otherwise it is -1.
		if (elapsed >= millis)
			return new ElapsedCheck(this, true, slot);
		else
			return new ElapsedCheck(this, false, -1);
	}

	public final long getElapsedMillis()
	{
		if (timestamp == null)
			return 1000000;

		Date now = new Date();
		return now.getTime() - timestamp.getTime();
	}

	public final void setSlot(int slot) {
		if (keepPending == true && pendingTask != null) {
			pendingTask = null;
			CMainApplication.mainHandler.removeCallbacks(this);
			DebugLog.logIfEnabled("[17]", label + "[80]");
		}

		this.slot = slot;
		this.timestamp = new Date();
	}
	
	public final int getSlot() {
		return this.slot;
	}
	
	public final DelayedTask copyWithLabel(String label) {
		DelayedTask copy = new DelayedTask(label, 0);
		copy.slot = this.slot;
		copy.timestamp = this.timestamp;
		return copy;
	}
	
	public final void schedule(long millis, Runnable task, Boolean keepPending)
	{
		// Adds a 10 ms margin. For example, schedule(500) with 200 ms already elapsed posts after
		// 310 ms.
		millis += 10;

		// Only one task is kept pending, so a new call replaces the previous one and removes its
		// posted callback.
		if (this.pendingTask != null) {
			this.pendingTask = null;
			CMainApplication.mainHandler.removeCallbacks(this);
			DebugLog.logIfEnabled("[17]", label + "[81]");
		}

		long millisLeft = millis - this.getElapsedMillis();

		if (millisLeft <= 0) {
			try {
				task.run();
				DebugLog.logIfEnabled("[17]", label + "[82]");
			} catch (Exception ex) {
				DebugLog.logException("[90]", ex);
			}
		} else {
			// keepPending is only updated when the task is posted, not when it runs immediately.
			this.keepPending = keepPending;
			this.pendingTask = task;
			DebugLog.logIfEnabled("[17]", label + "[83]");
			CMainApplication.mainHandler.postDelayed(this, millisLeft);
		}

	}

	@Override
	public final void run() {
		try {
			// Exceptions from the task are logged here rather than thrown back into the main
			// handler.
			Runnable task = this.pendingTask;

			this.pendingTask = null;
			DebugLog.logIfEnabled("[17]", label + "[84]");

			if (task != null)
				task.run();

		} catch (Exception ex) {
			DebugLog.logException("[90]", ex);
		} finally {
			this.pendingTask = null;
			
		}
	}

	
}
