/*
 * Rebuilds a ConnectionTelemetryConfiguration from a SafeParcel-encoded Parcel. createFromParcel
 * reads the object header to learn where the object ends. It then loops over field headers,
 * storing field ids 1 to 6 in locals and skipping any other id. Finally it checks that reading
 * stopped exactly at that end before calling the constructor. newArray supplies typed arrays, as
 * Parcelable.Creator requires.
 */
package gms.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionTelemetryConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // This is the end offset of the object in the parcel; the loop below stops there.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        RootTelemetryConfiguration rootConfiguration = null;
        int[] firstArray = null;
        int[] secondArray = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int number = 0;
        // Fields may come in any order or be absent; an absent one keeps its default from above:
        // null, false or 0.
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    rootConfiguration = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstArray = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    secondArray = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by its encoded size, so extra fields from a newer
                    // writer do not break parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The arguments follow field ids 1 through 6 in order.
        return new ConnectionTelemetryConfiguration(rootConfiguration, firstFlag, secondFlag, firstArray, number, secondArray);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionTelemetryConfiguration[size];
    }
}
