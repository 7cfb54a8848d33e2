package app.connection;

import com.google.android.gms.common.api.GoogleApi;

/**
 * Pairs an API operation with its request code and options.
 */
public final class ClientRequestInfo {
    public final ApiOperation provider;
    public final int requestCode;
    public final GoogleApi options;
    /**
     * The references are stored as given and never reassigned.
     */
    public ClientRequestInfo(ApiOperation featureFilter, int requestCode, GoogleApi apiOptions) {
        this.provider = featureFilter;
        this.requestCode = requestCode;
        this.options = apiOptions;
    }
}
