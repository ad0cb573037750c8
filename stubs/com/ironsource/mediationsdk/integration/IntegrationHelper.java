// Stand-in for the IronSource SDK's integration check (see IronSource): it only logs the call.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration");
    }
}
