/*
 * Main screen with a bottom radio-button bar that switches five tabs over one frame. Four of the
 * tabs use fragments that are created on first use and then hidden and shown rather than replaced.
 * It listens on the app's RxBus for login, shop and display events and relabels two tabs by
 * USERTYPE. Once the storage permission is granted, it checks the server version and can download
 * a new APK through DownloadManager. The tab field is the shared state: onCheckedChanged, the shop
 * event and onResume set or read it, and changeFragment and setChecked act on it. isFirst and
 * isNotify decide whether a tap also posts a Notifys event, and a static helper turns file or
 * content URIs into files.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.rennonix.jinrongjia.CommonUtil;
import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.Model.ApiModel;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.bean.Version;
import com.rennonix.jinrongjia.rx.Action1;
import com.rennonix.jinrongjia.rx.RxManager;
import com.rennonix.jinrongjia.rx.RxObserver;
import com.rennonix.jinrongjia.ui.activitys.fragment.CommunityFragment;
import com.rennonix.jinrongjia.ui.activitys.fragment.GovFragment;
import com.rennonix.jinrongjia.ui.activitys.fragment.HomeFragment;
import com.rennonix.jinrongjia.ui.activitys.fragment.MineFragment;
import com.rennonix.jinrongjia.util.DialogUtil;
import com.rennonix.jinrongjia.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{


    /**
     * Maps a tab index to a button id: position n is the button whose check sets tab to n in
     * onCheckedChanged. onResume and the shop handler use it to check the button for the current
     * tab, so this order must match that switch.
     */
    private int[] checkid = new int[]{
            R.id.home_sy,
            R.id.home_gov,
            R.id.iv_key,
            R.id.rb_sq,
            R.id.rb_me};
    /**
     * Cleared by every tab change after the first and set back to true by each click, so the click
     * handler posts a Notifys event only when no tab change came in between.
     */
    private boolean isNotify = true;
    /**
     * Static JPush registration ID, read in onResume. Each fragment copies the value it has at the
     * moment changeFragment creates it into its arguments, so an ID that arrives later reaches
     * only fragments created later.
     */
    public static String jpus_req_id = "";
    /**
     * True until the first tab change, which is let through without clearing isNotify.
     */
    public boolean isFirst = true;
    private HomeFragment homeFragment;
    public GovFragment govFragment;
    public CommunityFragment communityFragment;
    public MineFragment mineFragment;
    @BindView(R.id.main_bottom_tabs)
    RadioGroup group;
    @BindView(R.id.home_sy)
    RadioButton home_sy;
    @BindView(R.id.rb_sq)
    RadioButton rb_sq;
    @BindView(R.id.layFrame)
    FrameLayout layFrame;
    @BindView(R.id.mLL_footer)
    LinearLayout mLL_footer;
    public Observable<String> outLogin;
    public Observable<String> showBottom;
    private Observable<String> showFloat;
    private Observable<String> isShow;
    private Observable<String> shop;
    /**
     * Index of the current tab, 0 to 4, set by onCheckedChanged or the shop event; it starts at 0.
     */
    private int tab;
    /**
     * Receiver registered by downLoad and kept so onDestroy can unregister it; null if no download
     * was started.
     */
    private BroadcastReceiver receiver;
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @OnClick({
            R.id.home_sy,
            R.id.home_gov,
            R.id.rb_sq,
            R.id.rb_me})
    void OnClick(View v) {
        // A RadioButton updates its checked state before calling click listeners, so this runs
        // after the RadioGroup's check change for the same tap. A tap on an unchecked tab has
        // already cleared isNotify there (after the first change), so the Notifys event with tab
        // number 1 to 4 goes out only when the already selected tab is tapped again.
        switch (v.getId()) {
            case R.id.home_sy:
                if (isNotify)
                    RxBus.get().post("Notifys", "1");
                // Reset so the next click can post again, unless another tab change clears it
                // first.
                isNotify = true;
                break;
            case R.id.home_gov:
                if (isNotify)
                    RxBus.get().post("Notifys", "2");
                isNotify = true;
                break;
            case R.id.rb_sq:
                if (isNotify)
                    RxBus.get().post("Notifys", "3");
                isNotify = true;
                break;
            case R.id.rb_me:
                if (isNotify)
                    RxBus.get().post("Notifys", "4");
                isNotify = true;
                break;
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void permissionSuccess(int code) {
        super.permissionSuccess(code);
        if (code == 1001)
            checkVersion();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes this activity by itself; the current tab index
        // is posted as a string on onBack and subscribers decide what happens.
        RxBus.get().post("onBack", tab + "");
    }

    @Override
    protected void initView() {
        // Each stream registered here is unregistered under the same tag in onDestroy. On
        // outLogin, 0 hides the bottom bar and 1 shows it with the labels and icons for USERTYPE 1
        // or for any other type; other values change nothing.
        outLogin = RxBus.get().register("outLogin", String.class);
        outLogin.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                if (s.equals("0")) {
                    mLL_footer.setVisibility(View.GONE);
                } else if (s.equals("1")) {
                    mLL_footer.setVisibility(View.VISIBLE);
                    if (USERTYPE == 1) {
                        rb_sq.setText("社区圈");
                        home_sy.setText("首页");
                        setImg(home_sy, R.drawable.home_index);
                        setImg(rb_sq, R.drawable.home_sheqv);
                    } else {
                        rb_sq.setText("共享平台");
                        home_sy.setText("工作台");
                        setImg(home_sy, R.drawable.home_gzt);
                        setImg(rb_sq, R.drawable.home_gx);
                    }

                }
            }
        });
        showFloat = RxBus.get().register("showFloat", String.class);
        showFloat.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
            }
        });
        isShow = RxBus.get().register("isShow", String.class);
        isShow.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {

            }
        });
        // Opens the last tab and calls shop(1) on its fragment. changeFragment(4) creates
        // mineFragment first if needed, so it is not null by the time shop is called. Checking
        // rb_me also fires onCheckedChanged, which sets tab 4 again and shows the same fragment.
        shop = RxBus.get().register("shop", String.class);
        shop.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                tab = 4;
                changeFragment(tab);
                setChecked(findViewById(checkid[tab]));
                mineFragment.shop(1);
            }
        });
        // Initial footer: USERTYPE 1 and 2 each get their own labels and icons, and any other
        // value hides the bar until an outLogin event of 1 shows it.
        if (USERTYPE == 1) {
            mLL_footer.setVisibility(View.VISIBLE);
            rb_sq.setText("社区圈");
            home_sy.setText("首页");
            setImg(home_sy, R.drawable.home_index);
            setImg(rb_sq, R.drawable.home_sheqv);
        } else if (USERTYPE == 2) {
            mLL_footer.setVisibility(View.VISIBLE);
            rb_sq.setText("共享平台");
            home_sy.setText("工作台");
            setImg(home_sy, R.drawable.home_gzt);
            setImg(rb_sq, R.drawable.home_gx);
        } else {
            mLL_footer.setVisibility(View.GONE);
        }
        // The version check, whose download writes to a public external directory, runs only when
        // permissionSuccess receives code 1001 for this request.
        requestPermission(permissions, 1001);
    }

    private void setImg(RadioButton button, int drawableId) {
        // Compound drawables draw nothing without bounds, so the icon is sized to 80 by 80 pixels
        // and placed above the button text.
        Drawable icon = getResources().getDrawable(drawableId);
        icon.setBounds(0, 0, 80, 80);
        button.setCompoundDrawables(null,icon,null,null);
    }

    @Override
    protected void initData() {
        // From here on, each check change in the bottom bar updates tab and swaps the shown
        // fragment.
        group.setOnCheckedChangeListener(this);
    }

    private void checkVersion() {
        // The error and dialog hooks are empty, so a failed check is silent. The prompt appears
        // only when the server's version number is greater than the installed one: server 12
        // against local 11 prompts, 11 against 11 does not. Only the positive button starts
        // downLoad.
        RxManager.getInstance().doSubscribe(new ApiModel().getVersion(), new RxObserver<Version>(false) {
            @Override
            protected void _onNext(final Version version) {
                int lv = MainActivity.getLocalVersion(mContext);
                if (version.getVersion() > lv) {
                    DialogUtil.showOKCancelDialog(mContext, "", "有新版本更新，是否下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        downLoad(version.getDownload_url());
                                    }
                                }
                            }
                    );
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are reapplied on each resume so a USERTYPE change made elsewhere shows up; any
        // type other than 1 or 2 leaves the current labels.
        if (USERTYPE == 1) {
            rb_sq.setText("社区圈");
            home_sy.setText("首页");
            setImg(home_sy, R.drawable.home_index);
            setImg(rb_sq, R.drawable.home_sheqv);
        } else if (USERTYPE == 2) {
            rb_sq.setText("共享平台");
            home_sy.setText("工作台");
            setImg(home_sy, R.drawable.home_gzt);
            setImg(rb_sq, R.drawable.home_gx);
        }
        JPushInterface.onResume(this);
        jpus_req_id = JPushInterface.getRegistrationID(this.mContext);
        // If JPush has no ID yet, a single retry reads it again 500 ms later; there is no further
        // retry.
        if (CommonUtil.isNull(jpus_req_id)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jpus_req_id = JPushInterface.getRegistrationID(mContext);
                }
            }, 500);

        }
        // Restores the fragment and checked button for the saved tab each time the activity comes
        // back to the foreground.
        changeFragment(tab);
        setChecked(findViewById(checkid[tab]));

    }

    /**
     * Builds one transaction that hides every existing fragment and then adds or shows the one for
     * index. Fragments are created once and kept, so their state survives tab switches. Index 2
     * and values outside 0 to 4 match no case, so everything stays hidden. For index 4 the same
     * isFirst and isNotify step as in onCheckedChanged runs, so reaching tab 4 from the shop event
     * or onResume also stops the next click from posting.
     */
    public void changeFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("jpus_req_id", jpus_req_id);
                    homeFragment.setArguments(bundle);
                    transaction.add(R.id.layFrame, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (govFragment == null) {
                    govFragment = new GovFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("jpus_req_id", jpus_req_id);
                    govFragment.setArguments(bundle);
                    transaction.add(R.id.layFrame, govFragment);
                } else {
                    transaction.show(govFragment);
                }
                break;
            case 3:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("jpus_req_id", jpus_req_id);
                    communityFragment.setArguments(bundle);
                    transaction.add(R.id.layFrame, communityFragment);
                } else {
                    transaction.show(communityFragment);
                }
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("jpus_req_id", jpus_req_id);
                    mineFragment.setArguments(bundle);
                    transaction.add(R.id.layFrame, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                if (!isFirst) {
                    isNotify = false;
                } else {
                    isFirst = false;
                }
                break;
        }
        // commitAllowingStateLoss avoids the exception that commit throws after
        // onSaveInstanceState, for example when an RxBus event arrives while the activity is
        // stopped. The change is then not kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (govFragment != null)
            transaction.hide(govFragment);
        if (communityFragment != null)
            transaction.hide(communityFragment);
        if (mineFragment != null)
            transaction.hide(mineFragment);
    }

    private void setChecked(RadioButton radioButton) {
        radioButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup r, int id) {
        // Maps the checked button to tab, then shows that tab's fragment; an id not in the switch
        // keeps the previous tab. Every change but the first clears isNotify, so the click handler
        // that follows skips its post.
        switch (id) {
            case R.id.home_sy:
                tab = 0;
                break;
            case R.id.home_gov:
                tab = 1;
                break;
            case R.id.iv_key:
                tab = 2;
                break;
            case R.id.rb_sq:
                tab = 3;
                break;
            case R.id.rb_me:
                tab = 4;
                break;
        }
        if (!isFirst) {
            isNotify = false;
        } else {
            isFirst = false;
        }
        changeFragment(tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every created fragment receives every result, so each one must filter on requestCode
        // itself.
        if (mineFragment != null)
            mineFragment.onActivityResult(requestCode, resultCode, data);
        if (communityFragment != null)
            communityFragment.onActivityResult(requestCode, resultCode, data);
        if (homeFragment != null)
            homeFragment.onActivityResult(requestCode, resultCode, data);
        if (govFragment != null)
            govFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("outLogin", outLogin);
        RxBus.get().unregister("showBottom", showBottom);
        RxBus.get().unregister("showFloat", showFloat);
        RxBus.get().unregister("isShow", isShow);
        RxBus.get().unregister("shop", shop);
        // receiver is set only once downLoad has run, hence the null check.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Queues the APK at the given URL into the public download directory under a fixed name, with
     * a system notification that stays after completion. It then registers a receiver for the
     * download-complete broadcast whose handler does nothing. A URL that is not http or https
     * makes the Request constructor throw.
     */
    public void downLoad(String downloadPath) {
        DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadPath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir("download", "updata.apk");
        request.setDescription("软件新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        dManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        registerReceiver(receiver, filter);
    }

    /**
     * Resolves a file or content URI to a File, returning null for other schemes or when no path
     * is found.
     */
    public static File uriToFile(Uri uri, Context context) {
        String path = null;
        // For file URIs the percent-encoded path is decoded, so /sdcard/a%20b.jpg becomes
        // /sdcard/a b.jpg. It is then looked up in the external images table with the path bound
        // as a selection argument. A matching row's id and stored path replace the defaults, and
        // with several rows the last one wins; with no match the decoded path itself is returned.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA },
                        buff.toString(), new String[] { path }, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content URI built from a found id is only printed, not returned.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For content URIs the first row's image data column gives the path.
            // getColumnIndexOrThrow throws if the provider lacks that column, and an empty result
            // returns null.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return path == null ? null : new File(path);
        }
        return null;
    }

}
