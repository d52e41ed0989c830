/* Stand-in for the ads library's AdMobAdapter: names the adapter whose extras a request carries. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
