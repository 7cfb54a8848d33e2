// Stand-in for Play services' BaseGmsClient.
package app.service;

public class ServiceClient {
    public int serviceVersion;
    public ConnectionInfo connectionInfo;

    public boolean isConnecting() {
        return false;
    }
}
