package com.dorrirel.warehouse9.express;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Not a test: starts the app with Robolectric as its host, as a phone would (location permission,
 * a fix, a network), against the stand-in backend (started here unless -Dexpress.server names a
 * running one). Its name matches none of Surefire's test patterns, so only
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.do="type:tel=13800000001;type:password=123456;tap:login"]
 * runs it. launch.do holds steps, in order: type:<view id name>=<text>, tap:<view id name>.
 * The screen reached is printed as text and written to target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        boolean own = System.getProperty("express.server") == null;
        if (own) Host.startServer();
        try {
            Host.device();
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity first = Host.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            Activity screen = settle(first);
            String steps = System.getProperty("launch.do", "");
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) continue;
                String[] kv = step.trim().split(":", 2);
                if (kv[0].equals("type")) {
                    String[] idText = kv[1].split("=", 2);
                    Host.type(screen, id(idText[0]), idText[1]);
                } else if (kv[0].equals("tap")) {
                    Host.click(screen.findViewById(id(kv[1])));
                    screen = settle(screen);
                }
            }
            System.out.println("Screen: " + screen.getClass().getName() + " (application "
                    + context.getClass().getName() + ", sdk " + android.os.Build.VERSION.SDK_INT + ")");
            View root = screen.getWindow().getDecorView().getRootView();
            System.out.print(Host.texts(root));
            if (Host.dialog() != null && Host.dialog().isShowing()) {
                System.out.println("Dialog:");
                System.out.print(Host.texts(Host.dialog().getWindow().getDecorView()));
            }
            if (Host.toast() != null) System.out.println("Toast: " + Host.toast());
            File png = Host.screenshot(root, "launch");
            System.out.println("Screen written to " + png.getPath());
        } finally {
            if (own) Host.stopServer();
        }
    }

    /** Idles and follows started screens until nothing new has been started for a while. */
    private static Activity settle(Activity screen) {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            Host.idle();
            Activity next = Host.follow();
            if (next != null) {
                screen = next;
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Activity top = Host.top();
        return top != null ? top : screen;
    }

    private static int id(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
