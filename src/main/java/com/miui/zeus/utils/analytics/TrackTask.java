/*
 * Work queued by AnalyticsReporter.track that runs on the executor. It gets the tracker for the
 * stored config key from the shared Analytics instance and records the action, choosing the ID
 * type when it runs rather than when it was queued.
 */
package com.miui.zeus.utils.analytics;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.utils.task.LoggedRunnable;
import com.xiaomi.analytics.Action;

final class TrackTask extends LoggedRunnable {
    final String configKey;
    final Action action;

    TrackTask(String tag, String taskName, String configKey, Action action) {
        super(tag, taskName);
        this.configKey = configKey;
        this.action = action;
    }

    @Override
    public final void execute() {
        AnalyticsReporter.sAnalytics.getTracker(this.configKey).track(StringHelper.decode(""), this.action, AnalyticsReporter.getIdType());
    }
}
