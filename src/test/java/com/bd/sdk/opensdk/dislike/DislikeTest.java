/*
 * Tests the dislike UI under Robolectric, with FilterWord trees built by word(). The dialog test
 * expects show() to throw Resources.NotFoundException for resource id 0. The list view test
 * installs a click listener and feeds adapters. It checks that FilterWord items reach the
 * listener, with or without options, while any other item type makes performItemClick throw
 * IllegalArgumentException.
 */
package com.bd.sdk.opensdk.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import com.bd.sdk.opensdk.FilterWord;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.model.AdModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dislike dialog. Its theme, layout and view ids are looked up by hidden names, so the dialog stops at
 * inflating layout 0; its list view still reports a picked reason.
 */
@RunWith(RobolectricTestRunner.class)
public class DislikeTest {

    private static FilterWord word(String id, String name) {
        FilterWord word = new FilterWord();
        word.setId(id);
        word.setName(name);
        return word;
    }

    @Test
    public void dialogStopsAtItsHiddenLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdModel ad = new AdModel();
        ad.setAdId("9");
        FilterWord word = word("1", "not interested");
        // A nested option makes the top word a parent, as in the list test.
        word.addOption(word("11", "seen it"));
        ad.addFilterWord(word);
        TTDislikeDialog dialog = new TTDislikeDialog(activity, ad);
        try {
            dialog.show();
            fail("the hidden layout name gives id 0");
        } catch (Resources.NotFoundException expected) {
            // A missing resource id 0 is reported in hex in the exception message.
            assertTrue(expected.getMessage().contains("0x0"));
        }
    }

    @Test
    public void listViewReportsFilterWordsAndRefusesOtherItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is initialised before the list view is built, since the view may read it.
        AppContextHolder.init(activity);
        TTDislikeListView list = new TTDislikeListView(activity);
        AdModel ad = new AdModel();
        ad.setAdId("9");
        list.setMaterialMeta(ad);
        final int[] clicked = new int[1];
        // The counter is held in an array so the lambda can change it.
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0]++);

        FilterWord leaf = word("1", "not interested");
        FilterWord parentWord = word("2", "reasons");
        parentWord.addOption(word("21", "seen it"));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList(leaf, parentWord)));
        // Arguments are view, position and id; a plain word and a word with options must both
        // reach the listener, giving a count of 2.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertEquals(2, clicked[0]);

        // A String item is not a FilterWord, so the click must be refused instead of passed on.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("text")));
        try {
            list.performItemClick(null, 0, 0);
            fail("only FilterWord items are taken");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
