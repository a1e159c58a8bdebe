/*
 * Downloads image bytes with AQuery's ajax and passes them to an ImageCallback. decodeDrawable
 * turns such bytes into a BitmapDrawable.
 */
package com.bd.sdk.opensdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * Fetches an ad image's bytes and decodes them.
 */
public class ImageFetcher {

    public interface ImageCallback {
        void onFailure();

        void onSuccess(byte[] bytes);
    }

    public static void loadImage(Context context, String url, final ImageCallback callback) {
        // A new AQuery is made for each call from the given context, and the anonymous callback
        // receives the result when the request ends.
        new AQuery(context).ajax(url, byte[].class, new AjaxCallback<byte[]>() {
            @Override
            public void callback(String url, byte[] bytes, AjaxStatus status) {
                // A null callback does not stop the request; the result is simply dropped.
                if (callback == null) {
                    return;
                }
                // Success needs a non-empty body and HTTP 200 together. A 200 with an empty body,
                // or any other status such as 404, goes to onFailure.
                if (bytes != null && bytes.length > 0 && status.getCode() == 200) {
                    callback.onSuccess(bytes);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /** The image as a drawable; null when the bytes are no image. */
    public static Drawable decodeDrawable(byte[] bytes, int imageType) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Only the byte content is used to decode the image.
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
