/*
 * Installs a dynamic-proxy TaskListener in AppContextHolder that logs each call instead of doing
 * any work. Each call appends its method name to calls, followed by the first argument when that
 * argument is an Integer, so a cancel for id 7 is logged as "cancel 7". handleTask also keeps its
 * TaskConfig in tasks.
 */
package com.android.opensdk.download.ipc.aidl;

import com.android.opensdk.download.ipc.core.TaskListener;
import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a TaskListener (the engine's runner) that records the tasks and calls it gets and runs nothing.
 */
public class RecordingTaskListener {
    public final List<TaskConfig> tasks = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    public static RecordingTaskListener install() {
        final RecordingTaskListener recorder = new RecordingTaskListener();
        AppContextHolder.setTaskListener((TaskListener) Proxy.newProxyInstance(TaskListener.class.getClassLoader(),
                new Class<?>[]{TaskListener.class}, (proxy, method, args) -> {
                    // The null check covers methods called without arguments.
                    recorder.calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
                    if (method.getName().equals("handleTask")) {
                        recorder.tasks.add((TaskConfig) args[0]);
                    }
                    // Boolean methods answer false, and every other method gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        return recorder;
    }
}
