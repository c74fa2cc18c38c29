/*
 * Builds an error message from a map of API keys to connection results, reporting whether none or
 * only some of the queried APIs could connect. The map is kept as given, and the text is rebuilt
 * from its entries on each getMessage call, so later changes to the map show up in the message.
 */
package app.apierror;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ApiKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AvailabilityException extends Exception {

    private final ArrayMap<ApiKey<?>, ConnectionResult> resultMap;

    public AvailabilityException(ArrayMap<ApiKey<?>, ConnectionResult> resultException){
        resultMap = resultException;
    }

    @Override
    public String getMessage() {
        // Gathers one "key: result" string per map entry, in the map's own iteration order, for
        // joining after the loop.
        List messages = new ArrayList();
        boolean allConnectionFailed = true;

        for(ApiKey<?> compatApi: resultMap.keySet()){
            // A key that maps to null makes requireNonNull throw a NullPointerException instead of
            // printing "null".
            ConnectionResult connectionResult = Objects.requireNonNull(resultMap.get(compatApi));
            // Stays true only if isSuccess() is false for every entry. An empty map keeps it true.
            allConnectionFailed &= !connectionResult.isSuccess();
            String compatMessage = compatApi.zaa();
            String resultMessage = String.valueOf(connectionResult);
            // Capacity covers "<zaa()>: <result>". String.valueOf turns a null zaa() into "null".
            StringBuilder finalMessage = new StringBuilder(String.valueOf(compatMessage).length() + 2 + resultMessage.length());

            messages.add(finalMessage.append(compatMessage).append(": ").append(resultMessage).toString());
        }

        StringBuilder summaryMessage = new StringBuilder();
        // Two entries, one successful, give "Some of the queried APIs are unavailable. k1: r1; k2:
        // r2"; an empty map gives the "None" text with nothing after it.
        summaryMessage.append(allConnectionFailed ? "None of the queried APIs are available. ": "Some of the queried APIs are unavailable. ");
        summaryMessage.append(TextUtils.join("; ", messages));

        return summaryMessage.toString();
    }
}
