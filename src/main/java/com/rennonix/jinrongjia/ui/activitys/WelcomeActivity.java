/*
 * Splash screen: it registers the app with WeChat, asks the server for a start image and shows it
 * with Glide. After three seconds it opens HomeActivity and closes itself.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.Model.ApiModel;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.bean.StartBean;
import com.rennonix.jinrongjia.rx.RxManager;
import com.rennonix.jinrongjia.rx.RxObserver;

import io.reactivex.disposables.Disposable;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.iv_splash)
    ImageView iv_splash;
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    @Override
    protected int initLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        IWXAPI api = WXAPIFactory.createWXAPI(this,MainActivity.APP_ID);
        api.registerApp(MainActivity.APP_ID);
        RxManager.getInstance().doSubscribe(new ApiModel().getStart(), new RxObserver<StartBean>(false) {
            @Override
            protected void _onNext(StartBean startBean) {
                // Any failure while reading the server response or loading the image is only
                // printed, leaving the splash image as laid out.
                try {
                    Glide.with(WelcomeActivity.this).load(startBean.getData().getIcon()).into(iv_splash);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            protected void _onError() {

            }

            @Override
            protected void _showDialog() {

            }

            @Override
            protected void _dialogDismiss() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
        // The wait runs on its own thread so the UI thread is not blocked. It starts at once, so
        // the image request and the 3 s delay run side by side, and the image may arrive late or
        // not at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(3000);
                // Skips navigation when the user has left the splash during the wait, so
                // HomeActivity is not opened from a closed screen.
                if (isFinishing() || isDestroyed()) {
                    return;//用户已离开启动页
                }
                startActivity(new Intent(mContext,HomeActivity.class));
                finish();
            }
        }).start();
    }

    @Override
    protected void initData() {

    }
}
