package com.ss.android.downloadlib.event.cleanup;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The downloads (by url) that stopped for want of space and are resumed once CleanupTask has made room. */
public class PendingTaskStore {
    private static final PendingTaskStore sInstance = new PendingTaskStore();
    private final Set<String> taskKeys = new CopyOnWriteArraySet<>();

    public static PendingTaskStore getInstance() {
        return sInstance;
    }

    public void add(String taskKey) {
        if (!TextUtils.isEmpty(taskKey)) {
            taskKeys.add(taskKey);
        }
    }

    public boolean contains(String taskKey) {
        return !TextUtils.isEmpty(taskKey) && taskKeys.contains(taskKey);
    }

    public void remove(String taskKey) {
        if (!TextUtils.isEmpty(taskKey)) {
            taskKeys.remove(taskKey);
        }
    }
}
