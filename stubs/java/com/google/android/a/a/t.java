// Stand-in for the licensing library's policy, under the shrunk name the app calls it by. No
// licence is ever kept here, so a() never allows access.
package com.google.android.a.a;

import android.content.Context;

public class t {
    public t(Context context, a_2 obfuscator) {
    }

    public boolean a() {
        return false;
    }
}
