package app.device2;

import java.util.HashSet;

/**
 * Objects that want meter locations; the main screen is dropped from it on disconnect.
 */
public final class LocationListenerBase {
    public static final HashSet listeners = new HashSet();
}
