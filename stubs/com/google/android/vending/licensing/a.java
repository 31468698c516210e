/*
 * Stand-in for the licence library's obfuscator (com.google.android.vending.licensing.a): it
 * holds the salt, package name and user that the licence server's answer would be tied to.
 */
package com.google.android.vending.licensing;

public class a {

    final byte[] salt;
    final String packageName;
    final String user;

    public a(byte[] salt, String packageName, String user) {
        this.salt = salt;
        this.packageName = packageName;
        this.user = user;
    }
}
