/*
 * Connects the license activity to a bound service. On connection the binder is cast to
 * SentinelBinder, which throws if the service returns another type, and nothing more is kept.
 * Disconnection is ignored.
 */
package app.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Objects;

public final class ServiceConnectionHandler implements ServiceConnection {
  public final LicenseActivity owner;

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    SentinelBinder binder = ((SentinelBinder) iBinder);
    LicenseActivity activity = this.owner;
    Objects.requireNonNull(activity);
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {}

  public ServiceConnectionHandler(LicenseActivity owner) {
    this.owner = owner;
  }
}
