/* Stand-in for the ads library's AdListener (short name a_2): a(int) is "failed to load". */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a(int errorCode) {
    }
}
