/*
 * Robolectric tests for the courier's push channel. Each test logs in and then changes the device:
 * it moves the location fix, turns the network off or on, fires system broadcasts or connects a
 * second MQTT client. It then waits for the effects, such as the latitude the backend records for
 * the member, posted notifications, menu dots and refreshed screens. The field main is set by
 * login(), so every test calls login() first. The field network keeps the first active network
 * info, so a later network(true, …) can put it back.
 */
package com.dorrirel.warehouse9.express.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CommentData;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.bean.MemMessage;
import com.dorrirel.warehouse9.express.view.activity.MsgCommentActivity;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.UserLoginActivity;
import com.dorrirel.warehouse9.express.view.activity.WalletActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 43-48: the push channel kept up, pushes turned into notifications, dots and refreshes, the location sent. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends JobTest {
    /**
     * Courier mobile used to log in and to look up the member on the backend; located() and the
     * push calls all key on it.
     */
    private static final String MOBILE = "13800000001";
    private Activity main;
    private NetworkInfo network;

    /** Logs in and waits until the push connection is up (the backend has the courier's location). */
    private void login() {
        // The screen returned here is what dot() and the dot checks read views from.
        main = Host.loginAs(MOBILE, "123456");
        located(Host.LAT);
    }

    /**
     * Polls for up to 15 s until the backend's "lat" for the member is within 1e-6 of the given
     * value. A missing value counts as not yet located, so the wait goes on.
     */
    private void located(final double lat) {
        Host.until(new Host.Check() {
            public boolean ok() {
                Host.follow();
                Object v = server.operator().memberInfo(MOBILE).get("lat");
                return v != null && Math.abs(((Number) v).doubleValue() - lat) < 1e-6;
            }
        }, 15000);
    }

    /** The device moves: a newer fix. */
    private static void move(double lat) {
        // Only the latitude changes and longitude stays at Host.LNG, so located() can tell each
        // test's new fix apart by latitude alone.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(Host.LNG);
        // Stamped one minute ahead of now, so this fix is later than one stamped with the current
        // time.
        fix.setTime(System.currentTimeMillis() + 60000);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Network off or back on; the system's broadcast only when asked. */
    private void network(boolean on, boolean broadcast) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cached on the first call so that turning the network back on restores this same info
        // object. Setting null leaves the device with no active network.
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        // Without this broadcast the app gets no connectivity event and has to notice the network
        // by some other trigger, which job43 relies on.
        if (broadcast) app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
    }

    /** Another client with this member's token: under the app's own client id, or another one. */
    private MqttClient connectAs(String clientId) throws Exception {
        // Needs a logged-in member stored under the "UserOpenId" preference, because its auth
        // token becomes this client's password.
        MemDetail mem = DBUtils.getInstance().findById(MemDetail.class, SharedUtils.getString("UserOpenId", ""));
        MqttClient client = new MqttClient("tcp://127.0.0.1:7301", clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        // The client id doubles as the MQTT user name, paired with the member's token as the
        // password.
        options.setUserName(clientId);
        options.setPassword(mem.authToken.toCharArray());
        client.connect(options);
        return client;
    }

    /** The connection drops while the network is off, so the app cannot reconnect by itself. */
    private void dropWhileOffline() throws Exception {
        // The network goes off first, so the app cannot reconnect on its own once the broker drops
        // its connection.
        network(false, true);
        // Connects under the app's own client id. Under the MQTT rule a second connection with the
        // same client id makes the broker drop the existing one.
        MqttClient other = connectAs(server.operator().memberInfo(MOBILE).getString("clientId"));
        // Gives the broker time to take over the session before this client leaves. Disconnect and
        // close then free the client id again.
        Thread.sleep(300);
        other.disconnect();
        other.close();
    }

    /**
     * Polls for up to 15 s over every posted notification and matches by title suffix. If several
     * match, the last one in the list is returned.
     */
    private Notification notification(final String title) {
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] found = new Notification[1];
        Host.until(new Host.Check() {
            public boolean ok() {
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    if (n.extras.getString(Notification.EXTRA_TITLE).endsWith(title)) found[0] = n;
                }
                return found[0] != null;
            }
        }, 15000);
        return found[0];
    }

    private View dot(int row) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // Draws a fresh row from the adapter instead of reading the on-screen child, so the dot
        // shows the adapter's current state even if the list has not been laid out again.
        return menu.getAdapter().getView(row, null, menu).findViewById(R.id.user_menu_point);
    }

    private void visible(final View view) {
        Host.until(new Host.Check() {
            public boolean ok() {
                return view.getVisibility() == View.VISIBLE;
            }
        }, 15000);
    }

    @Test
    public void job43_minuteTickReconnectsALostConnection() throws Exception {
        // job43: the network comes back without a broadcast. Only the minute tick is left to
        // trigger a reconnect, and the new latitude published afterwards proves it.
        login();
        dropWhileOffline();
        network(true, false);
        move(Host.LAT + 0.01);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        located(Host.LAT + 0.01);
    }

    @Test
    public void job44_newOrderPushNotifiesAndRefreshesTheMap() throws Exception {
        login();
        // The coordinates are given to the backend, and the map check below matches the marker by
        // this latitude (29.6401). The fee 8.5 should appear in the notification formatted to two
        // decimals as 8.50.
        server.operator().placeOrder(3, "钱先生", "13712345999", "渝北区星光大道1号", 29.6401, 106.5333, 8.5);
        Notification n = notification("新订单");
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("快递费：8.50元  邻家便利店  客户位置：渝北区星光大道1号"));
        final MapView map = (MapView) main.findViewById(R.id.map_pick_map);
        Host.until(new Host.Check() {
            public boolean ok() {
                // Scans the map overlays for a marker at the new order's latitude, which shows the
                // push also refreshed the map.
                for (Overlay o : map.getMap().getOverlays()) {
                    if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - 29.6401) < 1e-6) return true;
                }
                return false;
            }
        }, 15000);
        // Tapping the notification should open the order details, which then have to show the
        // order's address.
        n.contentIntent.send();
        final Activity detail = Host.until(OrderDetailActivity.class, 15000);
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.texts(detail.getWindow().getDecorView()).contains("渝北区星光大道1号");
            }
        }, 15000);
    }

    @Test
    public void job45_tipPushNotifiesAndSetsDots() throws Exception {
        login();
        // job45: the main dot must first be seen hidden, so a visible dot afterwards can only come
        // from the tip push.
        final View mainPoint = main.findViewById(R.id.main_point);
        Host.until(new Host.Check() {
            public boolean ok() {
                return mainPoint.getVisibility() == View.GONE;
            }
        }, 15000);
        // A tip of 5 should read 5.00 in the notification text.
        server.operator().tip(MOBILE, 5);
        Notification n = notification("打赏小费");
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("小费金额：5.00元"));
        visible(mainPoint);
        // Menu rows 1 and 3 both get a dot from the same tip.
        assertEquals(View.VISIBLE, dot(1).getVisibility());
        assertEquals(View.VISIBLE, dot(3).getVisibility());
        n.contentIntent.send();
        final Activity wallet = Host.until(WalletActivity.class, 15000);
        Host.until(new Host.Check() {
            public boolean ok() {
                // Expected balance on the wallet screen opened from the notification, once it has
                // reloaded after the tip.
                return "361.50".equals(((TextView) wallet.findViewById(R.id.balance)).getText().toString());
            }
        }, 15000);
    }

    @Test
    public void job46_messageAndCommentPushesSetDotsAndRefresh() throws Exception {
        login();
        final View mainPoint = main.findViewById(R.id.main_point);
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // Opens menu row 3 by clicking the row view as the adapter draws it.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        Activity msgs = Host.until(MsgCommentActivity.class, 15000);
        final ListView messages = (ListView) msgs.findViewById(R.id.message_list);
        final ListView comments = (ListView) msgs.findViewById(R.id.evaluation_listview);
        Host.until(new Host.Check() {
            public boolean ok() {
                // Waits until the screen's first load is done: 3 comments and at least one
                // message.
                return mainPoint.getVisibility() == View.GONE && comments.getAdapter().getCount() == 3
                        && messages.getAdapter().getCount() > 0; // the first page's reply is in, not racing the push's
            }
        }, 15000);
        // A message push should show up by its title in the open message list, with no manual
        // refresh.
        server.operator().message(MOBILE, "系统维护通知", "今晚系统维护。");
        Host.until(new Host.Check() {
            public boolean ok() {
                for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                    if ("系统维护通知".equals(((MemMessage) messages.getAdapter().getItem(i)).msgTitle)) return true;
                }
                return false;
            }
        }, 15000);
        visible(mainPoint);
        assertEquals(View.VISIBLE, dot(3).getVisibility());
        // A comment push for an order should also show up by its text in the open comment list.
        server.operator().comment("M20240002", 1, "送货上门，非常满意");
        Host.until(new Host.Check() {
            public boolean ok() {
                for (int i = 0; i < comments.getAdapter().getCount(); i++) {
                    if ("送货上门，非常满意".equals(((CommentData) comments.getAdapter().getItem(i)).commentDesc)) return true;
                }
                return false;
            }
        }, 15000);
    }

    @Test
    public void job47_locationIsPublishedAfterLoginAndEachMinute() {
        login();
        // job47: a minute tick alone, with the connection still up, should publish the moved fix.
        move(Host.LAT + 0.02);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        located(Host.LAT + 0.02);
    }

    @Test
    public void job48_networkBackReconnects() throws Exception {
        login();
        dropWhileOffline();
        move(Host.LAT + 0.03);
        network(true, true);
        located(Host.LAT + 0.03);
    }

    @Test
    public void destroyedServiceLetsGoOfItsConnection() throws Exception {
        login();
        // A tip notification arriving proves the push connection was working before the service is
        // destroyed.
        server.operator().tip(MOBILE, 5);
        notification("打赏小费");
        // Takes the running MQTTService out of the host's service map and destroys it, keeping the
        // instance so its private fields can be read.
        Service service = Host.services.remove(MQTTService.class.getName()).destroy().get();
        final Thread analysis = (Thread) field(service, "analysisThread");
        Host.until(new Host.Check() {
            public boolean ok() {
                // The service's analysis thread has to end after destroy. A thread left running
                // would block this wait until it times out.
                return !analysis.isAlive();
            }
        }, 15000);
        Host.connected();
        // After destroy the service must hold no MQTT client.
        assertTrue(field(service, "mqttClient") == null);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // if the name is not declared there.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void sessionElsewhereLogsOut() throws Exception {
        login();
        // Same member and token but a client id with a different suffix from the app's own, which
        // makes it another session for this member. The app should answer by going back to the
        // login screen.
        MqttClient other = connectAs(SharedUtils.getString("UserOpenId", "") + "-ANDROID@elsewhere");
        Host.until(UserLoginActivity.class, 15000);
        other.disconnect();
        other.close();
    }
}
