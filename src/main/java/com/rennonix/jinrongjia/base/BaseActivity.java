/*
 * Base for the app's activities. When an activity is created, the saved sign-in is loaded into the
 * static fields once per process, then the subclass's layout is set, its views are bound, and
 * initView and initData run in that order. Permission requests are wrapped so that a subclass only
 * overrides permissionSuccess, which runs when every requested permission is granted, whether at
 * once or after the system dialog.
 */
package com.rennonix.jinrongjia.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.rennonix.jinrongjia.SharedPreferenceUtil;

public abstract class BaseActivity extends FragmentActivity {

    public static String TOKEN;         //登录token，null表示本次启动还未读取
    public static int USERTYPE;         //0 未登录过，1 园长，2 我要，-1 本次已退出
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A null TOKEN means nothing has been read yet. After the read it holds the stored string
        // ("" if none), so later activities skip the read. The tests set it back to null to force
        // a fresh read.
        if (TOKEN == null) {
            //启动时读取一次保存的登录信息
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(this);
            TOKEN = sp.getString("token");
            USERTYPE = sp.getInt("userType");
        }
        setContentView(initLayoutId());
        // Binding has to follow setContentView, and initView relies on the fields bound here.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 申请权限，全部已授予时直接回调permissionSuccess
     */
    protected void requestPermission(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to request the whole array again. The answer
                // then arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so permissionSuccess is not
        // called.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    public void permissionSuccess(int requestCode) {
    }
}
