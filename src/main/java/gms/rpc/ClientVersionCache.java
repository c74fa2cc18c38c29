package gms.rpc;

import android.content.Context;
import android.util.SparseIntArray;

import app.apierror.ConnectionRequest;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.util.Objects;

public final class ClientVersionCache {

    private GoogleApiAvailabilityLight availability;
    private final SparseIntArray versions;

    public ClientVersionCache(GoogleApiAvailabilityLight availability) {
        versions = new SparseIntArray();
        Objects.requireNonNull(availability);
        this.availability = availability;
    }

    public final int getCachedVersion(Context context, int version) {
        return this.versions.get(version, -1);
    }

    public final int resolveVersion(Context context, ConnectionRequest.ConnectionInfo clazz) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(clazz);

        if (!clazz.isValid()) {
            return 0;
        }
        int version = clazz.getVersion();
        int cached = getCachedVersion(context, version);

        if (cached == -1) {
            // A larger cached key that resolved to 0 lets this one resolve to 0 as well.
            int found = 0;
            int index = 0;
            while (true) {
                if (index >= versions.size()) {
                    found = -1;
                    break;
                }
                int key = versions.keyAt(index);
                if (key > version && versions.get(key) == 0) {
                    break;
                }
                index = index + 1;
            }
            if (found == -1) {
                cached = availability.isGooglePlayServicesAvailable(context, version);
            } else {
                cached = found;
            }
            versions.put(version, cached);
        }
        return cached;
    }

    public final void clearCache() {
        versions.clear();
    }
}
