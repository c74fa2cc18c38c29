package app.apierror;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    @Deprecated protected final Status status;

    private static String buildMessage(Status status)
    {
        int statusCode = status.getStatusCode();
        String statusDescription = status.getStatusMessage() != null ? status.getStatusMessage() : "";
        int codeLength = String.valueOf(statusCode).length();
        int descriptionLength = String.valueOf(statusDescription).length();

        // Capacity is the digit count, plus 2 for ": ", plus the description length; e.g. code 7
        // with a null message gives 1+2+0 and "7: ".
        return new StringBuilder(codeLength + 2 + descriptionLength).append(statusCode).append(": ").append(statusDescription).toString();
    }

    public ApiException(Status status) {
        super(buildMessage(status));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
