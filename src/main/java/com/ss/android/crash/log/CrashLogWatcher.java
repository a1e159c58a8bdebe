package com.ss.android.crash.log;

import android.os.FileObserver;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

/**
 * Watches the path given to the constructor and reports to CrashLogReporter
 * when a matching file there has been written and closed.
 */
public class CrashLogWatcher extends FileObserver
{
	private final CrashLogReporter reporter;
	
	public CrashLogWatcher(CrashLogReporter reporter, String path, int mask)
	{
		super(path, mask);
		if (reporter == null || TextUtils.isEmpty(path))
			throw new IllegalArgumentException(XorStringDecoder.decode("", ""));
		
		this.reporter = reporter;
	}
	
	@Override
	public void onEvent(int event, String path)
	{
        if (event == FileObserver.CLOSE_WRITE && !TextUtils.isEmpty(path) && path.contains(XorStringDecoder.decode("", "")))
        {
            if (reporter != null)
				reporter.report(200, XorStringDecoder.decode("", "") + path);
        }
	}
}
