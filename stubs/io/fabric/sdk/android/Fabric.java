/* Stand-in for the crash reporting framework's start-up: with(Context, kits) starts the kits, here a log line. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns nothing, unlike Fabric, whose with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "started " + kits.length + " kit(s) for " + context.getPackageName());
    }
}
