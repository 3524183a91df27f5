// Stand-in for the licensing library's checker, under the shrunk name the app calls it by. There
// is no licence server here: every check is refused as not licensed (561).
package com.google.android.a.a;

import android.content.Context;

public class i {
    public i(Context context, t policy, String publicKey) {
    }

    public void a(m callback) {
        // Refuses at once without asking the policy; the library allows when its policy does.
        callback.a(561);
    }

    public void a() {
    }
}
