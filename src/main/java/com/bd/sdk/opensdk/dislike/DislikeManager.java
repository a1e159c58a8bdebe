/*
 * Turns the filter words a user picked into a JSON array of id and name objects. The array is
 * wrapped in an extras object and reported as an event on the ad through EventReporter. One
 * eagerly built instance serves every caller.
 */
package com.bd.sdk.opensdk.dislike;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.FilterWord;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.event.EventReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reports the reasons a user picked for disliking an ad, as an event of the ad.
 */
public class DislikeManager {

    private static final DislikeManager instance = new DislikeManager();

    public static DislikeManager getInstance() {
        return instance;
    }

    public void report(AdModel ad, List<FilterWord> filterWords) {
        // Nothing is reported for a null ad or for a null or empty word list.
        if (ad == null || filterWords == null || filterWords.isEmpty()) {
            return;
        }
        JSONArray words = new JSONArray();
        for (FilterWord word : filterWords) {
            // Null words are skipped, so the array can be shorter than the list. If every word is
            // null the array is empty, and the event is still sent.
            if (word == null) {
                continue;
            }
            JSONObject json = new JSONObject();
            // A put that throws leaves the object partly filled, and it is still added to the
            // array.
            try {
                json.put(XorStringDecoder.decode("", ""), word.getId());
                json.put(XorStringDecoder.decode("", ""), word.getName());
            } catch (JSONException ignored) {
            }
            words.put(json);
        }
        JSONObject extras = new JSONObject();
        try {
            extras.put(XorStringDecoder.decode("", ""), words);
        } catch (JSONException ignored) {
        }
        EventReporter.reportOptionalObject(AppContextHolder.getContext(), ad, XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""), extras);
    }
}
