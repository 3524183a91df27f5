// Stand-in for the licensing library's callback, under the shrunk name the app calls it by:
// a() allow, a(reason) don't allow, b(code) application error.
package com.google.android.a.a;

public interface m {
    void a();

    void a(int reason);

    void b(int code);
}
