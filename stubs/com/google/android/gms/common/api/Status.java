// Stand-in for play-services-basement's Status (served only as an AAR without these members): c() the code, d() the message.
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int c() {
        return statusCode;
    }

    public String d() {
        return statusMessage;
    }
}
