package app.connection;

import app.client.RequestOptions;

/**
 * Pairs an API operation with its request code and options.
 */
public final class ClientRequestInfo {
    public final ApiOperation provider;
    public final int requestCode;
    public final RequestOptions options;
    /**
     * The references are stored as given and never reassigned.
     */
    public ClientRequestInfo(ApiOperation featureFilter, int requestCode, RequestOptions apiOptions) {
        this.provider = featureFilter;
        this.requestCode = requestCode;
        this.options = apiOptions;
    }
}
