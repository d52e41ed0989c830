/* Stand-in for the support library's Fragment under its short name h; the members are in Fragment. */
package android.support.v4.app;

public class h extends Fragment {
}
