// Stand-in for the IronSource IronSourceError (the SDK is not served).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
