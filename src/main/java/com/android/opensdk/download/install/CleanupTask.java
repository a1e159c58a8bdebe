/*
 * A Runnable that DownloadService posts to its executor. It builds a list of two decoded package
 * names and passes the list to the dispatcher's cleanup. Any exception is printed and swallowed,
 * so a failed cleanup ends quietly on the executor thread.
 */
package com.android.opensdk.download.install;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;

import java.util.ArrayList;
import java.util.List;

class CleanupTask implements Runnable {
    final DownloadService service;

    CleanupTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            List<String> pkgNames = new ArrayList<String>();
            pkgNames.add(XorStringDecoder.decode("", ""));
            pkgNames.add(XorStringDecoder.decode("", ""));
            // The context comes from AppContextHolder, which DownloadService.onCreate fills before
            // this task can be queued.
            DownloadDispatcher.getInstance(AppContextHolder.getContext()).cleanup(pkgNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
