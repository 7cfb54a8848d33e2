package app.device;

import android.util.Log;

//  Simple generic class to retry some action, using  Runnable.run()
public final class Retrier {
	public final Runnable action;
	public final Runnable onSuccess;
	public final Runnable onFailure;
	public int retryDelayMs = 2000;
	public int maxRetries = 3;
	public int attempt;
	public boolean succeeded = false;
	public boolean cancelled = false;
	public boolean running = false;

	public Retrier(Runnable action, Runnable onSuccess, Runnable onFailure) {
		this.action = action;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	// Retry operation passed by action parameter
	// Calls onSuccess - on success (after success attempt)
	// OR
	// calls onFailure - after attempts exhausted if still not successful
	public final void runWithRetries() {
		synchronized (this) {
			// wait() releases the lock, so a second call can land here; it restarts the attempt
			// count of the running loop and returns.
			if (running && !succeeded && !cancelled) {
				attempt = 0;
				return; // Already running another loop
			}
			succeeded = false;
			cancelled = false;
			running = true;
			// attempt is incremented in the test, so the action runs at most maxRetries times,
			// counted from 1.
			for (attempt = 0; attempt++ < maxRetries
					&& !succeeded
					&& !cancelled;) {
				Log.d("Retrier", "Try# " + attempt);
				action.run();
				try {
					// Another thread can set succeeded or cancelled and call notify to end the
					// delay early.
					wait(retryDelayMs);
				} catch (Exception ignore) {
				}
			}
			// end for
			if (succeeded) {
				if (onSuccess != null)
					onSuccess.run();
			} else if (!cancelled) {
				if (null != onFailure)
					onFailure.run();
			}
			running = false;
			cancelled = false;
			succeeded = false;
		}
	}
}
