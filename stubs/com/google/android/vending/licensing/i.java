/*
 * Stand-in for the licence library's checker (com.google.android.vending.licensing.i) and the
 * licence server behind it. The server can't be had here, so this one always refuses: a(m) answers
 * m.b(561), not licensed. No key, policy or setting changes that. a() releases the checker.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class i {

    /** The server's "not licensed" answer. */
    static final int NOT_LICENSED = 561;

    final Context context;
    final t policy;
    final String publicKey;

    public i(Context context, t policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
    }

    /** Runs the check: the server refuses. */
    public void a(m callback) {
        callback.b(NOT_LICENSED);
    }

    /** Releases the checker. */
    public void a() {
    }
}
