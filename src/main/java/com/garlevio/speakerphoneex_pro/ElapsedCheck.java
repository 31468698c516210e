/*
 * Result of DelayedTask.checkElapsedSince: ok flag, slot or -1, and owning task.
 */
package com.garlevio.speakerphoneex_pro;

public final class ElapsedCheck {
		public Boolean ok = false;
		public int value =  -1;
		final DelayedTask owner;
		public ElapsedCheck(DelayedTask owner, Boolean ok, int value)
		{
			this.owner = owner;
			this.ok = ok;
			this.value = value;
		}
}
