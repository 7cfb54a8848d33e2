/*
 * Application subclass that keeps static references to itself and its Resources so code without a
 * Context can reach them. Both references are stored in onCreate. Before that, attachBaseContext
 * routes through installMultiDex, which attaches the base context and then installs the secondary
 * dex files through MultiDexInstaller. The install is skipped when the VM already supports
 * multidex or when no ApplicationInfo can be obtained.
 */
package com.pelsavik.android.mcmlibs.general;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.util.HashSet;

import androidx.multidex.MultiDexInstaller;

public class MyApplication extends Application
{
	/**
	 * Set in onCreate, so it is null until the framework has created the application.
	 */
	public static MyApplication instance;
	
	public static Resources resources;
	
	public static MyApplication getInstance()
	{
		return MyApplication.instance == null ? new MyApplication() : MyApplication.instance;
	}
	
	public static MyApplication getAppContext()
	{
		return getInstance();
	}

	/**
	 * Relies on onCreate having stored the resources first.
	 */
	public static String getResourceString(int resid)
	{
		if (MyApplication.resources == null)
		{
			new MyApplication();
		}
		return MyApplication.resources.getString(resid);
	}
	
	public final void installMultiDex(Context base)
	{
		// The base context must be attached first, because getApplicationInfo below needs it.
		super.attachBaseContext(base);
		HashSet installedApks = MultiDexInstaller.installedApks;
		Log.i("MultiDex", "Installing application");
		if (MultiDexInstaller.isVmMultidexCapable)
		{
			Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
			return;
		}

		try
		{
			ApplicationInfo applicationInfo;
			try
			{
				applicationInfo = this.getApplicationInfo();
			}
			catch (RuntimeException runtimeException)
			{
				// A context that throws here is handled like one that returns null: it is treated
				// as a test context and patching is skipped rather than failed.
				Log.w("MultiDex", "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.", runtimeException);
				applicationInfo = null;
			}

			if (applicationInfo == null)
			{
				Log.i("MultiDex", "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
				return;
			}
			// sourceDir is the installed APK path and dataDir is the app's private data directory.
			MultiDexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
			Log.i("MultiDex", "install done");
		}
		catch (Exception throwable)
		{
			Log.e("MultiDex", "MultiDex installation failure", throwable);
			// Any other failure is logged and rethrown unchecked, so application start-up aborts
			// with the cause's message.
			throw new RuntimeException("MultiDex installation failed (" + throwable.getMessage() + ").");
		}
	}
	
	@Override
	public final void attachBaseContext(Context base)
	{
		this.installMultiDex(base);
	}

	@Override
	public final void onCreate() 
	{
		MyApplication.instance = this;
		// Both statics are set before super.onCreate, so static lookups work from this point on.
		MyApplication.resources	= this.getResources();
		super.onCreate();
	}
}
