/*
 * Drives the launch screen: it checks the network, gets location permission and starts location,
 * and once a successful "Location" event arrives it routes to the guide or to home, checking login
 * state on the server first. An optional update path turns a version's fileId into a download
 * path, downloads the APK with progress and installs it. While newVersionInfo is set, a location
 * success does not navigate. Failures show dialogs that retry, fall back to the normal launch, or
 * exit. onDestroy nulls the view, so most asynchronous callbacks check it before touching the UI.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.FileUtils;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.VersionInfo;
import com.dorrirel.warehouse9.express.utils.LocationUtils;
import com.dorrirel.warehouse9.express.view.LaunchView;
import com.dorrirel.warehouse9.express.view.widget.SWDialog;

import java.io.File;

public class LaunchPresenter {

    protected Context context;
    private LaunchView view;
    /**
     * Set once a "Location" event reports success; while it is false, connectivity broadcasts
     * re-run the network check.
     */
    private boolean isSucceed = false;
    /**
     * When true, declining a failed update exits the app instead of continuing the launch.
     */
    private boolean isForceUpdate;
    /**
     * Pending update; while non-null, a location success does not leave the launch screen, and
     * declining a retry of an optional update clears it.
     */
    private VersionInfo newVersionInfo;
    public LaunchPresenter(LaunchView view) {
        this.view = view;
        context = view.getContext();
    }

    /**
     * Launch starts at the location step, which itself begins with the network check.
     */
    public void initView() {
        location();
    }

    /**
     * Two network steps: getFilePath resolves the version's fileId to a remote path, then download
     * writes it to a local file and its success callback installs it. A null info only shows the
     * progress text and stops there.
     */
    public void updateVersion(VersionInfo info, boolean forceUpdate) {
        this.newVersionInfo=info;
        this.isForceUpdate=forceUpdate;
        if (view != null){
            view.showProgress();
            view.setProgressText("正在准备更新...");
        }

        if (newVersionInfo != null) {
            APIManager.getFilePath(context, newVersionInfo.fileId, new OKHttpCallBack<String>() {
                @Override
                public void onSuccess(String filePath, String response) {
                    if (view != null) {
                        view.hideProgress();
                    }
                    // A null path ends the update silently, with progress already hidden.
                    if (filePath != null) {
                        // The file is named after the version number, so versionNo 12 gives
                        // ".../File/12.apk"; a file of that name is deleted first, so every
                        // attempt starts with an empty target.
                        final String appPath = FileUtils.getAppDefPath("File") + File.separator + newVersionInfo.versionNo + ".apk";
                        if (FileUtils.isFileExists(appPath)) {
                            FileUtils.deleteFile(appPath);
                        }
                        APIManager.download(context, filePath, appPath, new OKHttpCallBack<String>() {
                            @Override
                            public void onSuccess(String filepath, String localPath) {
                                App.installAPK(filepath);
                            }

                            @Override
                            public void onLoading(long current, long total) {
                                super.onLoading(current, total);
                                // Multiplying in long before dividing keeps integer precision: 512
                                // of 2048 bytes gives 51200 / 2048 = 25.
                                int progress = (int) (100L * current / total);
                                if (view != null) {
                                    view.setUpdateProgress(progress);
                                }
                            }

                            @Override
                            public void onFailure(String e) {
                                super.onFailure(e);
                                updateFailure("下载应用程序时出错啦,是否继续尝试?");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String e) {
                    super.onFailure(e);
                    updateFailure("准备应用程序时出错啦,是否继续尝试?");
                }
            });
        }
    }

    //版本更新失败
    private void updateFailure(String msg) {
        // Cancelling either exits (forced update, after clearing the flag) or drops the pending
        // update and calls location() so the launch continues. Confirming retries the whole update
        // with the same info and flag.
        new SWDialog.Builder(context, SWDialog.MESSAGE).setTitle("更新提示")
                .setMessageText(msg)
                .setButtomVisibility("", "确定")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (isForceUpdate){
                            isForceUpdate = false;
                            exitApp("由于新版本兼容性问题，即将退出程序。");
                        }else{
                            newVersionInfo = null;//不再更新，继续启动
                            location();
                        }
                    }
                }).setOnClickListener(new SWDialog.OnClickListener() {
            @Override
            public void onClick(SWDialog.Builder builder, View v, int which, Object parm) {
                updateVersion(newVersionInfo, isForceUpdate);
            }
        }).show();
    }

    /**
     * Dispatches on the event key; three keys are handled and any other event is ignored.
     */
    public void handleEventbus(EventBusInfo eventBusInfo) {
        if (eventBusInfo.equals("Location")) {
            // The data is cast and unboxed as Boolean, so a "Location" event must carry a non-null
            // Boolean.
            if ((Boolean) eventBusInfo.getData()) {
                //定位成功
                isSucceed = true;
                // With an update pending, navigation waits; updateFailure clears newVersionInfo
                // and calls location() again, so a later success can navigate.
                if(newVersionInfo==null)
                    goNextView();
            } else {
                //定位失败
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }
        } else if (eventBusInfo.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Once located, later connectivity changes are ignored, so the network dialog only
            // reacts before the launch succeeds.
            if (!isSucceed) {
                doNetwork();
            }
        }else if (eventBusInfo.equals("UserIsLogin")) {//登录成功后开启MQTT
            //用户已处于登录状态，启动MQTT服务
            if(SharedUtils.getBoolean("UserIsLogin", false) && !App.isServiceRunning(MQTTService.class.getName())) {
                // The stored login flag must be true and the service not already running, so
                // repeated events don't call startService again.
                context.startService(new Intent(context, MQTTService.class));
            }
        }
    }

    /**
     * Only the network-warning dialog is kept, so doNetwork can dismiss the previous one before
     * deciding again and repeated broadcasts don't stack dialogs.
     */
    private Dialog swDialog;
    private void doNetwork() {
        if (swDialog != null) {
            swDialog.dismiss();
        }
        // If the connection is back, the launch resumes at location() instead of warning.
        if(NetUtils.isConnected()){
            location();
        }else{
            swDialog = new SWDialog.Builder(context, SWDialog.MESSAGE).setTitle("网络提示")
                    .setMessageText("网络连接断开，无法进入App，请在设置页面中开启。")
                    .setButtomVisibility("", "确定")
                    .setText(R.id.dialog_button_ok,R.string.confirm)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            exitApp("网络连接断开，无法进入App。");
                        }
                    }).setOnClickListener(new SWDialog.OnClickListener() {
                        @Override
                        public void onClick(SWDialog.Builder builder, View v, int which, Object parm) {
                            // Confirm rechecks the network: still offline hands off to the view's
                            // network handling, otherwise location resumes.
                            if (!NetUtils.isConnected()) {
                                view.setNetWork();
                            }else{
                                location();
                            }
                        }
                    }).show();
        }
    }
    //手机定位
    public void location() {
        // The network is checked before permissions, so an offline start goes to the warning
        // dialog; doNetwork calls back here once connected.
        if(!NetUtils.isConnected()){
            doNetwork();
            return;
        }
        if(view!=null){
            view.setProgressText("定位中...");
        }
        // Both permissions are required; missing either one requests both with request code 1, and
        // location only starts in the granted branch.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else {
            LocationUtils.newInstance().locationStart();
        }
    }


    private void goNextView() {
        // The stored "AppVersion" (default 0) marks which build last passed the launch: a fresh
        // install with version code 12 reads 0, differs, stores 12 and shows the guide. The next
        // launch reads 12 and goes through the login check.
        int nowVersion = App.getVersionCode();
        int useVersion = SharedUtils.getInt("AppVersion", 0);
        if (useVersion == nowVersion) {
            //检测用户是否处于登录状态
            APIManager.isLogined(context, new OKHttpCallBack<Abs>() {
                @Override
                public void onSuccess(Abs info, String response) {
                    // The view may have been destroyed while the request was in flight.
                    if (view == null) return;
                    view.hideProgress();
                    // The server's success flag becomes the stored login state that handleEventbus
                    // and ListFragmentPresenter read.
                    SharedUtils.put("UserIsLogin", info.isSuccess());
                    SharedUtils.put("UserIsDefaultLogin", true);
                    view.goHome();
                }
                @Override
                public void onFailure(String e) {
                    if (view == null) return;
                    view.hideProgress();
                    super.onFailure(e);
                    // A failed check still goes home, treated as logged out; unlike the success
                    // path it does not set "UserIsDefaultLogin".
                    SharedUtils.put("UserIsLogin", false);
                    view.goHome();
                }
            });
        } else {
            view.hideProgress();
            SharedUtils.put("AppVersion", nowVersion);
            view.goGuide();
        }
    }

    /**
     * Cancelling and confirming both close the activity, so the message only informs.
     */
    public void exitApp(String msg) {
        if (view != null) {
            view.hideProgress();
        }
        //确认对话框
        new SWDialog.Builder(context, SWDialog.MESSAGE)
                .setTitle("退出程序提示")
                .setMessageText(msg).setButtomVisibility("", "确定")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(view!=null){
                            view.exitActivity();
                        }
                    }
                }).setOnClickListener(new SWDialog.OnClickListener() {
            @Override
            public void onClick(SWDialog.Builder builder, View v, int which, Object parm) {
                if(view!=null){
                    view.exitActivity();
                }
            }
        }).show();
    }

    public void onDestroy() {
        // Dropping the view makes pending callbacks and dialogs that check it skip UI calls; the
        // context is still held.
        view = null;
    }
}
