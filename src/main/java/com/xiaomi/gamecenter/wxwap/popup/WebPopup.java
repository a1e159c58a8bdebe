package com.xiaomi.gamecenter.wxwap.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.gamecenter.wxwap.log.Logger;
import com.xiaomi.gamecenter.wxwap.utils.DisplayUtils;

public class WebPopup extends BasePopup {

    private FrameLayout container;
    private WebView webView;
    private String url;

    public WebPopup(Activity activity, String url) {
        super(activity);
        this.url = url;
        // createRootView runs inside the super constructor, before url is assigned
        webView.loadUrl(url);
    }

    @Override
    public View createRootView() {
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.parseColor(XorStringDecoder.decode("", "")));
        webView = new WebView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DisplayUtils.dipToPx(activity, 313),
                DisplayUtils.dipToPx(activity, 590)
        );
        webView.setLayoutParams(layoutParams);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlClient());
        webView.setWebChromeClient(new WebChromeClient());
        container.addView(webView);
        webView.loadUrl(url);
        return container;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    protected Animation createShowAnimation() {
        return createFadeInAnimation();
    }

    @Override
    protected View createDismissView() {
        return container;
    }

    class UrlClient extends WebViewClient {

        private UrlClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logErrorMessage(url);
            return true;
        }

    }
}
