package gms.rpc;

public final class g_2 {

    private g_2() {
    }

    /**
     * Returns the reference, which must not be null.
     */
    public static <T> T g(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
