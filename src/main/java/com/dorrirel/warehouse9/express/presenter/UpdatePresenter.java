/*
 * Compares the server's release version with the installed one and offers an update dialog, which
 * can force the app to exit. getNewVersion splits the installed version name on dots and compares
 * major, minor and revision in turn. A different major or minor version makes the update forced,
 * while only a different revision makes it optional. Confirming the dialog opens LaunchActivity
 * with the version info and the force flag, then posts an event. Cancelling a forced update shows
 * an exit dialog whose buttons close the screen, and with no update needed a toast appears only
 * when the caller is SettingActivity.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.bean.VersionInfo;
import com.dorrirel.warehouse9.express.view.BaseView;
import com.dorrirel.warehouse9.express.view.activity.AbsActivity;
import com.dorrirel.warehouse9.express.view.activity.LaunchActivity;
import com.dorrirel.warehouse9.express.view.activity.SettingActivity;
import com.dorrirel.warehouse9.express.view.widget.SWDialog;

import de.greenrobot.event.EventBus;

public class UpdatePresenter extends TokenPresenter {

    private BaseView view;
    /**
     * Server version shown in the dialog and passed to LaunchActivity; set only when an update is
     * offered.
     */
    private VersionInfo newVersionInfo;
    /**
     * True unless the installed major and minor versions match the server's; read later by the
     * dialog listeners.
     */
    private boolean isForceUpdate;

    public UpdatePresenter(BaseView baseView) {
        super(baseView);
        this.view=baseView;
    }

    public void getNewVersion() {
        if (view != null) {
            view.showProgress();
        }
        APIManager.getAndroidReleaseVersion(context, new OKHttpCallBack<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo version, String response) {
                if (view != null) {
                    view.hideProgress();
                }
                // Both flags start true and are cleared only as parts match, so an installed
                // version name whose major version does not match asks for a forced update.
                boolean bNeedUpdate = true;
                isForceUpdate = true;
                if (version != null) {
                    // Example with server version 2.3.4: an installed 2.3.1 matches major and
                    // minor but not revision, giving an optional update. An installed 2.3.4 shows
                    // no dialog, and 1.9.9 stops at the major check, leaving the update forced. A
                    // two-part name such as 2.3 still gets an optional update, because no revision
                    // is compared.
                    String[] nowVersionArray = App.getVersionName().split("\\.");
                    if (nowVersionArray.length > 0) {
                        String major = nowVersionArray[0];//主版本
                        if (!TextUtils.isEmpty(major) && major.equals(version.version.major)) {
                            if (nowVersionArray.length > 1) {
                                String minor = nowVersionArray[1];//次版本
                                if (!TextUtils.isEmpty(minor) && minor.equals(version.version.minor)) {
                                    isForceUpdate = false;
                                    if (nowVersionArray.length > 2) {
                                        String revision = nowVersionArray[2];//修订版本
                                        bNeedUpdate = !(!TextUtils.isEmpty(revision) && revision.equals(version.version.revision));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A null reply leaves nothing to compare, so no dialog is shown.
                    bNeedUpdate = false;
                }

                if (bNeedUpdate) {
                    newVersionInfo = version;
                    new SWDialog.Builder(context, SWDialog.MESSAGE)
                            .setTitle("升级APP至版本" + newVersionInfo.versionNo)
                            .setMessageText(newVersionInfo.versionDesc)
                            .setButtomVisibility("", "确定")
                            .setOnClickListener(new SWDialog.OnClickListener() {
                                // The outer view is named through UpdatePresenter.this because
                                // this method's view parameter shadows the field.
                                @Override
                                public void onClick(SWDialog.Builder builder, View view, int position, Object object) {
                                    ((AbsActivity) UpdatePresenter.this.view.getContext()).StartActivity(LaunchActivity.class,newVersionInfo,isForceUpdate);
                                    EventBus.getDefault().post(new EventBusInfo(UpdatePresenter.class.getName()));
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    // Cancelling an optional update only closes the dialog;
                                    // cancelling a forced one leads to the exit dialog.
                                    if (isForceUpdate) {
                                        exitApp("由于新版本兼容性问题,我们建议你更新后再使用.");
                                    }
                                }
                            })
                            .show();
                }else if (context instanceof SettingActivity) {
                    ToastUtils.show(context,"当前已是最新版本了");
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                if (view != null) {
                    view.hideProgress();
                }
                // The failure toast is skipped when the device is offline.
                if (NetUtils.isConnected()) {
                    ToastUtils.show(context, "获取版本信息失败，请稍后尝试更新");
                }
            }
        });
    }


    /**
     * Both confirming and cancelling this dialog close the screen through the view, if it is still
     * attached.
     */
    private void exitApp(String strMsg) {
        if (view != null) {
            view.hideProgress();
        }
        new SWDialog.Builder(context, SWDialog.MESSAGE)
                .setTitle("退出程序提示")
                .setMessageText(strMsg)
                .setButtomVisibility("", "确定")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (view != null) {
                            view.exitActivity();
                        }
                    }
                })
                .setOnClickListener(new SWDialog.OnClickListener() {
                    @Override
                    public void onClick(SWDialog.Builder builder, View view, int position, Object object) {
                        // Qualified again because the onClick parameter named view shadows the
                        // field.
                        if (UpdatePresenter.this.view != null) {
                            UpdatePresenter.this.view.exitActivity();
                        }
                    }
                })
                .show();
    }
}
