/*
 * Invisible activity that takes a URL from its launch intent, starts another activity with it as
 * data, and then finishes. An empty or missing URL finishes it without starting anything.
 */
package com.android.opensdk.transparent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public class OpenUrlActivity extends Activity {
    /**
     * Extra key under which callers pass the URL.
     */
    public static String EXTRA_URL = XorStringDecoder.decode("", "");
    private String url;

    // Makes the activity window fully transparent.
    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
    }

    /**
     * finish runs in finally, so the invisible window closes even when parsing fails or no
     * activity can handle the intent.
     */
    public void openUrl() {
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent(XorStringDecoder.decode("", ""));
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hideWindow();
        LinearLayout linearLayout = new LinearLayout(this);
        // Color 0 is fully transparent and -1 is MATCH_PARENT, so the content fills the window
        // without drawing anything.
        linearLayout.setBackgroundColor(0);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        setContentView(linearLayout);
        this.url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(this.url)) {
            finish();
        } else {
            openUrl();
        }
    }
}
