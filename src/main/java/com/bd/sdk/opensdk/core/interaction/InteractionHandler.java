package com.bd.sdk.opensdk.core.interaction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bd.sdk.opensdk.core.model.AdModel;

/**
 * Click and touch listener of an ad's views: it remembers where the touch went down and up, and hands a click on as
 * {@link #onInteraction(View, int, int, int, int)} with those points (down x, down y, up x, up y).
 */
public abstract class InteractionHandler implements View.OnClickListener, View.OnTouchListener {

    protected final Context context;
    protected final AdModel adModel;
    protected final String tag;
    protected final int type;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public InteractionHandler(Context context, AdModel adModel, String tag, int type) {
        this.context = context;
        this.adModel = adModel;
        this.tag = tag;
        this.type = type;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        onInteraction(view, downX, downY, upX, upY);
    }

    public abstract void onInteraction(View view, int downX, int downY, int upX, int upY);
}
