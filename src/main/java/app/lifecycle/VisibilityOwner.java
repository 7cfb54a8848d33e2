package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

/**
 * A LifecycleOwner that also supplies a Host through getHost.
 */
public interface VisibilityOwner extends LifecycleOwner {
	Host getHost();
}
