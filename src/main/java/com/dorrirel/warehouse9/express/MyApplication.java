/*
 * Sets up the app only in the process whose name matches the package: it initializes shared
 * libraries, fetches WeChat app info asynchronously to build the IWXAPI instance, and registers a
 * nested receiver for minute ticks and connectivity changes. While a user is logged in, that
 * receiver keeps MQTTService running; otherwise it forwards the broadcast through EventBus.
 * restoreService starts the same service on demand, without the login check or the delay. The
 * class also keeps a list of live activities that callers add to and remove from, so exit and
 * exitOtherActivity can finish them in bulk.
 */
package com.dorrirel.warehouse9.express;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.glide.GlideUtils;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.okhttp.OkHttpManager;
import com.dorrirel.library.utils.Log;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.bean.WXAPPInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {


    // 程序中所有的Activity
    public List<Activity> activityList = new LinkedList();
    //微信支付实例
    private IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();

        String mainProcessName = "com.dorrirel.warehouse9.express"; //这里填入你的应用包名

        String currentProcessName = getProcessName(this, android.os.Process.myPid());

        // Application.onCreate runs once in every process of the app, and if the current pid isn't
        // found among the running processes, no initialization happens at all.
        if (currentProcessName == null) return;

        if (currentProcessName.equals(mainProcessName)) {

            App.Ext.init(this);
            // The image base URL is chosen by App.isDebug() and gets a fixed path suffix appended.
            GlideUtils.initGlide(this, (App.isDebug() ? "http://staging.example" : "http://production.example") + ("/jhsd-call/"));

            SDKInitializer.initialize(this);
            /*创建微信AppID实例*/
            setIWXAPI();

            // This is the nested MyBroadcastReceiver below, which shadows the top-level class of
            // the same name in this package. TIME_TICK arrives once a minute and only reaches
            // receivers registered in code, so it has to be registered here rather than declared
            // statically.
            MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.TIME_TICK");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // The action can't be null here because the filter admits only these two actions, and
            // any action that isn't a connectivity change is handled as a tick.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetUtils.isConnected()) {
                    OkHttpManager.getInstance().resetOkHttpClient();
                }
            } else {
                Log.e("BroadcastReceiver 收到时间改变广播");
                Log.e(App.isServiceRunning(MQTTService.class.getName()) + " 是否service");
                // Example: if the service is stopped, the device is online and the user is logged
                // in, the service starts after 3 s. If the service is stopped, the device is
                // online and the user is logged out, nothing is posted. If the service is running
                // or the device is offline, the tick action is posted to EventBus.
                if (!App.isServiceRunning(MQTTService.class.getName()) && NetUtils.isConnected()) {
                    try {
                        if (SharedUtils.getBoolean("UserIsLogin", false)) {
                            // new Handler() binds to the main looper because onReceive runs on the
                            // main thread, and the 3000 ms delay postpones the service start.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    context.startService(new Intent(context, MQTTService.class));
                                }
                            }, 3000);
                        }

                    } catch (Exception e) {
                        EventBus.getDefault().post(new EventBusInfo(intent.getAction()));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusInfo(intent.getAction()));
                }
            }
        }
    }


    public void setIWXAPI() {
        APIManager.getWXAppInfo(this, new OKHttpCallBack<WXAPPInfo>() {
            @Override
            public void onSuccess(WXAPPInfo wxappInfo, String response) {
                if (wxappInfo != null) {
                    iwxapi = WXAPIFactory.createWXAPI(MyApplication.this, wxappInfo.appId, false);
                    iwxapi.registerApp(wxappInfo.appId);
                }

            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                Log.e("setIWXAPI.onFailure" + strMsg);
            }
        });
    }

    /**
     * Returns null until setIWXAPI's callback succeeds with non-null info, and stays null after a
     * failure.
     */
    public IWXAPI getIWXAPI() {
        return iwxapi;
    }

    public void restoreService() {
        if (!App.isServiceRunning(MQTTService.class.getName())) {
            if (NetUtils.isConnected())
                getApplicationContext().startService(new Intent(getApplicationContext(), MQTTService.class));
        }
    }


    //添加 activity
    public void addActivity(Activity activity) {
        Log.d("Activity创建 " + activity.getClass().getName());
        // The list keeps strong references in insertion order, so callers pair this with
        // removeActivity.
        activityList.add(activity);
    }

    //移除 activity
    public void removeActivity(Activity activity) {
        Log.d("Activity移除 " + activity.getClass().getName());
        activityList.remove(activity);
    }

    //销毁所有 activity
    public void exit() {
        // finish() only asks each activity to close, and entries leave the list only through
        // removeActivity.
        for (Activity activity : activityList) {
            Log.d("Activit销毁 " + activity.getClass().getName());
            activity.finish();
        }
    }

    //销毁除指定 activity 外的所有 activity
    public void exitOtherActivity(Activity activity) {
        for (Activity act : activityList) {
            if (act != activity) {
                Log.d("Activit销毁 " + act.getClass().getName());
                act.finish();
            }
        }
    }

    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}
