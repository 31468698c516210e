/*
 * Stand-in for the licence library's result callback (com.google.android.vending.licensing.m),
 * which cannot be had under this name. a(): the app is not licensed and the check can't go on;
 * a(int): allowed, with the reason; b(int): not allowed, with the reason (291 asks for a retry).
 */
package com.google.android.vending.licensing;

public interface m {

    void a();

    void a(int reason);

    void b(int reason);
}
