package gms.rpc;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.internal.zzj;

/**
 * The calls the service makes back to a client (GmsCallbacksStub dispatches them).
 */
public interface GmsCallbacks {
    public void onServiceConnected(int statusCode, IBinder service, Bundle resolution);

    public void onStatusChanged(int statusCode, Bundle resolution);

    public void onServiceConnectedWithInfo(int statusCode, IBinder service, zzj info);
}
