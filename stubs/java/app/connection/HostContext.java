// Stand-in for Play services' per-API client holder.
package app.connection;

public class HostContext {
    public Object client;
    public int callCount;
}
