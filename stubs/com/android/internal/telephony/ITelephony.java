/*
 * Stand-in for the platform's hidden telephony service interface
 * (com.android.internal.telephony.ITelephony). The android-all 35 class lacks the three calls that
 * CallAnswerer and CallEnder make; this interface declares only those. The phone's telephony
 * service is handed in by the host (under Robolectric: TelephonyManager.setupITelephonyForTest).
 */
package com.android.internal.telephony;

public interface ITelephony {

    boolean endCall();

    void answerRingingCall();

    void silenceRinger();
}
