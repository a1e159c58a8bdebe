package com.bd.sdk.opensdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.dislike.TTDislikeListView;

/**
 * A dislike dialog: the subclass names its layout and the list views in it, which get the ad whose reasons they list.
 */
public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract int[] getTTDislikeListViewIds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getLayoutInflater().inflate(getLayoutId(), null);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setContentView(content, params);
        } else {
            setContentView(content);
        }
    }

    /** Hands the ad to the dialog's list views. */
    public void setMaterialMeta(AdModel meta) {
        int[] ids = getTTDislikeListViewIds();
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View view = findViewById(id);
            if (view instanceof TTDislikeListView) {
                ((TTDislikeListView) view).setMaterialMeta(meta);
            }
        }
    }
}
