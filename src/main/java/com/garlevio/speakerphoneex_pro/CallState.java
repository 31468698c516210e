/*
 * Call phases from idle through ringing to off-hook, with the first off-hook moment kept separate.
 */
package com.garlevio.speakerphoneex_pro;

public enum CallState {
	Idle,
	Starting,
	Ringing,
	OffHook_First,
	OffHook
}
