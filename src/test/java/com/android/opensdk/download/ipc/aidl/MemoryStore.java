/*
 * Replaces the engine's task storage with a dynamic proxy whose calls all land in invoke, backed
 * by an insertion-ordered map from download id to DownloadInfo. install builds the proxy around a
 * new instance, registers it with AppContextHolder and returns the instance, so tests can seed and
 * inspect infos directly. reset undoes that registration along with the other shared hooks after
 * each test.
 */
package com.android.opensdk.download.ipc.aidl;

import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: an in-memory DownloadTaskStorage (the engine's store needs its hidden SQL) holding DownloadInfos by id.
 */
public class MemoryStore implements InvocationHandler {
    /**
     * LinkedHashMap keeps insertion order, so the list queries return infos in the order they were
     * put.
     */
    public final Map<Integer, DownloadInfo> infos = new LinkedHashMap<>();

    public static MemoryStore install() {
        MemoryStore store = new MemoryStore();
        AppContextHolder.setTaskStorage((DownloadTaskStorage) Proxy.newProxyInstance(
                DownloadTaskStorage.class.getClassLoader(), new Class<?>[]{DownloadTaskStorage.class}, store));
        return store;
    }

    /** Brings back the engine's defaults and drops the host callbacks, so that later test classes start clean. */
    public static void reset() {
        AppContextHolder.setTaskStorage(null);
        AppContextHolder.setTaskListener(null);
        AppContextHolder.setServiceDelegate(null);
        com.android.opensdk.download.install.AppDownloadManager.getInstance().init(null, null, null, null, null);
    }

    public DownloadInfo put(DownloadInfo info) {
        // A second put with the same id replaces the earlier info.
        infos.put(info.getDownloadId(), info);
        return info;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getDownloadInfo":
                return infos.get((Integer) args[0]);
            case "updateDownloadInfo":
                put((DownloadInfo) args[0]);
                return true;
            case "removeDownloadInfo":
                return infos.remove((Integer) args[0]) != null;
            // All three list queries return a new list of every stored info, regardless of status,
            // so callers can change the list without touching the map.
            case "getDownloadInfoList":
            case "getFailedDownloadInfos":
            case "getSuccessfulDownloadInfos":
                return new ArrayList<>(infos.values());
            default:
                // Any other method gets its return type's zero value or an empty list, so a
                // primitive-returning method never receives null from the proxy, which would
                // throw.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == long.class) return 0L;
                if (type == List.class) return new ArrayList<>();
                return null;
        }
    }
}
