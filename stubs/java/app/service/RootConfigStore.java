// Stand-in for Play services' RootTelemetryConfigManager.
package app.service;

public final class RootConfigStore {
    private static final RootConfigStore instance = new RootConfigStore();
    public RootConfig config;

    public static RootConfigStore getInstance() {
        return instance;
    }
}
