package com.ss.android.crash.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.FileObserver;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashLogReporter
{
	private CrashLogWatcher observer;
	private LogMessageHandler handler;
	private HandlerThread handlerThread = null;
	private MainLooperWatchdog pollThread;
	private volatile boolean started = false;
	private final Context context;
	private final SharedPreferences prefs;
	private volatile long lastReportTime;
	
	public CrashLogReporter(Context context)
	{
		if (context == null)
			throw new IllegalArgumentException(XorStringDecoder.decode("", ""));
		
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
		lastReportTime = prefs.getLong(XorStringDecoder.decode("", ""), 0);
	}
	
	private String readSection(BufferedReader reader) throws IOException
	{
		if (reader == null)
			return null;
		
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null && line.trim().length() > 0)
			sb.append(line).append("\n");
		
		return sb.toString();
	}
	
	private Object[] findMatchingLine(BufferedReader reader, Pattern... patterns) throws IOException
	{
		if (reader == null || patterns == null || patterns.length <= 0)
			return null;
		
		while (true)
		{
			String line;
			if ((line = reader.readLine()) == null)
				break;
			
			for (Pattern pattern : patterns)
				if (pattern.matcher(line).matches())
					return new Object[] { pattern, line };
		}
		
		return null;
	}
	
	private static String getMainThreadStack()
	{
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] elements = Looper.getMainLooper().getThread().getStackTrace();
		for (StackTraceElement stackTraceElement : elements)
			sb.append(stackTraceElement.getClassName()).append(XorStringDecoder.decode("", "")).append(stackTraceElement.getMethodName()).append(XorStringDecoder.decode("", "")).append(stackTraceElement.getFileName()).append(XorStringDecoder.decode("", "")).append(stackTraceElement.getLineNumber()).append(XorStringDecoder.decode("", ""));
		
		return sb.toString();
	}
	
	@SuppressLint({ "SimpleDateFormat" })
	public JSONObject parseLogFile(String logFile, int pid, String packageName)
	{
		if (TextUtils.isEmpty(logFile))
			return null;
		
		File file = new File(logFile);
		if (!file.exists() || !file.canRead())
			return null;
		
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(file));

			Pattern startPattern = Pattern.compile(XorStringDecoder.decode("", "")), endPattern = Pattern.compile(XorStringDecoder.decode("", "")), pidPattern = Pattern.compile(XorStringDecoder.decode("", "")), threadUnitPattern = Pattern.compile(XorStringDecoder.decode("", ""));
			
			SimpleDateFormat format = new SimpleDateFormat(XorStringDecoder.decode("", ""), Locale.US);
			
			Object[] startMatchedRes = findMatchingLine(br, startPattern);
			if (startMatchedRes == null)
				return null;
			
			String[] strings = startMatchedRes[1].toString().split(XorStringDecoder.decode("", ""));
			long crashPid = Long.parseLong(strings[2]), date = format.parse(startMatchedRes[1].toString().split(XorStringDecoder.decode("", ""))[4] + " " + startMatchedRes[1].toString().split(XorStringDecoder.decode("", ""))[5]).getTime();
			
			Object[] pidMatchedRes = findMatchingLine(br, pidPattern);
			if (pidMatchedRes == null)
				return null;
			
			String crashPkg = pidMatchedRes[1].toString().split(XorStringDecoder.decode("", ""))[2];
			if (crashPid == pid && crashPkg.equalsIgnoreCase(packageName))
			{
				if (lastReportTime != 0 && Math.abs(lastReportTime - date) < 20000)
					return null;
				else
				{
					lastReportTime = date;
					if (prefs != null)
						prefs.edit().putLong(XorStringDecoder.decode("", ""), lastReportTime).apply();
				}
				
				JSONObject data = new JSONObject();
				data.put(XorStringDecoder.decode("", ""), date);
				
				int index = 0;
				JSONArray allThreadStacks = new JSONArray();
				boolean findMainThread = false;
				Object[] unitMatchedRes;
				while ((unitMatchedRes = findMatchingLine(br, endPattern, threadUnitPattern)) != null && unitMatchedRes[0] == threadUnitPattern)
				{
					String name = "";
					Pattern jPattern = Pattern.compile(XorStringDecoder.decode("", "")), indexPattern = Pattern.compile(XorStringDecoder.decode("", ""));
					Matcher nameMatcher = jPattern.matcher(unitMatchedRes[1].toString());
					if (nameMatcher.find())
						name = nameMatcher.group().substring(1, nameMatcher.group().length() - 1);
					
					int id = -1;
					Matcher idMatcher = indexPattern.matcher(unitMatchedRes[1].toString());
					if (idMatcher.find())
					{
						String s = idMatcher.group();
						id = Integer.parseInt(s.substring(s.indexOf(XorStringDecoder.decode("", "")) + 1));
					}
					
					String stack = readSection(br);
					if (id == -1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(stack))
						continue;
					
					if (name.equalsIgnoreCase(XorStringDecoder.decode("", "")))
					{
						data.put(XorStringDecoder.decode("", ""), stack);
						findMainThread = true;
					}
					
					++index;
					
					if (index <= 5L)
					{
						JSONObject thread = new JSONObject();
						thread.put(XorStringDecoder.decode("", ""), id);
						thread.put(XorStringDecoder.decode("", ""), name);
						thread.put(XorStringDecoder.decode("", ""), stack);
						allThreadStacks.put(thread);
					}
				}
				
				data.put(XorStringDecoder.decode("", ""), allThreadStacks);
				if (!findMainThread)
					data.put(XorStringDecoder.decode("", ""), getMainThreadStack());
				
				data.put(XorStringDecoder.decode("", ""), index);
				return data;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	@SuppressLint({ "NewApi" })
	public void start()
	{
		if (started)
			return;
		
		handlerThread = new HandlerThread(XorStringDecoder.decode("", ""));
		handlerThread.start();
		handler = new LogMessageHandler(this, handlerThread.getLooper());
		if (Build.VERSION.SDK_INT < 21)
		{
			observer = new CrashLogWatcher(this, XorStringDecoder.decode("", ""), FileObserver.CLOSE_WRITE);
			observer.startWatching();
		}
		else
		{
			pollThread = new MainLooperWatchdog(this, 5000L);
			pollThread.start();
		}
		
		started = true;
	}
	
	public void dispatch(int what, String data)
	{
		if (handler != null)
			handler.obtainMessage(what, data).sendToTarget();
	}
	
	// what: 200 parses the given log file, 100 collects the current thread stacks
	public void report(int what, String data)
	{
		try
		{
			if (context != null)
			{
				JSONObject custom = new JSONObject();
				String pkg = context.getPackageName();
				if (!CrashUtils.isAppInForeground(context, pkg))
					return;
				
				int pid = android.os.Process.myPid();
				if (!TextUtils.isEmpty(pkg) && pid > 0)
				{
					if (what == 200)
						custom = parseLogFile(data, pid, pkg);
					else if (what == 100)
						custom = CrashUtils.getAllThreadStacks();
					
					if (custom != null && custom.length() > 0)
					{
						custom.put(XorStringDecoder.decode("", ""), pid);
						custom.put(XorStringDecoder.decode("", ""), pkg);
						custom.put(XorStringDecoder.decode("", ""), 0);
						JSONObject info = new JSONObject();
						info.put(XorStringDecoder.decode("", ""), custom.toString());
						info.put(XorStringDecoder.decode("", ""), 1);
						info.put(XorStringDecoder.decode("", ""), System.currentTimeMillis());
						CrashReporter.getInstance().appendInfoAndSend(info);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
