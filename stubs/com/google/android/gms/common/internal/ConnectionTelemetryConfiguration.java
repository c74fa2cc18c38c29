// Stand-in for play-services-basement's ConnectionTelemetryConfiguration (served only as an AAR without these members).
package com.google.android.gms.common.internal;

/**
 * The real class is a safe-parcel Parcelable; this one has no CREATOR.
 */
public final class ConnectionTelemetryConfiguration {

    public final RootTelemetryConfiguration rootConfiguration;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int[] firstArray;
    public final int number;
    public final int[] secondArray;

    public ConnectionTelemetryConfiguration(RootTelemetryConfiguration rootConfiguration, boolean firstFlag, boolean secondFlag, int[] firstArray, int number, int[] secondArray) {
        this.rootConfiguration = rootConfiguration;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.firstArray = firstArray;
        this.number = number;
        this.secondArray = secondArray;
    }
}
