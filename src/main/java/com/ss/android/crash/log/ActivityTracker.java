package com.ss.android.crash.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker
{
	private Application application;
	private List<String> createdActivities = new ArrayList<>(), destroyedActivities = new ArrayList<>();
	private Context context;
	private ActivityChangeListener listener;
	private String createdActivity;
	private String resumedActivity;
	
	ActivityTracker(Context context, ActivityChangeListener listener)
	{
		application = (Application) context.getApplicationContext();
		this.context = context.getApplicationContext();
		this.listener = listener;
		registerLifecycle();
	}
	
	private void registerLifecycle()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}
	
	private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
	{
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
			String name = activity.getClass().getName();
			createdActivities.add(name);

			createdActivity = name + XorStringDecoder.decode("", "") + String.valueOf(System.currentTimeMillis()) + XorStringDecoder.decode("", "");
		}
		
		@Override
		public void onActivityStarted(Activity activity)
		{
		
		}
		
		@Override
		public void onActivityResumed(Activity activity)
		{
			String name = activity.getClass().getName();
			resumedActivity = name + XorStringDecoder.decode("", "") + String.valueOf(System.currentTimeMillis()) + XorStringDecoder.decode("", "");
			if (listener != null)
				listener.onActivityChanged();
		}
		
		@Override
		public void onActivityPaused(Activity activity)
		{
		
		}
		
		@Override
		public void onActivityStopped(Activity activity)
		{
		
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
		{
		
		}
		
		@Override
		public void onActivityDestroyed(Activity activity)
		{
			String name = activity.getClass().getName();
			createdActivities.remove(name);
			destroyedActivities.add(name);
		}
	};
	
	public String getActivityStack()
	{
		if (createdActivities == null || createdActivities.isEmpty())
			return "";
		
		try
		{
			StringBuilder sb = new StringBuilder();
			int index = 0;
			for (String activity : createdActivities)
			{
				sb.append(activity).append((index < createdActivities.size() - 1) ? XorStringDecoder.decode("", "") : "");
				++index;
			}
			
			return sb.toString();
		}
		catch (Throwable e)
		{
			return "";
		}
	}
	
	public String getCreatedActivity()
	{
		return createdActivity;
	}
	
	public String getResumedActivity()
	{
		return resumedActivity;
	}
	
	public String getRunningTasksInfo()
	{
		if (context == null)
			return "";
		
		try
		{
			ActivityManager am = (ActivityManager) context.getSystemService(XorStringDecoder.decode("", ""));
			List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(5);
			if (infos == null)
				return "";
			
			String pkg = context.getPackageName();
			StringBuilder sb = new StringBuilder();
			for (ActivityManager.RunningTaskInfo info : infos)
			{
				if (info != null && info.baseActivity != null && pkg.equals(info.baseActivity.getPackageName()))
					return sb.append(XorStringDecoder.decode("", "")).append(info.id).append(" ").append(XorStringDecoder.decode("", ""))
							.append(info.description).append(" ").append(XorStringDecoder.decode("", "")).append(info.numActivities).append(" ")
							.append(XorStringDecoder.decode("", "")).append(info.numRunning).append(" ")
							.append(XorStringDecoder.decode("", "")).append(info.topActivity.toString()).append(" ")
							.append(XorStringDecoder.decode("", "")).append(info.baseActivity.toString()).toString();
			}
		}
		catch (Throwable e)
		{
		}
		
		return "";
	}
	
	public interface ActivityChangeListener
	{
		void onActivityChanged();
	}
}
