// Stand-in for the AdMob InitializationStatus (the SDK is not served).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
