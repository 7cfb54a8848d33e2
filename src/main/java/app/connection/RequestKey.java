/*
 * Immutable key built from an Api, a ClientKey and a tag; equals compares the three with the
 * null-safe Objects.equal and the constructor hashes the same three, so keys that compare equal
 * get matching hashes when those types keep equals and hashCode consistent.
 */
package app.connection;

import java.util.Arrays;

import com.google.android.gms.common.api.Api;
import app.client.ClientKey;
import com.google.android.gms.common.internal.Objects;

/**
 * Value key made of an API, its client key and a tag; the hash is computed once.
 */
public final class RequestKey {

    public final Api listener;
    public final ClientKey apiKey;

    public final String tag;

    public final int hash;

    public RequestKey(Api listener, ClientKey apiKey, String tag) {
        this.listener = listener;
        this.apiKey = apiKey;
        this.tag = tag;
        // Computed once, which holds because all three fields are final; Arrays.hashCode accepts
        // null elements.
        this.hash = Arrays.hashCode(new Object[] {this.listener, this.apiKey, this.tag});
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof RequestKey)) {
            return false;
        }
        RequestKey rk = (RequestKey) o;
        return Objects.equal(this.listener,rk.listener) &&
                Objects.equal(this.apiKey,rk.apiKey) &&
                Objects.equal(this.tag,rk.tag);
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
