// Stand-in for Play services' ConnectionResult.
package app.common;

public class ConnectionOutcome {
    public int errorCode;
}
