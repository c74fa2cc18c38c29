package app.apierror;

public final class ConnectionRequest {

    private ConnectionRequest() {
    }

    /**
     * What a client asks of the service: whether the request is valid, and the service version it
     * needs.
     */
    public interface ConnectionInfo {
        public boolean isValid();

        public int getVersion();
    }
}
