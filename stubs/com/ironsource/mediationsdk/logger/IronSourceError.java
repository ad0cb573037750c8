// Stand-in for the IronSource SDK's error (see IronSource), which the stand-in never reports.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
