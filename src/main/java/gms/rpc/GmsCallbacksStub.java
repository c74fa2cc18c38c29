/*
 * Binder stub that receives IGmsCallbacks transactions and turns each one into a call on the
 * GmsCallbacks interface, which subclasses implement. dispatchTransaction maps codes 1 to 3 to the
 * three callbacks and returns false for any other code.
 */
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
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                // Arguments are read in the order the caller wrote them: an int, a binder, then a
                // Bundle.
                onServiceConnected(data.readInt(), data.readStrongBinder(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                break;
            case 2:
                onStatusChanged(data.readInt(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                break;
            case 3:
                onServiceConnectedWithInfo(data.readInt(), data.readStrongBinder(), ParcelHelper.readParcelable(data, zzj.CREATOR));
                break;

            default:
                return false;
        }
        // A success reply is written only after the callback has returned without throwing.
        reply.writeNoException();
        return true;
    }
}
