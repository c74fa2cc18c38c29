package gms.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import n0.a_2;

public final class ConnectionTelemetryConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = a_2.q(parcel);
        RootTelemetryConfiguration rootConfiguration = null;
        int[] firstArray = null;
        int[] secondArray = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int number = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = a_2.k(parcel);
            switch (a_2.i(header)) {
                case 1:
                    rootConfiguration = a_2.c(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    firstFlag = a_2.j(parcel, header);
                    break;
                case 3:
                    secondFlag = a_2.j(parcel, header);
                    break;
                case 4:
                    firstArray = a_2.b(parcel, header);
                    break;
                case 5:
                    number = a_2.m(parcel, header);
                    break;
                case 6:
                    secondArray = a_2.b(parcel, header);
                    break;
                default:
                    a_2.p(parcel, header);
                    break;
            }
        }
        a_2.h(parcel, validateObjectHeader);
        return new ConnectionTelemetryConfiguration(rootConfiguration, firstFlag, secondFlag, firstArray, number, secondArray);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ConnectionTelemetryConfiguration[i];
    }
}
