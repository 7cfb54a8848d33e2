package app.connection;

import com.google.android.gms.common.Feature;

/**
 * An API operation that states which capabilities it needs from a host.
 */
public abstract class FeatureFilter extends ApiOperation {
    /**
     * The request code goes unchanged to ApiOperation.
     */
    public FeatureFilter(int requestCode) {
        super(requestCode);
    }

    /**
     * Returns the capabilities this operation requires from the given host.
     */
    public abstract Feature[] getFeatures(HostContext hostContext);

    /**
     * Whether this operation may be used on the given host.
     */
    public abstract boolean isEligible(HostContext hostContext);
}
