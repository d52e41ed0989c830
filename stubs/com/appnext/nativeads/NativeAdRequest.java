/* Stand-in for the native ads SDK's request. */
package com.appnext.nativeads;

public class NativeAdRequest {
}
