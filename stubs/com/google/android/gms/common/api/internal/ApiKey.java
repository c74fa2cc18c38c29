// Stand-in for play-services-base's API key (served only as an AAR, which Maven puts on no class path):
// zaa(), the library's own name, gives the API's name.
package com.google.android.gms.common.api.internal;

public final class ApiKey<O> {

    private final String apiName;

    public ApiKey(String apiName) {
        this.apiName = apiName;
    }

    public String zaa() {
        return apiName;
    }
}
