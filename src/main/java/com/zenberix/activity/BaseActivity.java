package com.zenberix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    private List<String> needRequestList = new ArrayList<String>();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int targetsdkVersion = getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT > 22 && targetsdkVersion > 22) {
            if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
                needRequestList.add(XorStringDecoder.decode("", ""));
            }
            if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
                needRequestList.add(XorStringDecoder.decode("", ""));
            }
            if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
                needRequestList.add(XorStringDecoder.decode("", ""));
            }
            if (needRequestList.size() > 0) {
                String[] permissions = new String[needRequestList.size()];
                needRequestList.toArray(permissions);
                ActivityCompat.requestPermissions(this, permissions, 100);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (!hasNecessaryPMSGranted()) {
                    return;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (!hasNecessaryPMSGranted()) {
                    return;
                }
                break;
        }
    }

    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", ""))
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

}
