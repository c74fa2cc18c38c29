/*
 * Signals that a required Feature is absent, with the message built from that feature when it is
 * read.
 */
package app.apierror;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {

    private final Feature feature;

    public MissingFeatureException(Feature apiFeature)
    {
        feature = apiFeature;
    }

    @Override
    public String getMessage()
    {
        // A null feature gives "Missing null".
        return "Missing ".concat(String.valueOf(feature));
    }
}
