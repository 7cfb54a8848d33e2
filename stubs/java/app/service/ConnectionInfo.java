// Stand-in for Play services' ConnectionInfo.
package app.service;

public class ConnectionInfo {
    public MethodConfig methodConfig;
}
