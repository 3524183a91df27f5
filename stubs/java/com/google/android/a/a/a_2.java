// Stand-in for the licensing library's obfuscator, under the shrunk name the app calls it by.
package com.google.android.a.a;

public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
