// Stand-in for an outside launcher SDK that the home screen attaches itself to: does nothing.
package sdk.core;

import android.app.Activity;

public final class Launcher {
    public static void attach(Activity activity) {
    }
}
