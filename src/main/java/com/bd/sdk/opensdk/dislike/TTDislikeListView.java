/*
 * A ListView that claims its own item-click slot, so that each leaf tap is reported as a filtered
 * word before any outside listener runs. Outside listeners given through setOnItemClickListener
 * are stored and called afterward, and anything they throw is swallowed. The AdModel used for
 * reporting must be supplied through setMaterialMeta.
 */
package com.bd.sdk.opensdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.FilterWord;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.event.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class TTDislikeListView extends ListView {
    /**
     * Set by callers through the overridden setOnItemClickListener, and invoked only from the
     * internal listener.
     */
    private AdapterView.OnItemClickListener userItemClickListener;
    private AdapterView.OnItemClickListener internalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A missing adapter or a non-FilterWord row is rejected by throwing before any
            // reporting or delegation.
            if (getAdapter() == null || getAdapter().getItem(position) == null || !(getAdapter().getItem(position) instanceof FilterWord)) {
                throw new IllegalArgumentException(XorStringDecoder.decode("BQEHFgYcRriggILoyIPO+9Hmjd/Y6YPZ95CV5dGI3iMPCgYcRglaQgA=", "deffry4^50"));
            }
            FilterWord item = (FilterWord) getAdapter().getItem(position);
            // Words that open a second level are not reported, because only the final choice
            // counts as filtered.
            if (!item.hasSecondOptions()) {
                List<FilterWord> list = new ArrayList<>();
                list.add(item);
                EventReporter.reportFiltered(materialMeta, list);
            }
            // The report above has already been sent, so a failure in the caller's listener cannot
            // undo it.
            try {
                if (userItemClickListener != null) {
                    userItemClickListener.onItemClick(parent, view, position, id);
                }
            } catch (Throwable t) {
            }
        }
    };

    /**
     * Null until setMaterialMeta is called, and passed unchanged to EventReporter.
     */
    private AdModel materialMeta;

    public TTDislikeListView(Context context) {
        super(context);
        init();
    }

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TTDislikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // super is called directly because this class's own setOnItemClickListener only stores the
        // caller's listener.
        super.setOnItemClickListener(internalItemClickListener);
    }

    public void setMaterialMeta(AdModel materialMeta) {
        this.materialMeta = materialMeta;
    }

    /**
     * Replaces only the delegated listener; the internal reporting listener stays registered.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        userItemClickListener = listener;
    }
}
