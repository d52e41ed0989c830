/* Stand-in for the native ads SDK's error. */
package com.appnext.core;

public class AppnextError {
}
