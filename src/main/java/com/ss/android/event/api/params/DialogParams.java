/*
 * Carries the content and button listener of a download-layer dialog as an immutable value, filled
 * in through its Builder. The Builder takes the context up front and every other field through
 * chained setters. build copies them into the public final fields, which whatever shows the dialog
 * reads directly.
 */
package com.ss.android.event.api.params;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/** What a dialog of the download layer shows, and who hears its buttons (DownloadHandler.showAlertDialog). */
public class DialogParams {
    /**
     * The fields are public and final, so readers take them without getters, and nothing can
     * change them after build.
     */
    public final Context context;
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    /**
     * False unless setCancelable(true) is called on the builder.
     */
    public final boolean cancelable;
    public final Drawable icon;
    public final Callback callback;

    private DialogParams(Builder builder) {
        context = builder.context;
        title = builder.title;
        message = builder.message;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        cancelable = builder.cancelable;
        icon = builder.icon;
        callback = builder.callback;
    }

    /**
     * Each method answers one way the dialog can end: the positive button, the negative button or
     * a cancel.
     */
    public interface Callback {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public static class Builder {
        /**
         * The only value required at construction. The other fields default to null or false when
         * their setter is not called.
         */
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean cancelable;
        private Drawable icon;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so setting a field
         * afterwards only affects later builds.
         */
        public DialogParams build() {
            return new DialogParams(this);
        }
    }
}
