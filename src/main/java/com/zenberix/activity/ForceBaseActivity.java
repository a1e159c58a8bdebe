package com.zenberix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.Nordelix.ArrowHeroMustDie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于需要获取权限的Activity，控制强制
 */

public class ForceBaseActivity extends Activity {
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int targetsdkVersion = getApplicationInfo().targetSdkVersion;
        //当系统为>=23时，才去判断权限是否获取
        if (Build.VERSION.SDK_INT > 22 && targetsdkVersion > 22) {
            checkAndRequestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                if (!hasNecessaryPMSGranted()) {
                    //如果没有获取基本权限，我们需要引导用户到设置页面打开
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionDialog();
                        }
                    }, 10000);
                    return;
                } else {
                    //当获取到了系统权限时，我们需要去初始化
                    onPermissionSuccess();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                if (!hasNecessaryPMSGranted()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionDialog();
                        }
                    }, 10000);
                    return;
                } else {
                    //当获取到了系统权限时，我们需要去初始化
                    onPermissionSuccess();
                }
                break;
        }
    }

    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(XorStringDecoder.decode("", ""));
        }
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(XorStringDecoder.decode("", ""));
        }
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(XorStringDecoder.decode("", ""));
        }
        if (mNeedRequestPMSList.size() > 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);

        } else if (hasNecessaryPMSGranted()) {
            onPermissionSuccess();
        }
    }

    public void onPermissionSuccess() {

    }

    //当获取了基本权限才能初始化
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", ""))
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestNecessaryPermission() {
        List<String> list = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", ""))
                != PackageManager.PERMISSION_GRANTED) {
            list.add(XorStringDecoder.decode("", ""));
        }
        if (ActivityCompat.checkSelfPermission(this, XorStringDecoder.decode("", ""))
                != PackageManager.PERMISSION_GRANTED) {
            list.add(XorStringDecoder.decode("", ""));
        }
        for (String per : list
                ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                Toast.makeText(this, XorStringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
                Intent appInfoIntent = new Intent(XorStringDecoder.decode("", ""));
                appInfoIntent.setData(Uri.fromParts(XorStringDecoder.decode("", ""), getPackageName(), null));
                startActivityForResult(appInfoIntent, REQUEST_PERMISSIONS_CODE);
                return;
            }
        }
        String[] permissions = new String[list.size()];
        list.toArray(permissions);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
    }

    public void showPermissionDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.permission_dialog_layout, null, false);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(Html.fromHtml(XorStringDecoder.decode("", "")));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        Button btn_yes = view.findViewById(R.id.btn_sure);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestNecessaryPermission();
            }
        });
        dialog.show();

        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度充满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.0f;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置dialog背景透明
        mWindow.setAttributes(lp);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        int built = getResources().getDisplayMetrics().widthPixels;
        int bulit2 = getResources().getDisplayMetrics().heightPixels;
        if (built > bulit2) {
            built = bulit2;
        }
        dialog.getWindow().setLayout(built / 7 * 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
