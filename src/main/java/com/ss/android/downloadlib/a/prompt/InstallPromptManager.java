/*
 * Queues finished downloads as install candidates and later shows at most one install-confirmation
 * dialog for them. addRecord fills the pending map and persists it through RecordStorage.
 * showPendingDialog picks the last eligible record, empties the map, persists it, and hands the
 * record to showDialog. The dialog's buttons log events and either install the APK or clear the
 * remembered package, which isPendingPackage and clearPending read. The singleton is created on
 * the first getInstance call. All maps and flags live on that single instance.
 */
package com.ss.android.downloadlib.a.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.AppDownloadManager;
import com.ss.android.downloadlib.event.DownloadEventHelper;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.event.model.DownloadRecord;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.installer.DownloadModelStore;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.event.api.params.DialogParams;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 安装提示弹窗管理器
 */
public class InstallPromptManager {

    private static final String logTag = "";
    private static InstallPromptManager instance;

    // 记录所有下载请求id
    private Set<Long> queuedIds = new HashSet<>();
    /**
     * Set once a dialog has been shown. Nothing in this class sets it back to false, so later
     * showPendingDialog calls on the same instance return false.
     */
    private boolean dialogShown = false;

    // 待安装的包名
    private String pendingPackage;

    private RecordStorage storage = new RecordStorage();
    /**
     * Both maps are read from storage when the singleton is constructed. Every later change is
     * written back through storage.saveRecords.
     */
    private Map<Long, DownloadRecord> pendingRecords = storage.loadRecords(XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""));
    private Map<Long, DownloadRecord> savedRecords = storage.loadRecords(XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""));

    private InstallPromptManager() {
    }

    public static InstallPromptManager getInstance() {
        if (instance == null) {
            instance = new InstallPromptManager();
        }
        return instance;
    }


    /**
     * 显示安装确认弹窗
     */
    private void showDialog(final Context context,
                            final DownloadRecord record,
                            final PromptCallback callback,
                            boolean isLandingPage) {

        // If no stored model exists for this download, extra stays null. The three logged events
        // are then sent without it.
        com.ss.android.downloadad.core.record.DownloadRecord model = DownloadModelStore.loadDownloadModel(record.downloadId);
        final JSONObject extra = model == null ? null : model.getExtraJson();

        Object dialog = DownloadGlobalState.getDownloadHandler().showAlertDialog(
                new DialogParams.Builder(context)
                        .setTitle(XorStringDecoder.decode(isLandingPage ? "" : "", ""))
                        .setMessage(String.format(XorStringDecoder.decode("", ""),
                                TextUtils.isEmpty(record.appName) ? XorStringDecoder.decode("", "") : record.appName))
                        .setPositiveText(XorStringDecoder.decode("", ""))
                        .setNegativeText(isLandingPage ?
                                XorStringDecoder.decode("", "") :
                                String.format(XorStringDecoder.decode("", ""),
                                        context.getResources().getString(context.getApplicationContext().getApplicationInfo().labelRes)))
                        .setCancelable(false)
                        .setIcon(AppUtils.loadApkIcon(context, record.logExtra))
                        .setCallback(new DialogParams.Callback() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog) {
                                DownloadEventHelper.sendSimpleEvent(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), true, record.downloadId, record.fileName, record.appId, extra, 1);
                                // Installs the downloaded APK identified by the record's notifyId,
                                // narrowed to int.
                                AppDownloadManager.installDownloadedApk(context, (int) record.notifyId);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog) {
                                DownloadEventHelper.sendSimpleEvent(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), true, record.downloadId, record.fileName, record.appId, extra, 1);
                                if (callback != null) {
                                    callback.onComplete();
                                }
                                // Passing "" clears pendingPackage unconditionally, whichever
                                // package it held.
                                clearPending("");
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                clearPending("");
                            }
                        }).build());
        if (dialog != null) {
            DownloadEventHelper.sendSimpleEvent(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), true, record.downloadId, record.fileName, record.appId, extra, 1);
            // Only a dialog that was really shown is remembered, so isPendingPackage stays false
            // when the handler returns null.
            pendingPackage = record.packageName;
        }
    }

    public void addRecord(long notifyId, long downloadId, long appId, String packageName, String appName,
                          String fileName, String targetFilePath) {
        // A download id is skipped only if its cached record already points at the same file path.
        // A new path, or a queued id with no cached record, replaces or adds the entry.
        if (queuedIds.contains(downloadId) || pendingRecords.containsKey(downloadId)) {
            DownloadRecord recordCache = pendingRecords.get(downloadId);
            if (recordCache != null && TextUtils.equals(recordCache.logExtra, targetFilePath)) {
                return;
            }
        }
        // targetFilePath becomes the record's logExtra. showPendingDialog later checks that path
        // exists, and showDialog loads the icon from it.
        pendingRecords.put(downloadId, new DownloadRecord(notifyId, downloadId, appId,
                packageName, appName, fileName, targetFilePath));
        queuedIds.add(downloadId);
        storage.saveRecords(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""), pendingRecords);
        Logger.logTagged(logTag, XorStringDecoder.decode("", "") + appName);
    }

    public void saveRecord(DownloadRecord record) {
        // The first record stored for a download id is kept. Later records with the same id are
        // ignored and trigger no save.
        if (record != null && !savedRecords.containsKey(record.downloadId)) {
            savedRecords.put(record.downloadId, record);
            storage.saveRecords(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), savedRecords);
        }
    }

    public boolean showPendingDialog(Context context, boolean isLandingPage, PromptCallback callback) {

        // An empty pending map, or a dialog already shown, returns false without touching storage.
        if (dialogShown || pendingRecords.isEmpty()) {
            return false;
        }

        List<DownloadRecord> recordList = new LinkedList<>(pendingRecords.values());

        // 从最新的记录往前查找，跳过已安装或安装包已不存在的记录
        for (ListIterator<DownloadRecord> it = recordList.listIterator(pendingRecords.size()); it.hasPrevious(); ) {
            DownloadRecord record = it.previous();
            if (record == null || AppUtils.hasInstalledPackage(context, record.packageName)
                    || !AppUtils.fileExists(record.logExtra)) {
                continue;
            }
            // All pending records are dropped, not only the one being shown. Records skipped
            // earlier in the loop are discarded too.
            pendingRecords.clear();
            showDialog(context, record, callback, isLandingPage);
            dialogShown = true;
            // The now-empty map is persisted, so the same candidates are not offered again after a
            // restart.
            storage.saveRecords(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), pendingRecords);
            return true;
        }
        // Reached when every record is null, already installed, or missing its file. The pending
        // map is then left unchanged.
        return false;
    }

    /**
     * 当前安装弹窗链接是否为给定参数的包名
     */
    public boolean isPendingPackage(String packageName) {
        return TextUtils.equals(pendingPackage, packageName);
    }

    /**
     * 清除安装弹窗的的链接包名缓存记录
     */
    public void clearPending(String packageName) {
        // A null or empty argument always clears the remembered package. Any other value clears it
        // only on an exact match.
        if (TextUtils.isEmpty(packageName)) {
            pendingPackage = "";
        } else {
            if (TextUtils.equals(pendingPackage, packageName)) {
                pendingPackage = "";
            }
        }
    }

    public interface PromptCallback {
        void onComplete();
    }
}
