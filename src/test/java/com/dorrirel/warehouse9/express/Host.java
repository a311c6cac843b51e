package com.dorrirel.warehouse9.express;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.library.okhttp.OkHttpManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * The host's part, as a phone would play it under Robolectric: permissions, a location fix, the
 * stand-in backend, and the launching of every activity or service the app starts.
 */
public class Host {
    public static final double LAT = 29.634476, LNG = 106.539814;
    public static StubServer server;
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Running services by class name: one instance each, as the system keeps them. */
    public static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    public interface Check {
        boolean ok();
    }

    /** Starts a fresh stand-in backend (HTTP on a free port, MQTT on the port the app names) and points the app at it. */
    public static StubServer startServer() {
        stopServer();
        server = StubServer.start(0, 7301);
        System.setProperty("express.server", "http://127.0.0.1:" + server.httpPort());
        // on a phone the backend ran before the app started: its start-up request for the WeChat app id is asked again
        ((MyApplication) RuntimeEnvironment.getApplication()).setIWXAPI();
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Grants location (and the other runtime) permissions and gives the device a fix. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
    }

    /** The whole start as a user goes through it: launcher, login screen, typed mobile and password, home. */
    public static Activity loginAs(String mobile, String password) {
        device();
        Activity login = until(com.dorrirel.warehouse9.express.view.activity.UserLoginActivity.class, launcher(), 15000);
        type(login, R.id.tel, mobile);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return until(com.dorrirel.warehouse9.express.view.activity.MainActivity.class, 15000);
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launcher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Starts whatever the app asked for since the last call: activities and services. Returns the last activity started. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Activity last = null;
        Intent next;
        destroyFinished();
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            try {
                last = launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        destroyFinished();
        return last;
    }

    /** A running service gets only the new start command; ActivityManager lists the running ones. */
    public static Service startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, c);
            Application app = RuntimeEnvironment.getApplication();
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String n : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, n);
                running.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        return c.startCommand(0, 1).get();
    }

    /** Idles the main looper (and lets background replies arrive) until the check holds; fails after the time given. */
    public static void until(Check check, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // the fake clock moves on with the real one, so delayed posts come due too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            destroyFinished();
            if (check.ok()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles until the app's push connection is up (its MQTT client has the broker's CONNACK, so pushes reach it). */
    public static void connected() {
        until(new Check() {
            public boolean ok() {
                follow();
                ServiceController<? extends Service> c = services.get(MQTTService.class.getName());
                try {
                    java.lang.reflect.Field f = MQTTService.class.getDeclaredField("mqttClient");
                    f.setAccessible(true);
                    org.eclipse.paho.client.mqttv3.MqttClient client = c == null ? null
                            : (org.eclipse.paho.client.mqttv3.MqttClient) f.get(c.get());
                    return client != null && client.isConnected();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }, 15000);
    }

    /** Idles, following started screens, until a screen of the given class is the newest one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T until(final Class<T> cls, Activity first, long millis) {
        return until(cls, millis);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T until(final Class<T> cls, long millis) {
        until(new Check() {
            public boolean ok() {
                follow();
                Activity top = top();
                return top != null && cls.isInstance(top);
            }
        }, millis);
        return (T) top();
    }

    /** Destroys the screens that finished, as the system would (so they stop receiving events). */
    public static void destroyFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // not resumed
                }
            }
        }
    }

    public static Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view, then lets the screens' 300 ms double-tap guard (isCanClick) pass. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Idles, following started screens, until the latest toast says the text. */
    public static void untilToast(final String text) {
        until(new Check() {
            public boolean ok() {
                follow();
                return text.equals(toast());
            }
        }, 10000);
    }

    /** Idles, following started screens, until the view shows the text. */
    public static void untilText(final Activity a, final int id, final String expected) {
        until(new Check() {
            public boolean ok() {
                follow();
                return expected.equals(text(a, id));
            }
        }, 15000);
    }

    public static void untilRows(final ListView list, final int n) {
        try {
            until(new Check() {
                public boolean ok() {
                    return list.getAdapter().getCount() == n;
                }
            }, 10000);
        } catch (AssertionError e) {
            throw new AssertionError(list.getAdapter().getCount() + " rows, not " + n);
        }
    }

    /** Idles until no HTTP call of the app has been under way for a few rounds (their replies handled). */
    public static void settle() {
        until(new Check() {
            int calm;

            public boolean ok() {
                try {
                    Field f = OkHttpManager.class.getDeclaredField("client");
                    f.setAccessible(true);
                    Dispatcher d = ((OkHttpClient) f.get(OkHttpManager.getInstance())).dispatcher();
                    calm = d.runningCallsCount() + d.queuedCallsCount() == 0 ? calm + 1 : 0;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                return calm >= 3;
            }
        }, 10000);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** All visible texts of the dialog shown last. */
    public static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** All visible texts of a view tree, one after another. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }

    /** Ends the screens and services of the last test and forgets EventBus subscribers (EventBus.getDefault() outlives a test). */
    public static void reset() {
        for (ActivityController<? extends Activity> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        screens.clear();
        // the process ends: the push connection closes and nothing of it reconnects in the next test
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                java.lang.reflect.Field f = c.get().getClass().getDeclaredField("mqttClient");
                f.setAccessible(true);
                org.eclipse.paho.client.mqttv3.MqttClient client = (org.eclipse.paho.client.mqttv3.MqttClient) f.get(c.get());
                if (client != null) {
                    client.setCallback(null);
                    client.disconnectForcibly(0, 1000);
                }
            } catch (Exception ignored) {
                // not a push service, or already disconnected
            }
        }
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
        try {
            java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
