// Stand-in for play-services-basement's connection info (served only as an AAR without these members): a Bundle.
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzj implements Parcelable {

    public final Bundle extras;

    public zzj(Bundle extras) {
        this.extras = extras;
    }

    public static final Parcelable.Creator<zzj> CREATOR = new Parcelable.Creator<zzj>() {
        @Override
        public zzj createFromParcel(Parcel parcel) {
            // The real class reads a safe-parcel object with more fields; this reads one plain
            // Bundle.
            return new zzj(parcel.readBundle(zzj.class.getClassLoader()));
        }

        @Override
        public zzj[] newArray(int size) {
            return new zzj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(extras);
    }
}
