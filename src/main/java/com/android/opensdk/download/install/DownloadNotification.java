/*
 * Builds and posts the status-bar notification for one download, driven by the DownloadCallback
 * base class. update calls buildNotification and hands the result to the inherited
 * showNotification. buildNotification reads id, title, status, timestamps and byte counts from the
 * base class, maps the status to a display class through DownloadUtils.mapStatus, and returns null
 * for class 0 or a missing icon. It then wires DownloadService PendingIntents and fills either a
 * custom RemoteViews layout or the builder's plain text fields. updateTask refreshes the file
 * name, save path and extra info that buildNotification later reads.
 */
package com.android.opensdk.download.install;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.notification.DownloadCallback;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * Extends the download callback so that status changes arrive through update and updateTask; the
 * id and title live in the base class.
 */
public class DownloadNotification extends DownloadCallback {
    private Context context;
    private Resources resources;

    private String fileName;
    private String savePath;
    private String extraInfo;

    /**
     * Stores the application context and its Resources once, because every rebuild looks up
     * strings, layouts and view ids through them.
     */
    public DownloadNotification(Context context, int id, String title, String fileName, String savePath, String extraInfo) {
        super(id, title);
        this.fileName = fileName;
        this.savePath = savePath;
        this.extraInfo = extraInfo;
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    /**
     * Picks hours, minutes or seconds by the largest unit that fits, then rounds to the nearest
     * whole unit by adding half a unit before the integer division. For example, 5,400,000 ms is
     * at least an hour, giving (5,400,000 + 1,800,000) / 3,600,000 = 2 hours. A value of 89,000 ms
     * gives (89,000 + 30,000) / 60,000 = 1 minute.
     */
    private CharSequence formatRemaining(Resources res, long millis) {
        final int format;
        final int value;
        if (millis >= DateUtils.HOUR_IN_MILLIS) {
            format = ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""));
            value = (int) ((millis + DateUtils.HOUR_IN_MILLIS / 2) / DateUtils.HOUR_IN_MILLIS);
        } else if (millis >= DateUtils.MINUTE_IN_MILLIS) {
            format = ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""));
            value = (int) ((millis + DateUtils.MINUTE_IN_MILLIS / 2) / DateUtils.MINUTE_IN_MILLIS);
        } else {
            format = ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""));
            value = (int) ((millis + DateUtils.SECOND_IN_MILLIS / 2) / DateUtils.SECOND_IN_MILLIS);
        }
        return res.getString(format, value);

    }

    /**
     * Returns null when the status maps to display class 0 or when no icon resource is found.
     * Class 1 shows progress and is ongoing; class 2 keeps a tap action but can be swiped away;
     * class 3 auto-cancels and gets both a tap and a delete intent. updateOnly is passed through
     * as the progress bar's indeterminate flag.
     */
    private Notification buildNotification(final DownloadException downloadException, final boolean updateOnly) {
        String defaultChannel = AppDownloadManager.getInstance().getNotificationChannelId();
        NotificationCompat.Builder builder;
        // Before Android 8 the builder takes no channel; from Android 8 on, a channel is required,
        // so one is created when the manager has none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context);
        } else {
            // Android 8 需要渠道
            if (TextUtils.isEmpty(defaultChannel))
                defaultChannel = DownloadUtils.createNotificationChannel(context);

            // An older support library may lack the two-argument constructor; NoSuchMethodError
            // then falls back to the channel-less builder instead of failing the whole update.
            try {
                builder = new NotificationCompat.Builder(context, defaultChannel);
            } catch (NoSuchMethodError e) {
                builder = new NotificationCompat.Builder(context);
            }
        }

        builder.setWhen(getWhen());

        final int status = getStatus();
        final int visibility = DownloadUtils.mapStatus(status);
        if (visibility == 0) {
            return null;
        }

        int iconResourceId = 0;
        if (visibility == 1) {
            iconResourceId = ResourceIds.getResourceIdInPackage(this.context, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        } else if (visibility == 2) {
            iconResourceId = ResourceIds.getResourceIdInPackage(this.context, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        } else if (visibility == 3) {
            iconResourceId = ResourceIds.getResourceIdInPackage(this.context, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        }
        if (iconResourceId == 0) {
            return null;//没有图标不显示在通知栏
        }
        builder.setSmallIcon(iconResourceId);

        if (visibility == 1 || visibility == 2) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction(XorStringDecoder.decode("", ""));
            intent.putExtra(XorStringDecoder.decode("", ""), getId());
            // The download id is used as the request code, so each download gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras on each rebuild.
            PendingIntent pend = PendingIntent.getService(context, getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pend);
            builder.setOngoing(visibility == 1);
            builder.setAutoCancel(false);
        } else if (visibility == 3) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            final String action;
            // Statuses -1 and -4 take a different tap action from every other class-3 status, for
            // example -3.
            if (status == -1 || status == -4) {
                action = XorStringDecoder.decode("", "");
            } else {
                action = XorStringDecoder.decode("", "");
            }
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction(action);
            intent.putExtra(XorStringDecoder.decode("", ""), getId());
            PendingIntent pend = PendingIntent.getService(context, getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pend);

            Intent intent3 = new Intent(context, DownloadService.class);
            intent3.setAction(XorStringDecoder.decode("", ""));
            intent3.putExtra(XorStringDecoder.decode("", ""), getId());
            // Shares the request code with the tap intent; Android tells the two PendingIntents
            // apart only by their Intent action and component, not by their extras.
            PendingIntent pend2 = PendingIntent.getService(context, getId(), intent3, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setDeleteIntent(pend2);
        }


        // Build the rest of the notification as appropriate
        CharSequence contentText = null;
        int progress = 0;
        final long downloadedBytes = getDownloadedBytes();
        final long totalBytes = getTotalBytes();
        if (visibility == 1) {
            // Guards the division: with an unknown or zero total, progress stays 0 and contentText
            // stays null. Multiplying as long before dividing avoids overflow on large files; for
            // example, 512 of 2048 bytes gives 51,200 / 2048 = 25.
            if (totalBytes > 0) {
                progress = (int) ((downloadedBytes * 100L) / totalBytes);
                contentText = this.resources.getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")), progress);
            }
        }

        CharSequence title = getTitle();
        // Falls back to a resource string when the base title is null or empty, so the layout and
        // the builder never show a blank title.
        if (TextUtils.isEmpty(title)) {
            title = this.resources.getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));
        }

        RemoteViews remoteViews = null;
        // The custom layout is used only above API 8; older devices go to the else branch, which
        // fills the standard builder fields.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            remoteViews = new RemoteViews(context.getPackageName(), ResourceIds.getResourceId(context, XorStringDecoder.decode("", "")));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               // Any Throwable from the theme-colour check or the colour lookup is swallowed, so a
               // missing resource only skips tinting and the notification is still posted.
               try {
                   if (DownloadUtils.isThemeColorDefault(context)) {
                       remoteViews.setInt(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), XorStringDecoder.decode("", ""), context.getResources().getColor(ResourceIds.getResourceIdByCode(context, XorStringDecoder.decode("", ""))));
                   }
               }catch (Throwable ignore){}
            }
            // Attached to a single view inside the layout, and it also carries the title, unlike
            // the whole-notification content intent set above.
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction(XorStringDecoder.decode("", ""));
            intent.putExtra(XorStringDecoder.decode("", ""), this.getTitle());
            intent.putExtra(XorStringDecoder.decode("", ""), getId());
            PendingIntent pend = PendingIntent.getService(context, getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), pend);
            remoteViews.setTextViewText(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), title);
            remoteViews.setProgressBar(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), 100, progress, updateOnly);
            remoteViews.setImageViewResource(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), iconResourceId);

            // Start empty so that views for a class-3 status other than -1, -4 or -3 are cleared
            // rather than left showing stale text.
            String sizeText = "";
            String percentText = "";
            String remainingText = "";
            if (visibility == 1) {
                sizeText = DownloadUtils.formatFileSize(this.getDownloadedBytes()) + XorStringDecoder.decode("", "") + DownloadUtils.formatFileSize(this.getTotalBytes());
                percentText = context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));
                remainingText = context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));

                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.VISIBLE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.VISIBLE);
                // One view is hidden before API 11 or when DownloadUtils.isJsonFlagSet reports the
                // flag in extraInfo, and shown otherwise.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || DownloadUtils.isJsonFlagSet(extraInfo)) {
                    remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                } else {
                    remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.VISIBLE);
                }
            } else if (visibility == 2) {
                sizeText = DownloadUtils.formatFileSize(this.getDownloadedBytes()) + XorStringDecoder.decode("", "") + DownloadUtils.formatFileSize(this.getTotalBytes());
                percentText = context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));
                remainingText = context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));

                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || DownloadUtils.isJsonFlagSet(extraInfo)) {
                    remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                } else {
                    remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.VISIBLE);
                }
            } else if (visibility == 3) {
                if (getStatus() == -1 || getStatus() == -4) {
                    sizeText = "";
                    remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                    // Error code 1006 from the exception selects a different message; a null
                    // exception uses the general one.
                    percentText = (downloadException != null && downloadException.getErrorCode() == 1006 ?
                            context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))) : context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))));
                    remainingText = context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));
                } else if (getStatus() == -3) {
                    sizeText = DownloadUtils.formatFileSize(this.getTotalBytes());
                    // Chooses between two strings depending on whether
                    // DownloadUtils.isApkInstalled finds the downloaded file already installed.
                    percentText = DownloadUtils.isApkInstalled(context, this.fileName, this.savePath) ? context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))) : context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));
                    remainingText = context.getResources().getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", "")));
                }
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.VISIBLE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
                remoteViews.setViewVisibility(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), View.GONE);
            }

            // sizeText and percentText are each written to two different view ids, so both copies
            // in the layout stay in sync whichever set is visible.
            remoteViews.setTextViewText(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), sizeText);
            remoteViews.setTextViewText(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), percentText);
            remoteViews.setTextViewText(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), sizeText);
            remoteViews.setTextViewText(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), percentText);
            remoteViews.setTextViewText(ResourceIds.getResourceIdByTag(context, XorStringDecoder.decode("", "")), remainingText);
        } else {
            // Without custom views the texts go straight into the builder
            builder.setContentTitle(title);
            builder.setContentText(contentText);
            if (visibility == 1) {
                builder.setContentInfo(null);
                builder.setProgress(100, progress, false);
            } else if (visibility == 2) {
                builder.setContentText(this.resources.getString(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))));
            } else if (visibility == 3) {
                if (getStatus() == -1 || getStatus() == -4) {
                    builder.setContentText(downloadException != null && downloadException.getErrorCode() == 1006 ?
                            this.resources.getText(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))) : this.resources.getText(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))));
                } else if (getStatus() == -3) {
                    builder.setContentText(DownloadUtils.isApkInstalled(context, this.fileName, this.savePath) ?
                            this.resources.getText(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))) : this.resources.getText(ResourceIds.getResourceIdByKey(context, XorStringDecoder.decode("", ""))));
                }
            }
        }

        // Class 1 gets FLAG_ONGOING_EVENT on the built object as well as through setOngoing. The
        // custom view is assigned after build because the builder never receives remoteViews.
        Notification notification = builder.build();
        if (visibility == 1) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && remoteViews != null) {
            notification.contentView = remoteViews;
        }
        return notification;
    }

    @Override
    public void update(DownloadException downloadException, boolean updateOnly) {
        // With no context there are no resources to build from, so the update is dropped.
        if (context == null) {
            return;
        }
        // Any exception while building or posting is printed and swallowed, so a broken resource
        // or layout does not reach the caller of update.
        try {
            final Notification notification = buildNotification(downloadException, updateOnly);
            showNotification(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTask(DownloadInfo downloadInfo) {
        // Lets the base class take its state from the new DownloadInfo first; the three fields
        // below are the ones buildNotification passes to isApkInstalled and isJsonFlagSet.
        super.updateTask(downloadInfo);
        this.fileName = downloadInfo.getSavePath();
        this.savePath = downloadInfo.getUrl();
        this.extraInfo = downloadInfo.getExtraInfo();
    }
}
