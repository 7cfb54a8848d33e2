/*
 * Home-screen widget provider whose update gives every widget instance a click that opens this
 * app's launcher activity. Enabling and disabling the widget need no extra work.
 */
package com.pelsavik.android.vmlite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class LauncherWidget extends AppWidgetProvider 
{
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		PackageManager pm = context.getPackageManager();
		// Looks up the activity in this package that carries the main and launcher category.
		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every instance;
		// newer Android releases require mutability to be declared, hence FLAG_IMMUTABLE.
		PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.launcher_widget);
		remoteViews.setOnClickPendingIntent(R.id.launcher, launchPendingIntent);
		
		// The same RemoteViews is applied to all the given widget IDs in one call.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	@Override
	public final void onDisabled(Context context){ }

	@Override
	public final void onEnabled(Context context){ }
}
