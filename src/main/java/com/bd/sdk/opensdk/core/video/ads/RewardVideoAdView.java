/*
 * Reports playback events for a reward video ad through the same five hooks of BaseVideoAdView.
 * Over, pause and break send timed reports to EventReporter with a time and a percentage. Start
 * and resume send plain reports carrying only the context, the ad model and two fixed strings.
 */
package com.bd.sdk.opensdk.core.video.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.event.EventReporter;

public class RewardVideoAdView extends BaseVideoAdView {

    public RewardVideoAdView(Context context, ViewGroup container, AdModel model) {
        super(context, container, model);
    }

    @Override
    protected void reportPlayOver() {
        // Completion is always reported as the whole duration at 100 percent, whatever
        // getPlayPercent() would return.
        EventReporter.reportTimed(contextRef.get(),
                adModel,
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""),
                duration, 100);
    }

    @Override
    protected void reportPlayPause() {
        // A pause is timed from the live player position.
        EventReporter.reportTimed(contextRef.get(),
                adModel,
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""),
                getCurrentTime(), getPlayPercent());
    }

    @Override
    protected void reportPlayBreak() {
        // A break uses the accumulated playedTime, which can differ from the player position used
        // for a pause.
        EventReporter.reportTimed(contextRef.get(),
                adModel,
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""),
                playedTime, getPlayPercent());
    }

    @Override
    protected void reportPlayStart() {
        EventReporter.reportPlain(contextRef.get(),
                adModel,
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    @Override
    protected void reportPlayResume() {
        EventReporter.reportPlain(contextRef.get(),
                adModel,
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }
}
