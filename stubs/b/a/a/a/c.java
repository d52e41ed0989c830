/* Stand-in for the crash reporting framework's start-up (short name c): a(Context, kits) starts the kits, here a log line. */
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    public static void a(Context context, Object... kits) {
        Log.i("Fabric", "started " + kits.length + " kit(s) for " + context.getPackageName());
    }
}
