package com.bd.sdk.opensdk.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Sends touches in a larger area around a view to the view.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
    }
}
