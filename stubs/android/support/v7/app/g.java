/* Stand-in for the support library's AppCompatDelegate (short name g): l() turns on vector drawables, which the framework draws itself. */
package android.support.v7.app;

public class g {

    public static void l() {
    }
}
