package gms.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;

import n0.a_2;

public final class MethodInvocationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = a_2.q(parcel);
        int versionCode = 0;
        String packageName = null;
        long securityToken = 0;
        long spatulaHeaderLength = 0;
        String attributionTag = null;
        int methodKey = 0;
        int contextStatusBytes = 0;
        int appRequestAttempts = -1;
        int gCoreRequestAttempts = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = a_2.k(parcel);
            switch (a_2.i(header)) {
                case 1:
                    versionCode = a_2.m(parcel, header);
                    break;
                case 2:
                    gCoreRequestAttempts = a_2.m(parcel, header);
                    break;
                case 3:
                    methodKey = a_2.m(parcel, header);
                    break;
                case 4:
                    securityToken = a_2.n(parcel, header);
                    break;
                case 5:
                    spatulaHeaderLength = a_2.n(parcel, header);
                    break;
                case 6:
                    packageName = a_2.d(parcel, header);
                    break;
                case 7:
                    attributionTag = a_2.d(parcel, header);
                    break;
                case 8:
                    contextStatusBytes = a_2.m(parcel, header);
                    break;
                case 9:
                    appRequestAttempts = a_2.m(parcel, header);
                    break;
                default:
                    a_2.p(parcel, header);
                    break;
            }
        }
        a_2.h(parcel, validateObjectHeader);
        return new MethodInvocation(versionCode, gCoreRequestAttempts, methodKey, securityToken, spatulaHeaderLength, packageName, attributionTag, contextStatusBytes, appRequestAttempts);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MethodInvocation[i];
    }
}
