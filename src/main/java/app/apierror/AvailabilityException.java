package app.apierror;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AvailabilityException extends Exception {

    private final ArrayMap<l0.b_2<?>, ConnectionResult> resultMap;

    public AvailabilityException(ArrayMap<l0.b_2<?>, ConnectionResult> resultException){
        resultMap = resultException;
    }

    @Override
    public String getMessage() {
        List messages = new ArrayList();
        boolean allConnectionFailed = true;

        for(l0.b_2<?> compatApi: resultMap.keySet()){
            ConnectionResult connectionResult = Objects.requireNonNull(resultMap.get(compatApi));
            // Stays true only if f() is false for every entry. An empty map keeps it true.
            allConnectionFailed &= !((connectionResult).f());
            String compatMessage = compatApi.b();
            String resultMessage = String.valueOf(connectionResult);
            // Capacity covers "<b()>: <result>". String.valueOf turns a null b() into "null".
            StringBuilder finalMessage = new StringBuilder(String.valueOf(compatMessage).length() + 2 + resultMessage.length());

            messages.add(finalMessage.append(compatMessage).append(": ").append(resultMessage).toString());
        }

        StringBuilder summaryMessage = new StringBuilder();
        // The entries follow the summary, joined by "; ", in keySet iteration order.
        summaryMessage.append(allConnectionFailed ? "None of the queried APIs are available. ": "Some of the queried APIs are unavailable. ");
        summaryMessage.append(TextUtils.join("; ", messages));

        return summaryMessage.toString();
    }
}
