/* Stand-in for the native ads SDK's start-up: there is no ad server here, so there is nothing to start. */
package com.appnext.base;

import android.content.Context;

public class Appnext {

    public static void init(Context context) {
    }
}
