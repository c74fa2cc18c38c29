/*
 * Rebuilds a MethodInvocation from a SafeParcel-encoded Parcel. createFromParcel takes the
 * object's end offset from the header. It then reads field headers until that offset, putting ids
 * 1 to 9 into typed locals and skipping any other id. ensureAtEnd checks that the read position
 * matches the end before the object is built. newArray gives typed arrays for Parcelable.Creator.
 */
package gms.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MethodInvocationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String packageName = null;
        long securityToken = 0;
        long spatulaHeaderLength = 0;
        String attributionTag = null;
        int methodKey = 0;
        int contextStatusBytes = 0;
        // Unlike the other locals, this one defaults to -1 when field 9 is absent, not to 0.
        int appRequestAttempts = -1;
        int gCoreRequestAttempts = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Field 2 fills gCoreRequestAttempts, although that local is declared last;
                    // the id order, not the declaration order, decides the constructor position.
                    gCoreRequestAttempts = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    methodKey = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    securityToken = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    spatulaHeaderLength = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    packageName = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    attributionTag = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    contextStatusBytes = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    appRequestAttempts = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so extra fields do not
                    // break the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // This throws if the loop stopped anywhere but the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The arguments go in field-id order 1 through 9, which differs from the order the locals
        // are declared in.
        return new MethodInvocation(versionCode, gCoreRequestAttempts, methodKey, securityToken, spatulaHeaderLength, packageName, attributionTag, contextStatusBytes, appRequestAttempts);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MethodInvocation[size];
    }
}
