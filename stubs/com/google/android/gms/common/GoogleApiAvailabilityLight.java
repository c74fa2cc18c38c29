// Stand-in for play-services-basement's availability check (served only as an AAR, which Maven puts on no
// class path): isGooglePlayServicesAvailable(context, version) is 0 when play services of at least that
// version are installed, 2 when older ones are, 1 when none are.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GoogleApiAvailabilityLight {

    private static final String PLAY_SERVICES = "com.google.android.gms";

    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
            return info.getLongVersionCode() >= minVersion ? ConnectionResult.SUCCESS : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
