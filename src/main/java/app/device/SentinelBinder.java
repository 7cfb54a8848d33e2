/*
 * Binder subclass that adds no behavior and ignores the service passed in.
 */
package app.device;

import android.os.Binder;

import com.pelsavik.android.mcmlibs.SentinelService;

public final class SentinelBinder extends Binder {

	public SentinelBinder(SentinelService sentinelService) {
	}

}
