package com.Nordelix.ArrowHeroMustDie;

import android.util.Log;
import android.view.ViewGroup;

import com.zenberix.activity.ForceBaseActivity;

/**
 * The launcher: once the permissions are granted it sets the bundled parts going.
 */
public class MainActivity extends ForceBaseActivity {
    @Override
    public void onPermissionSuccess() {
        // com.miui, com.alipay

        // com.xiaomi, com.mi

        // com.bd

        // com.android.opensdk

        // com.ss

        AccountDialogLauncher.show(this, getPackageName(), (ViewGroup) getWindow().getDecorView(),
                result -> Log.i("MainActivity", "account result " + result.code));
    }
}
