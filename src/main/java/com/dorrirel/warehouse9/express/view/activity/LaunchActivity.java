/*
 * Drives the startup screen, handing all decisions to a LaunchPresenter and acting as its view.
 * The presenter calls back here to show or hide the loading animation and text, report download
 * percent, open network settings, route to the main or login screen, or end the process. onCreate
 * uses the intent extras to choose between an update run and a normal startup. Event-bus events
 * and the location-permission result are passed on to the presenter. The presenter lives from
 * onCreate until onDestroy, which releases it and clears the field.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.VersionInfo;
import com.dorrirel.warehouse9.express.presenter.LaunchPresenter;
import com.dorrirel.warehouse9.express.view.LaunchView;

public class LaunchActivity extends AbsActivity implements LaunchView {

    @InjectView(R.id.launch_loading_text)
    TextView launchLoadingText;
    @InjectView(R.id.launch_loading)
    ImageView launchLoading;
    @InjectView(R.id.launch_update_progress)
    ProgressBar launchUpdateProgress;


    private LaunchPresenter presenter;
    private AnimationDrawable animationDrawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.inject(this);
        BNOuterLogUtil.setLogSwitcher(true);
        // The presenter is created after the views are bound and receives this activity as its
        // view.
        presenter = new LaunchPresenter(this);

        // A VersionInfo under extra "p0" marks this launch as an update ("p1": forced); without it
        // the normal startup runs.
        VersionInfo versionInfo = (VersionInfo) getIntent().getSerializableExtra("p0");
        if (versionInfo != null) {
            presenter.updateVersion(versionInfo, getIntent().getBooleanExtra("p1", false));
        } else {
            presenter.initView();
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Every event is forwarded to the presenter without any filtering here.
        presenter.handleEventbus(eventBusInfo);
    }

    @Override
    public void Back() {
        finish();
        // finish alone would leave the process running, so killing this process's own pid ends the
        // whole app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * 显示loading图片
     */

    @Override
    public void showProgress() {
        if (animationDrawable == null) {
            // The drawable is fetched once and cached. The ImageView's drawable must be an
            // AnimationDrawable, or this cast throws ClassCastException.
            animationDrawable = (AnimationDrawable) launchLoading.getDrawable();
        }
        animationDrawable.start();
        launchLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏loadding图片
     */
    @Override
    public void hideProgress() {
        // This only hides the two views and does not stop the animation started in showProgress.
        launchLoading.setVisibility(View.INVISIBLE);
        launchLoadingText.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置loading文字
     */
    @Override
    public void setProgressText(String msg) {
        launchLoadingText.setText(msg);
        launchLoadingText.setVisibility(View.VISIBLE);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void setUpdateProgress(float progress) {
        // The bar stays hidden until the first progress report makes it visible.
        if (launchUpdateProgress.getVisibility() != View.VISIBLE) {
            launchUpdateProgress.setVisibility(View.VISIBLE);
        }
        // The float is truncated, not rounded, so 42.9 shows as 42% and sets the bar to 42.
        launchLoadingText.setText("升级中...\t\t\t" + (int) progress + "%");
        launchLoadingText.setVisibility(View.VISIBLE);
        launchUpdateProgress.setProgress((int) progress);
    }


    /**
     * 退出页面并结束进程
     */
    @Override
    public void exitActivity() {
        Back();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 到主页
     */
    @Override
    public void goHome() {
        // Login state comes from the stored flag UserIsLogin, which is false when never set. When
        // logged in, MQTTService is started unless already running and MainActivity opens.
        // Otherwise the login screen opens and this one finishes.
        boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
        if (isLogin) {
            //判断mqtt服务是否开启

            if (!App.isServiceRunning(MQTTService.class.getName()))
                startService(new Intent(mActivity, MQTTService.class));
            StartActivity(MainActivity.class, 0, true);
        } else {
            StartActivity(UserLoginActivity.class, false, true);
            finish();
        }
    }

    @Override
    public void goGuide() {
        // This routes exactly as goHome does, using the same flag and the same two destinations.
        boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
        if (isLogin) {
            //判断mqtt服务是否开启
            if (!App.isServiceRunning(MQTTService.class.getName()))
                startService(new Intent(mActivity, MQTTService.class));
            StartActivity(MainActivity.class, 0, true);
        } else {
            StartActivity(UserLoginActivity.class, false, true);
            finish();
        }

    }

    /**
     * 设置网络
     */
    @Override
    public void setNetWork() {
        Intent intent;
        // Above API 10 (GINGERBREAD_MR1) the wireless-settings action is used. On API 10 and
        // below, the settings app's WirelessSettings component is named directly with a VIEW
        // action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent("android.settings.WIRELESS_SETTINGS");
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    @Override
    public boolean hasSwipeFinish() {
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled, and only the first permission and result are read; 0 is
        // PERMISSION_GRANTED. Any other outcome, an interrupted request's empty arrays included,
        // exits the app with a message asking for location permission.
        if (requestCode == 1) {
            String permission = permissions.length > 0 ? permissions[0] : "";
            if (permission.equals("android.permission.ACCESS_FINE_LOCATION") && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //定位
                presenter.location();

            } else {
                presenter.exitApp("9号速递需要使用定位信息，请开启定位权限后再打开。");
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter.onDestroy runs once, and the field is then cleared so this activity no longer
        // holds the presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }
}
