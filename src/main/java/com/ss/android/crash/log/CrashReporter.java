package com.ss.android.crash.log;

import android.annotation.SuppressLint;
import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements ActivityTracker.ActivityChangeListener
{
	private ReportSender uploader;
	private Context context;
	private ActivityTracker tracker;
	private static volatile CrashReporter instance;
	private long startTime;
	
	private CrashReporter(Context context, ReportConfig.ReportCallback callback)
	{
		this.context = context.getApplicationContext();
		startTime = System.currentTimeMillis();
		tracker = new ActivityTracker(this.context, this);
		uploader = new ReportSender(this.context, callback);
	}
	
	static void init(Context context, ReportConfig.ReportCallback callback)
	{
		if (instance == null)
			synchronized (CrashReporter.class)
			{
				instance = new CrashReporter(context, callback);
			}
	}
	
	static CrashReporter getInstance()
	{
		if (instance == null)
			throw new IllegalArgumentException(XorStringDecoder.decode("", ""));
		
		return instance;
	}
	
	@Override
	public void onActivityChanged()
	{
		if (uploader != null)
			uploader.send();
	}
	
	@SuppressLint({ "SimpleDateFormat" })
	public void appendInfoAndSend(JSONObject info) throws JSONException
	{
		if (info == null || info.length() <= 0 || uploader == null || tracker == null)
			return;
		
		info.put(XorStringDecoder.decode("", ""), tracker.getCreatedActivity());
		info.put(XorStringDecoder.decode("", ""), tracker.getResumedActivity());
		info.put(XorStringDecoder.decode("", ""), startTime);
		
		SimpleDateFormat format = new SimpleDateFormat(XorStringDecoder.decode("", ""), Locale.US);
		info.put(XorStringDecoder.decode("", ""), format.format(new Date(startTime)));
		info.put(XorStringDecoder.decode("", ""), tracker.getActivityStack());
		info.put(XorStringDecoder.decode("", ""), tracker.getRunningTasksInfo());
		uploader.send(info);
	}
}
