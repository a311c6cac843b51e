/*
 * Keeps one MQTT connection open for the logged-in member and handles what arrives on it. EventBus
 * events (network changes, time ticks, login changes, location and member updates) decide when to
 * connect, disconnect or publish. connect loads the member record whose authToken is the broker
 * password and also the key that decrypts incoming payloads and encrypts outgoing ones, so memData
 * must be loaded before either worker thread runs. Incoming messages go through a blocking queue
 * to AnalysisThread, which turns them into EventBus posts and system notifications. Outgoing
 * messages each get their own short-lived PublishThread.
 */
package com.dorrirel.warehouse9.express;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrirel.library.App;
import com.dorrirel.library.bean.ChatMessage;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.bean.MQTTQueue;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.EncryptToBase64Util;
import com.dorrirel.library.utils.Log;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.bean.Location;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.bean.OrderMsg;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.bean.TipFeeMsg;
import com.dorrirel.warehouse9.express.utils.LocationUtils;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.WalletActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Started service that also hands out its MQTTBinder and subscribes itself to EventBus through the
 * onEvent method.
 */
public class MQTTService extends Service {


    /**
     * Holds the service itself, used as the EventBus subscriber and as the Context for API calls.
     */
    private Context context;

    /**
     * Single binder created in onCreate; onBind returns it and the service calls it for its own
     * connect and disconnect work.
     */
    private MQTTBinder binder;

    /**
     * Replaced by each connect attempt; set to null after disConnect or a failed connect, and
     * isConnect treats null as disconnected.
     */
    private MqttClient mqttClient;

    /**
     * Reloaded from the database by UserOpenId on every connect attempt; its authToken is the MQTT
     * password and the crypto key used by both worker threads.
     */
    private MemDetail memData;
    /**
     * Guards against overlapping connect attempts: set under the binder lock, cleared in connect's
     * finally block.
     */
    private boolean Connecting = false;
    /**
     * Consecutive failed connects. A failure raises it and retries while it is at most 5, so the
     * sixth failure makes it 6, stops retrying and resets it to 0.
     */
    private int ConnectionCount = 0;
    /**
     * Set while the network is down, so the first connectivity event after recovery with the
     * client still connected restarts location once.
     */
    private boolean isChanged = false;
    private Map<String, String> openIdMap = new HashMap<>();

    /**
     * Hand-off from the Paho callback thread to AnalysisThread; created on the first message, and
     * onDestroy sets it to null so the analysis loop ends.
     */
    private BlockingQueue<MQTTQueue> analysisData;
    private AnalysisThread analysisThread;

    /**
     * Assigned only when the ringer mode is normal at creation; null otherwise.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;


    /**
     * Runs before any onStartCommand or onBind, so binder and the EventBus registration exist
     * before the first connect.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MQTTService onCreate");
        context = this;
        if (binder == null) binder = new MQTTBinder();
        if (!EventBus.getDefault().isRegistered(context))
            EventBus.getDefault().register(context);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only the normal ringer mode is handled; silent and vibrate modes leave ringtone null.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                break;
        }
        vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.hasVibrator();
    }

    /**
     * Each start request triggers a connect; START_NOT_STICKY tells the system not to recreate the
     * service on its own after it kills it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("MQTTService onStartCommand");
        // connect returns at once and works on a new thread; repeated starts end early there
        // because of the Connecting flag or the already-connected check.
        binder.connect();
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MQTTService onDestroy");
        if (EventBus.getDefault().isRegistered(context))
            EventBus.getDefault().unregister(context);
        // Disconnecting also sets mqttClient to null, so a later instance builds a fresh client.
        binder.disConnect();
        analysisData = null;
        // interrupt wakes AnalysisThread if it is blocked in take(), which throws and ends run().
        if (analysisThread != null) analysisThread.interrupt();
        //服务被销毁后重新启动自身
        Intent intent = new Intent();
        intent.setClass(this, MQTTService.class);
        startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /**
     * Dispatches events by comparing the EventBusInfo against key strings; only one branch runs
     * per event.
     */
    public void onEvent(EventBusInfo eventBusInfo) {
        // Online and disconnected: connect. Online and connected: restart location only if the
        // network was lost before. Offline: remember the loss in isChanged.
        if (eventBusInfo.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetUtils.isConnected()) {
                if (!binder.isConnect()) {
                    binder.connect();
                } else {
                    if (isChanged) {
                        try {
                            LocationUtils.newInstance().locationStart();
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                        isChanged = false;
                    }
                }
            } else {
                isChanged = true;
            }
        } else if (eventBusInfo.equals(Intent.ACTION_TIME_TICK)) {
            // Runs only when logged in and online. A successful connect posts ACTION_TIME_TICK
            // itself, so a fresh connection reaches the location start at once.
            if (SharedUtils.getBoolean("UserIsLogin", false) && NetUtils.isConnected())
                if (!binder.isConnect()) {
                    binder.connect();
                } else {
                    try {
                        LocationUtils.newInstance().locationStart();
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                    }
                }
        } else if (eventBusInfo.equals("Location")) {
            // Without a loaded member there is no authToken to encrypt with, so the location is
            // only published after a connect has loaded memData.
            try {
                if (memData != null)
                    binder.publishLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventBusInfo.equals(MemDetail.class.getName())) {
            try {
                String openId = SharedUtils.getString("UserOpenId", "");
                // Refreshes the cached member, and with it authToken, only when the update is for
                // the user currently connected.
                if (memData != null && memData.openId.equals(openId))
                    memData = DBUtils.getInstance().findById(MemDetail.class, openId);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (eventBusInfo.equals("UserIsLogin")) {
            // Follows the stored login flag: logged out drops the connection, logged in starts one
            // if none is up.
            if (!SharedUtils.getBoolean("UserIsLogin", false)) {
                if (binder.isConnect())
                    binder.disConnect();
            } else {
                if (!binder.isConnect())
                    binder.connect();
            }
        }
    }

    /**
     * 处理消息解析的关系队列
     */
    public class AnalysisThread extends Thread {
        /**
         * Drains the queue until analysisData becomes null; every payload is decrypted with the
         * current member's authToken and parsed as a ChatMessage.
         */
        @Override
        public void run() {
            try {
                while (analysisData != null) {
                    // Blocks until a message is queued; messageArrived fills the queue.
                    MQTTQueue queueMsg = analysisData.take();
                    if (queueMsg != null) {
                        String topic = queueMsg.topic;
                        String msg = new String(EncryptToBase64Util.decryptMessageData(queueMsg.message, memData.authToken));
                        android.util.Log.e("AnalysisThread", "收到消息》》主题：" + topic + " 消息：" + msg);
                        ChatMessage chatmessage = JSON.parseObject(msg, ChatMessage.class);
                        chatmessage.topic = topic;
                        chatmessage.state = 0;
                        // A session-conflict topic disconnects the client and reports a login
                        // exception, but the message still goes on to the type switch below.
                        if (!chatmessage.topic.isEmpty() && "$SESSION_CONFLICT()".equals(chatmessage.topic)) {
                            mqttClient.disconnect();
                            EventBus.getDefault().post(new EventBusInfo("LOGINEXCEPTION"));
                        }
                        // m8 selects the message type; the order-related types act only when m4 is
                        // "OrderPool".
                        switch (chatmessage.m8) {
                            case 0://登录消息
                                //当状态为0的时候表示被迫退出
                                if (chatmessage.m2 == 0) {
                                    mqttClient.disconnect();
                                    EventBus.getDefault().post(new EventBusInfo("LOGINEXCEPTION"));
                                }
                                break;
                            case 2001://代抢单消息
                                if (chatmessage.m4.equals("OrderPool")) {
                                    final OrderMsg orderMsg = JSON.parseObject(chatmessage.m3, OrderMsg.class);
                                    // Fetches the first page of the member's grab orders with
                                    // state 2, then with state 3. Only when both pages are empty
                                    // does the new order reach EventBus and the notification.
                                    APIManager.pageMemGrabOrderByState(context, 2, 1, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
                                        @Override
                                        public void onSuccess(Page<GrabOrder> grabpage, String response) {
                                            if (grabpage.result.size() <= 0) {
                                                APIManager.pageMemGrabOrderByState(context, 3, 1, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
                                                    @Override
                                                    public void onSuccess(Page<GrabOrder> grabpage, String response) {
                                                        if (grabpage.result.size() <= 0) {
                                                            if (SharedUtils.getBoolean("isMessageNotice", true)) {
                                                                EventBus.getDefault().post(new EventBusInfo(MQTTService.class.getName(), orderMsg));
                                                            }
                                                            // showNotification checks isMessageNotice again, so
                                                            // with notices off nothing is shown even though this
                                                            // call is reached.
                                                            showNotification(orderMsg);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                                break;
                            case 2002://小费消息
                                if (chatmessage.m4.equals("OrderPool")) {
                                    TipFeeMsg tipFeeMsg = JSON.parseObject(chatmessage.m3, TipFeeMsg.class);
                                    EventBus.getDefault().post(new EventBusInfo("TIPFEEMSG"));
                                    showNotification(tipFeeMsg);
                                }
                                break;
                            case 2003://评论消息
                                if (chatmessage.m4.equals("OrderPool")) EventBus
                                        .getDefault().post(new EventBusInfo("COMMENT"));
                                break;
                            case 2004://留言消息
                                if (chatmessage.m4.equals("OrderPool"))
                                    EventBus.getDefault().post(new EventBusInfo("MESSAGE"));
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
                // The catch is outside the loop, so any failure (parse error, interrupt) ends the
                // thread; messageArrived starts a new one when it finds this thread dead.
                ex.printStackTrace();
            }
        }
    }

    /**
     * 处理消息发送的关系队列
     */

    private class PublishThread extends Thread {
        /**
         * Sends one message and then ends; publishMsg creates a new instance for every message.
         */
        private String topic;
        private String content;
        private MqttMessage mqttMessage;

        PublishThread(String pTopic, String pContent) {
            topic = pTopic;
            content = pContent;
        }

        @Override
        public void run() {
            try {
                android.util.Log.e("PublishThread", "发送消息》》主题：" + topic + " 消息：" + content);
                //将明文消息加密
                byte[] encryMsg = EncryptToBase64Util.encryptMessageData(content.getBytes("UTF-8"), memData.authToken);
                mqttMessage = new MqttMessage(encryMsg);
                // QoS 2 asks the broker for exactly-once delivery; messages are not retained on
                // the topic.
                mqttMessage.setQos(2);
                mqttMessage.setRetained(false);
                MqttTopic mqttTopic = mqttClient.getTopic(topic);
                //发送消息
                mqttTopic.publish(mqttMessage);
            } catch (Exception e) {
                // Failures are only printed; publishMsg has already reported the message as sent.
                e.printStackTrace();
            }
        }
    }


    /**
     * Connection control shared by the service and its bound clients; its methods are
     * package-private.
     */
    public class MQTTBinder extends Binder {
        /**
         * 连接MQTT服务
         */
        void connect() {
            // MqttClient.connect blocks, so each attempt runs on its own new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Check-and-set under the binder lock, so only one thread at a time gets past
                    // this point.
                    synchronized (MQTTBinder.this) {
                        if (Connecting) {
                            Log.e("MQTT服务连接操作正在进行时...");
                            return;
                        }
                        Connecting = true;
                    }
                    try {
                        // These early returns still run the finally block, which clears
                        // Connecting.
                        if (mqttClient != null && mqttClient.isConnected()) {
                            Log.e("MQTT服务已连接,毋须重连");
                            return;
                        } else if (!NetUtils.isConnected()) {
                            Log.e("网络异常,请检测网络状态");
                            return;
                        } else {
                            memData = DBUtils.getInstance().findById(MemDetail.class,
                                    SharedUtils.getString("UserOpenId", ""));
                            if (memData != null && !TextUtils.isEmpty(memData.authToken)) {
                                // The client id depends on App.isDebug and also serves as the user
                                // name in the connect options.
                                String clientId = memData.openId + (App.isDebug() ? "-ANDROID@jhsdtest" : "-ANDROID@jhsd");
                                // The broker address is chosen by App.isDebug; MemoryPersistence
                                // keeps in-flight QoS state only in memory.
                                mqttClient = new MqttClient(App.isDebug() ? "tcp://test.broker.example:7301" : "tcp://broker.example:7300", clientId,
                                        new MemoryPersistence());
                                mqttClient.setCallback(new MqttCallback() {
                                    @Override
                                    public void connectionLost(Throwable cause) {
                                        Log.e(cause.getMessage());
                                        // Any dropped connection starts a new connect attempt at
                                        // once.
                                        binder.connect();
                                    }

                                    @Override
                                    public void messageArrived(final String topic, final MqttMessage message) throws Exception {
                                        if (analysisData == null) {
                                            analysisData = new LinkedBlockingQueue<>();
                                        }
                                        Log.e("收到消息》》放入解析线程");
                                        // Restarts the consumer if it was never started or has
                                        // died after an exception.
                                        if (analysisThread == null || !analysisThread.isAlive()) {
                                            analysisThread = new AnalysisThread();
                                            analysisThread.start();
                                        }
                                        // LinkedBlockingQueue is unbounded here, so put does not
                                        // block the Paho callback thread.
                                        analysisData.put(new MQTTQueue(topic, message.getPayload()));
                                    }

                                    @Override
                                    public void deliveryComplete(IMqttDeliveryToken token) {
                                        Log.e("消息交付完成》》消息ID：" + token.getMessageId() + " 消息状态：" + token.isComplete());
                                    }
                                });
                                MqttConnectOptions options = new MqttConnectOptions();
                                // Connect timeout is 10 seconds and keep-alive is 30 seconds.
                                options.setConnectionTimeout(10);
                                options.setKeepAliveInterval(30);
                                // Clean session off asks the broker to keep this client id's
                                // subscriptions and queued QoS 1 and 2 messages across reconnects.
                                options.setCleanSession(false);
                                options.setUserName(clientId);
                                options.setPassword(memData.authToken.toCharArray());
                                Log.d("MQTT服务开始连接");
                                mqttClient.connect(options);
                                // Only reached when connect succeeds; a successful connect clears
                                // the failure count.
                                ConnectionCount = 0;
                                Log.d("MQTT服务连接成功");
                                // Posting a time tick sends onEvent through its connected branch,
                                // which starts location updates.
                                EventBus.getDefault().post(new EventBusInfo(Intent.ACTION_TIME_TICK));
                            } else {
                                Log.e("未获取到登录用户信息");
                                // Without a stored member or an authToken no connection is tried
                                // and the login exception is reported.
                                EventBus.getDefault().post(new EventBusInfo("LOGINEXCEPTION"));
                            }
                        }
                    } catch (MqttException e) {
                        Log.e("MQTT异常:" + e.getMessage());
                        // A failure whose message matches this specific text is reported as a
                        // login exception.
                        if ("错误的用户名或密码".equals(e.getMessage()))
                            EventBus.getDefault().post(new EventBusInfo("LOGINEXCEPTION"));
                        // In Paho, reason code 4 is REASON_CODE_FAILED_AUTHENTICATION; no retry is
                        // made for it.
                        if (e.getReasonCode() == 4) return;
                        try {
                            if (mqttClient != null) mqttClient.close();
                            mqttClient = null;
                            ConnectionCount++;
                            if (ConnectionCount <= 5) {
                                // The retry is posted to the main looper after 1000 ms; by then
                                // finally has cleared Connecting, so the new attempt is not
                                // refused.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("切换MQTT服务地址重连:" + ConnectionCount);
                                        binder.connect();
                                    }
                                }, 1000);
                            } else {
                                // After the sixth failure retries stop until a later event, such
                                // as a time tick or a connectivity change, calls connect again.
                                ConnectionCount = 0;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (DbException e) {
                        // A database failure while loading the member ends the attempt with no
                        // retry.
                        e.printStackTrace();
                    } finally {
                        Connecting = false;
                    }
                }
            }).start();
        }

        /**
         * 断开MQTT连接
         */
        void disConnect() {
            try {
                if (isConnect())
                    mqttClient.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            mqttClient = null;
        }

        /**
         * 获取连接状态
         */
        boolean isConnect() {
            return (mqttClient != null && mqttClient.isConnected());
        }


        /**
         * activity发送消息
         */
        boolean publishMsg(final String topic, final String content) throws Exception {
            boolean isSent = false;
            if (mqttClient != null && mqttClient.isConnected()) {
                new PublishThread(topic, content).start();
                isSent = true;
            } else {
                connect();
            }
            return isSent;
        }

        boolean publishLocation() throws Exception {
            // Coordinates come from shared preferences and default to empty strings when none are
            // stored.
            Location location = new Location();
            location.lat = SharedUtils.getString("LocationLat", "");
            location.lng = SharedUtils.getString("LocationLong", "");
            String content = JSON.toJSONString(location);
            return publishMsg("$TO(jhsd.jhsdRemoteHandler.memLocation)", content);
        }

    }

    /**
     * Tip notification that opens WalletActivity. NOTIFYID and CODE are stored counters, raised
     * after each use, so each notification gets its own id and PendingIntent request code. For
     * example, a NOTIFYID of 0 posts with id 0 and stores 1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(TipFeeMsg msg) {
        if (SharedUtils.getBoolean("isMessageNotice", true)) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setTicker("恭喜您配送的订单收到来自客户 " + msg.custName + " 打赏的小费" + msg.tipFee + "元。");

            mBuilder.setContentTitle("9号速递打赏小费").setContentText("小费金额：" + msg.tipFee + "元" + "  订单号：" + msg.mOrderId + "  客户名：" + msg.custName + "  点击查看");
            Intent intent = new Intent(getApplicationContext(), WalletActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            int notifyId = SharedUtils.getInt("NOTIFYID", 0);
            int code = SharedUtils.getInt("CODE", 0);
            // A distinct request code keeps FLAG_UPDATE_CURRENT from replacing the intent of an
            // earlier notification that is still showing.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            SharedUtils.put("CODE", ++code);
            mNotificationManager.notify(notifyId, mBuilder.build());
            SharedUtils.put("NOTIFYID", ++notifyId);
        }
    }

    /**
     * New-order notification. The builder is filled at once, but it is only posted after the order
     * details are fetched, so the tap opens OrderDetailActivity with that order.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(final OrderMsg orderMsg) {
        if (SharedUtils.getBoolean("isMessageNotice", true)) {
            final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setTicker("新订单：\r\n快递费：" + orderMsg.expressFee + "元  " + orderMsg.mchName + "  客户位置：" + orderMsg.custLocationAddress);
            mBuilder.setContentTitle("9号速递新订单").setContentText("快递费：" + orderMsg.expressFee + "元  " + orderMsg.mchName + "  客户位置：" + orderMsg.custLocationAddress);
            // Fixed fallback coordinates are used when no location has been stored.
            String locationLng = SharedUtils.getString("LocationLong", "106.539814");
            String locationLat = SharedUtils.getString("LocationLat", "29.634476");
            APIManager.getGrabOrderByMOrderId(context, locationLng, locationLat, orderMsg.mOrderId, new OKHttpCallBack<GrabOrder>() {
                // Only onSuccess is overridden, so the notification is posted only from a
                // successful fetch, using the same NOTIFYID and CODE counters as the tip
                // notification.
                @Override
                public void onSuccess(GrabOrder order, String response) {
                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtra("p0", order);
                    intent.putExtra("p1", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    int notifyId = SharedUtils.getInt("NOTIFYID", 0);
                    int code = SharedUtils.getInt("CODE", 0);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent);
                    SharedUtils.put("CODE", ++code);
                    mNotificationManager.notify(notifyId, mBuilder.build());
                    SharedUtils.put("NOTIFYID", ++notifyId);
                }
            });
        }
    }


}
