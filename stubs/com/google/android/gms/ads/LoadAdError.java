// Stand-in for the AdMob LoadAdError (the SDK is not served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
