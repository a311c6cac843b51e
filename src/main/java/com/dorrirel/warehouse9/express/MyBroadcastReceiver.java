/*
 * Handles boot completion, connectivity changes and a custom "ActionBringToFront" action. The
 * first two start MQTTService when it isn't already running; a connectivity change does so only
 * when online, after first posting the change to EventBus. The last brings the app's current task
 * to the front, or relaunches LaunchActivity if no task is found.
 */
package com.dorrirel.warehouse9.express;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.Log;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.warehouse9.express.view.activity.LaunchActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("收到广播：" + intent.getAction());
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            startServer(context);
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // This is posted before the connectivity check, so subscribers hear about both gaining
            // and losing a connection.
            EventBus.getDefault().post(new EventBusInfo(ConnectivityManager.CONNECTIVITY_ACTION));
            if (NetUtils.isConnected())
                startServer(context);
        } else if (intent.getAction().equals("ActionBringToFront")) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 running tasks for the first one whose top activity belongs to this
            // package, then restarts that class. FLAG_ACTIVITY_NEW_TASK is required because the
            // receiver's context is not an Activity.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                // 找到当前应用的task，并启动task的栈顶activity，达到程序切换到前台
                if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                    Intent resultIntent = null;
                    try {
                        resultIntent = new Intent(context, Class.forName(rti.topActivity.getClassName()));
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(resultIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns even if the relaunch threw, so LaunchActivity starts only when no
                    // task matched.
                    return;
                }
            }
            // 若没有找到运行的task，用户结束了task或被系统释放，则重新启动LaunchActivity
            Intent resultIntent = new Intent(context, LaunchActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(resultIntent);
        }
    }

    /**
     * Starts MQTTService only when App.isServiceRunning reports that it isn't running.
     */
    private void startServer(Context context) {
        if (!App.isServiceRunning(MQTTService.class.getName())) {
            context.startService(new Intent(context, MQTTService.class));
        }
    }
}
