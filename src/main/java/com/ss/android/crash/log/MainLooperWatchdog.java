package com.ss.android.crash.log;

import android.os.Handler;
import android.os.Looper;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.io.File;

public class MainLooperWatchdog extends Thread
{
	private final CrashLogReporter reporter;
	private Handler handler = new Handler(Looper.getMainLooper());
	private long intervalMs = 5000;
	private volatile int tick = 0;
	private volatile long lastTime;
	private long lastFileModified;
	private Runnable tickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			tick = (tick + 1) % Integer.MAX_VALUE;
		}
	};
	
	public MainLooperWatchdog(CrashLogReporter dog, long timeout)
	{
		reporter = dog;
		intervalMs = timeout;
		lastFileModified = getFileLastModified();
	}

	private long getFileLastModified()
	{
		File file = new File(XorStringDecoder.decode("", ""));
		if (file.exists())
			return file.lastModified();
		
		return 0;
	}
	
	private boolean canReadLogFile()
	{
		File file = new File(XorStringDecoder.decode("", ""));
		return (file.exists() && file.canRead());
	}
	
	private boolean hasFileChanged()
	{
		long lastMod = getFileLastModified();
		if (lastFileModified == 0)
			lastFileModified = lastMod;
		boolean modified = (lastMod != 0 && lastFileModified != 0 && lastFileModified != lastMod);
		if (modified)
			return true;
		
		return false;
	}
	
	@Override
	public void run()
	{
		super.run();
		setName(XorStringDecoder.decode("", ""));
		while (!this.isInterrupted())
		{
			int lastTick = tick;
			handler.post(tickRunnable);
			CrashUtils.sleep(intervalMs);
			// the tick did not advance, so the main looper did not run the posted runnable in time
			if (lastTick == tick)
			{
				if (canReadLogFile())
				{
					int fileNum = 0, loopCount = 0;
					while (lastTick == tick)
					{
						if (hasFileChanged())
						{
							++fileNum;
							lastFileModified = getFileLastModified();
							reporter.dispatch(200, XorStringDecoder.decode("", ""));
							if (fileNum >= 3)
								break;
							
						}
						else
							CrashUtils.sleep(500);
						
						if (loopCount++ > 40)
							break;
					}
				}
				else
				{
					long crashTime = System.currentTimeMillis();
					if (crashTime - lastTime > 20 * 1000)
						reporter.dispatch(100, null);
					
					lastTime = crashTime;
				}
			}
		}
	}
}
