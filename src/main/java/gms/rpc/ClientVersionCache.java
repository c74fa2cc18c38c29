/*
 * Caches Google Play services availability results keyed by minimum client version, so repeated
 * connection checks skip a fresh query to GoogleApiAvailabilityLight. resolveVersion is the entry
 * point: it looks the key up through getCachedVersion, falls back to a scan of larger cached keys,
 * and only then queries availability, storing whatever it gets. clearCache empties the array so
 * later calls query afresh.
 */
package gms.rpc;

import android.content.Context;
import android.util.SparseIntArray;

import app.apierror.ConnectionRequest;

import com.google.android.gms.common.ConnectionResult;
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
        // The context is not used here; -1 marks a key with no stored result.
        return this.versions.get(version, -1);
    }

    public final int resolveVersion(Context context, ConnectionRequest.ConnectionInfo info) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(info);

        // Requests that fail isValid are reported as SUCCESS and are never looked up or cached.
        if (!info.isValid()) {
            return ConnectionResult.SUCCESS;
        }
        int version = info.getVersion();
        int cached = getCachedVersion(context, version);

        if (cached == -1) {
            // A larger cached key that resolved to SUCCESS lets this one resolve to SUCCESS as well.
            int found = ConnectionResult.SUCCESS;
            int index = 0;
            while (true) {
                if (index >= versions.size()) {
                    // Example: with 12000000 cached as 0, asking for 11000000 stops at that key
                    // and yields 0 without a query; asking for 13000000 finds no larger key, so it
                    // reaches this line and is then queried.
                    found = -1;
                    break;
                }
                int key = versions.keyAt(index);
                if (key > version && versions.get(key) == ConnectionResult.SUCCESS) {
                    break;
                }
                index = index + 1;
            }
            if (found == -1) {
                cached = availability.isGooglePlayServicesAvailable(context, version);
            } else {
                cached = found;
            }
            // Both shortcut and queried results are stored, failures included, so a key is not
            // queried again until clearCache.
            versions.put(version, cached);
        }
        return cached;
    }

    public final void clearCache() {
        versions.clear();
    }
}
