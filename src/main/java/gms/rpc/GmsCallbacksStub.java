package gms.rpc;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.zzj;

import ipc.ParcelHelper;
import ipc.RemoteStub;

public abstract class GmsCallbacksStub extends RemoteStub implements GmsCallbacks {

    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        switch (i) {
            case 1:
                onServiceConnected(parcel.readInt(), parcel.readStrongBinder(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                break;
            case 2:
                onStatusChanged(parcel.readInt(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                break;
            case 3:
                onServiceConnectedWithInfo(parcel.readInt(), parcel.readStrongBinder(), ParcelHelper.readParcelable(parcel, zzj.CREATOR));
                break;

            default:
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
