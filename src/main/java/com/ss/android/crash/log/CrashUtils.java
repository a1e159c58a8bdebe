package com.ss.android.crash.log;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashUtils
{
	public static JSONObject getAllThreadStacks() throws JSONException
	{
		Map<Thread, StackTraceElement[]> st = Thread.getAllStackTraces();
		if (st != null && st.size() > 0)
		{
			JSONObject data = new JSONObject();
			data.put(XorStringDecoder.decode("", ""), st.size());

			boolean findMainThread = false;
			long index = 0;
			JSONArray allThreadStacks = new JSONArray();
			for (Map.Entry<Thread, StackTraceElement[]> m : st.entrySet())
			{
				++index;
				if (index > 5L)
					break;

				JSONObject thread = new JSONObject();
				StringBuilder str = new StringBuilder();
				for (StackTraceElement e : m.getValue())
				{
					if (str.length() > 15000L)
						break;

					str.append(e.toString()).append("\n");
				}

				try
				{
					if (m.getKey().getName().equalsIgnoreCase(XorStringDecoder.decode("", "")))
					{
						data.put(XorStringDecoder.decode("", ""), str.toString());
						findMainThread = true;
					}

					thread.put(XorStringDecoder.decode("", ""), m.getKey().getId());
					thread.put(XorStringDecoder.decode("", ""), m.getKey().getName());
					thread.put(XorStringDecoder.decode("", ""), str.toString());
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}

				allThreadStacks.put(thread);
			}

			if (!findMainThread)
				data.put(XorStringDecoder.decode("", ""), getMainThreadStack());

			data.put(XorStringDecoder.decode("", ""), allThreadStacks);
			data.put(XorStringDecoder.decode("", ""), System.currentTimeMillis());
			return data;
		}
		
		return null;
	}
	
	public static void sleep(long ms)
	{
		if (ms <= 0)
			throw new IllegalArgumentException(XorStringDecoder.decode("", ""));

		try
		{
			TimeUnit.MILLISECONDS.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
	}
	
	public static boolean isAppInForeground(Context context, String pkgName)
	{
		if (context == null || TextUtils.isEmpty(pkgName))
			return false;

		try
		{
			ActivityManager am = (ActivityManager) context.getSystemService(XorStringDecoder.decode("", ""));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
				if (!taskInfos.isEmpty())
				{
					ComponentName topActivity = taskInfos.get(0).topActivity;
					if (topActivity != null && pkgName.equals(topActivity.getPackageName()))
						return true;

				}
			}
			else
			{
				for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses())
				{
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && pkgName.equals(process.pkgList[0]))
						return true;
				}
			}
		}
		catch (Throwable e)
		{
		}

		return false;
	}
	
	private static String getMainThreadStack()
	{
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] elements = Looper.getMainLooper().getThread().getStackTrace();
		for (StackTraceElement stackTraceElement : elements)
			sb.append(stackTraceElement.getClassName()).append(XorStringDecoder.decode("", "")).append(stackTraceElement.getMethodName()).append(XorStringDecoder.decode("", "")).append(stackTraceElement.getFileName()).append(XorStringDecoder.decode("", "")).append(stackTraceElement.getLineNumber()).append(XorStringDecoder.decode("", ""));

		return sb.toString();
	}
}
