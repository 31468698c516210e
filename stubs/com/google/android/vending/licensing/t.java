/*
 * Stand-in for the licence library's policy (com.google.android.vending.licensing.t), which keeps
 * the licence server's answers through the obfuscator it is given.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class t {

    final Context context;
    final a obfuscator;

    public t(Context context, a obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
