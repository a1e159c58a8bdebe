package com.xiaomi.gamecenter.wxwap.popup;

import android.view.View;

/**
 * A popup's views: the root the window shows and the container its content sits in.
 */
public interface Popup {

    View createRootView();

    View getContainer();
}
