/*
 * Records the outcome of each request in a map keyed by command and uploads it through the
 * subclass's doPostData on a dedicated HandlerThread. trace may be called from any thread: the
 * ConcurrentHashMap with putIfAbsent, plus CopyOnWriteArrayList lists, lets concurrent adds under
 * one command land in the same list. startUpload schedules mUploadTask, and while mLoopPost is
 * true the task reposts itself after each run. What doPostData sends and how it is serialised
 * through toJson is left to subclasses.
 */
package com.mi.milink.sdk.debug;

import android.os.Handler;
import android.os.HandlerThread;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the outcome of each MiLink request by command and uploads them on a worker thread, once or in a loop.
 */
public abstract class BaseDataMonitor {

    /** One request's outcome. */
    public static class MonitorItem {
        public boolean isSuccess;
        public long waste;
        public String apn;
        public String apnType;
        public String accip;
        public int port;
        public int errorCode;
        public int seq;
    }

    protected boolean mSamplingStatisticsSwitch = true;
    protected boolean mLoopPost = false;
    /**
     * Five minutes between looped uploads: 5 * 60 * 1000 = 300000 ms.
     */
    protected long mUploadInterval = 5 * 60 * 1000L;
    protected ConcurrentHashMap<String, List<MonitorItem>> mMonitorItemMap = new ConcurrentHashMap<>();
    private final Handler mHandler;
    private final Runnable mUploadTask = new Runnable() {
        @Override
        public void run() {
            try {
                doPostData();
            } finally {
                // The repost sits in finally, so it is queued even if doPostData throws. mLoopPost
                // and mUploadInterval are read at each run, so a change takes effect on the next
                // reschedule.
                if (mLoopPost) {
                    mHandler.postDelayed(this, mUploadInterval);
                }
            }
        }
    };

    protected BaseDataMonitor(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread starts in the constructor, and every upload runs on its looper.
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /** Runs the upload after the delay (replacing one already waiting); in a loop it repeats every mUploadInterval. */
    public void startUpload(long delayMillis) {
        // Removing the task first keeps at most one upload pending, so calling startUpload twice
        // restarts the delay instead of running twice.
        mHandler.removeCallbacks(mUploadTask);
        mHandler.postDelayed(mUploadTask, delayMillis);
    }

    /** Records one request's outcome under its command. */
    public void trace(String ip, int port, String cmd, int retCode, long sentTime, long recvTime, int sendBytes,
                      int responseBytes, int seq, String devType, String netType) {
        MonitorItem item = new MonitorItem();
        // Only retCode 0 counts as success, and errorCode keeps the code either way.
        item.isSuccess = retCode == 0;
        // The elapsed time is in the caller's units: sent at 1000 and received at 1250 gives 250.
        item.waste = recvTime - sentTime;
        item.apn = netType;
        item.apnType = devType;
        item.accip = ip;
        item.port = port;
        item.errorCode = retCode;
        item.seq = seq;
        List<MonitorItem> list = mMonitorItemMap.get(cmd);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent settles the race where two threads both found no list. The loser adopts
            // the winner's list, so no item is lost.
            List<MonitorItem> existing = mMonitorItemMap.putIfAbsent(cmd, list);
            if (existing != null) {
                list = existing;
            }
        }
        list.add(item);
    }

    protected abstract void doPostData();

    protected abstract String toJson(ConcurrentHashMap<String, List<MonitorItem>> map);

    protected String getStasticServerAddr() {
        return StringHelper.decode("");
    }

    protected String getStaticServerAddIp() {
        return StringHelper.decode("");
    }

    protected String getStaticServerHost() {
        return StringHelper.decode("");
    }
}
