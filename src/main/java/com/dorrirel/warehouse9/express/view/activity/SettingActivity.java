/*
 * Settings screen that persists a notification switch, shows the app version and runs maintenance
 * actions. onCreate binds views, adds the menu and then runs initView, which needs the bound
 * fields. Each click passes the base class's isCanClick gate, then dispatches by view id to an
 * update check, cache clearing, two placeholder toasts or the about screen. The update check is
 * delegated to an UpdatePresenter that calls back through this activity's BaseView methods for
 * context, progress and process exit. The presenter is kept in a field so onDestroy can release
 * it, and an event carrying the presenter's class name finishes the screen.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.FileUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.widget.ToggleButton;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.UpdatePresenter;
import com.dorrirel.warehouse9.express.view.BaseView;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

import java.io.File;

public class SettingActivity extends AbsActionbarActivity implements BaseView {

    @InjectView(R.id.moreset_switch_togglebutton)
    ToggleButton moresetSwitchTogglebutton;
    @InjectView(R.id.about_version)
    TextView aboutVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        ButterKnife.inject(this);
        setTitle(R.string.more_setting);
        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup menu opens only when isCanClick admits the tap, the same gate onClick
                // uses.
                if (isCanClick(v)) {
                    MenuPopup defaultMenu = MenuPopup.getDefaultMenu(SettingActivity.this);
                    defaultMenu.show(v);
                }
            }
        });
        // Runs after inject because it reads moresetSwitchTogglebutton and aboutVersion.
        initView();
    }

    private void initView() {
        // Defaults to true, so the switch shows on until the user has turned it off once.
        Boolean isMessageOn = SharedUtils.getBoolean("isMessageNotice", true);
        if (isMessageOn) {
            moresetSwitchTogglebutton.setToggleOn();
        } else {
            moresetSwitchTogglebutton.setToggleOff();
        }
        moresetSwitchTogglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View view, boolean on) {
                // Every toggle writes the new state straight back, so the next initView shows the
                // last choice.
                SharedUtils.put("isMessageNotice", on);
            }
        });
        // The version name is formatted into the setting_about_version string resource.
        aboutVersion.setText(String.format(getString(R.string.setting_about_version), App.getVersionName()));
    }

    @OnClick({R.id.checck_update, R.id.clear_cache, R.id.innvite_friend, R.id.feedback, R.id.about})
    public void onClick(View view) {
        if (isCanClick(view)) {
            switch (view.getId()) {
                case R.id.checck_update:
                    // A new presenter is created on each tap and replaces the field; it reports
                    // back through showProgress, hideProgress and exitActivity.
                    presenter = new UpdatePresenter(this);
                    presenter.getNewVersion();
                    break;
                case R.id.clear_cache:
                    // Internal cache size counts always; external cache is added only when
                    // external storage is mounted.
                    long cacheSize = FileUtils.getFileSize(App.app().getCacheDir());
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cacheSize += FileUtils.getFileSize(App.app().getExternalCacheDir());
                    }
                    // A total of 0 bytes shows a nothing-to-clean toast and deletes nothing.
                    if (cacheSize == 0) {
                        ToastUtils.show(mActivity, "手机很干净,不用清理");
                    } else {
                        // The size is formatted before deleting, because it is no longer
                        // measurable afterwards.
                        String formatFileSize = FileUtils.formatFileSize(cacheSize);
                        deleteDir(App.app().getCacheDir());
                        // getExternalCacheDir may return null, which deleteDir answers with false
                        // instead of deleting.
                        deleteDir(App.app().getExternalCacheDir());
                        ToastUtils.show(mActivity, "已清除缓存" + formatFileSize);
                    }
                    break;
                case R.id.innvite_friend:
                    ToastUtils.show(mActivity, "非常抱歉，暂时还未开通邀请朋友功能");
                    break;
                case R.id.feedback:
                    ToastUtils.show(mActivity, "非常抱歉，暂时还未开通意见反馈功能");
                    break;
                case R.id.about:
                    StartActivity(AboutActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deletes depth-first and returns true only if the whole tree, including dir itself, was
     * removed. For cache/a/b.txt it deletes b.txt, then a, then cache, and stops with false at the
     * first failure. A plain file skips the loop and is deleted directly; null gives false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] files = dir.list();
            for (String file : files) {
                boolean success = deleteDir(new File(dir, file));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Kept so onDestroy can call presenter.onDestroy; it is null until the first update check.
     */
    private UpdatePresenter presenter;

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // A matching event finishes the screen, and any other event is ignored.
        if (eventBusInfo.equals(UpdatePresenter.class.getName())) {
            finish();
        }
    }

    /**
     * Returns the base class's mActivity as the Context the presenter works with.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress map the presenter's progress calls to the base class's
        // progress view.
        hasProgress(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        hasProgress(View.GONE);
    }

    @Override
    public void exitActivity() {
        // Runs the application's exit first, then kills this process, so nothing after this call
        // runs.
        getMyApplication().exit();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after onDestroy prevents a second release if this runs again.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }
}
