/*
 * Drives the settings screen and the screens it leads to under Robolectric with native graphics,
 * so that images such as the About page's QR code have real pixels to decode. Each test logs in
 * through Host, opens settings from the drawer, taps a row, and then polls with Host.until for a
 * toast, dialog, notification or started intent, because the app's replies come back
 * asynchronously. The backend is steered through server.operator(): publishing versions, placing
 * orders, reading member data, or going away with Host.stopServer so the failure paths run. The
 * app field is set before each test and feeds the shadow and system-service lookups.
 */
package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.dialogTexts;
import static com.dorrirel.warehouse9.express.Host.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.AboutActivity;
import com.dorrirel.warehouse9.express.view.activity.LaunchActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.MsgCommentActivity;
import com.dorrirel.warehouse9.express.view.activity.SettingActivity;
import com.dorrirel.warehouse9.express.view.activity.UserLoginActivity;
import com.dorrirel.warehouse9.express.view.fragment.ListFragment;
import com.dorrirel.warehouse9.express.view.fragment.MapFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.zip.ZipFile;

/** Jobs 36-42: the settings screen (drawer row 5) and what it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends JobTest {
    /**
     * MIME type that the installer's ACTION_VIEW intent must carry for the downloaded package.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Clicks the drawer ListView item at position row, then returns the screen that Host.until
     * yields within 10 seconds; row 5 yields SettingActivity and row 3 yields MsgCommentActivity.
     */
    private Activity drawerRow(Activity main, int row) {
        shadowOf((ListView) main.findViewById(R.id.menu_list)).performItemClick(row);
        return Host.until(Activity.class, 10000);
    }

    /**
     * drawerRow accepts any Activity, so this waits again, this time for SettingActivity itself,
     * after logging in with the seeded account.
     */
    private Activity settings() {
        drawerRow(Host.loginAs("13800000001", "123456"), 5);
        return Host.until(SettingActivity.class, 10000);
    }

    /**
     * Polls until a dialog exists, is showing, and contains the text; a bare Host.dialog() check
     * could pass on an earlier dialog that is still open.
     */
    private static void untilDialog(final String text) {
        Host.until(new Host.Check() {
            public boolean ok() {
                Dialog d = Host.dialog();
                return d != null && d.isShowing() && dialogTexts().contains(text);
            }
        }, 10000);
    }

    @Test
    public void turnsNewOrderNotificationsOffAndOn() {
        Activity setting = settings();
        // the push connection is up once the courier's location came over it
        Host.until(new Host.Check() {
            public boolean ok() {
                return server.operator().memberInfo("13800000001").get("lng") != null;
            }
        }, 15000);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The toggle starts on, so one tap stores isMessageNotice as false before the order is
        // placed.
        Host.click(setting, R.id.moreset_switch_togglebutton);
        assertFalse(SharedUtils.getBoolean("isMessageNotice", true));
        // The returned order id is what the push handler logs, and it lets the check below tell
        // this push apart from others.
        final String quiet = server.operator().placeOrder(3, "钱先生", "13712345201", "渝北区静默小区", 29.6350, 106.5400, 6)
                .getString("mOrderId");
        // the push arrives and is handled (two calls to the backend), without a notification
        final long[] handled = new long[1];
        // Records the first time an AnalysisThread log line names the order, then waits 2000 ms
        // more so any late notification would have been posted; a line logged at t lets the check
        // pass only after t+2000.
        Host.until(new Host.Check() {
            public boolean ok() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalysisThread")) {
                    if (handled[0] == 0 && item.msg.contains(quiet)) handled[0] = System.currentTimeMillis();
                }
                return handled[0] != 0 && System.currentTimeMillis() > handled[0] + 2000;
            }
        }, 15000);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // A second tap turns notices back on, and the next order must then produce a notification
        // whose text holds its address.
        Host.click(setting, R.id.moreset_switch_togglebutton);
        assertTrue(SharedUtils.getBoolean("isMessageNotice", false));
        server.operator().placeOrder(3, "孙先生", "13712345202", "渝北区提醒小区", 29.6351, 106.5401, 7);
        Host.until(new Host.Check() {
            public boolean ok() {
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("渝北区提醒小区")) return true;
                }
                return false;
            }
        }, 15000);
    }

    @Test
    public void checksForUpdateByHand() {
        Activity setting = settings();
        // The backend still publishes the installed version, so a manual check only toasts.
        Host.click(setting, R.id.checck_update);
        untilToast("当前已是最新版本了");

        // A newer minor version with release notes brings the upgrade dialog, which shows those
        // notes.
        server.operator().setVersion("1.0.1", "修复若干问题");
        Host.click(setting, R.id.checck_update);
        untilDialog("升级APP至版本1.0.1");
        assertTrue(dialogTexts().contains("修复若干问题"));
        // Cancelling a minor update simply closes the dialog; idle runs the pending dismissal
        // before the check.
        Host.dialog().cancel();
        Host.idle();
        assertFalse(Host.dialog().isShowing());

        // a new major version may not be put off
        server.operator().setVersion("2.0.0");
        Host.click(setting, R.id.checck_update);
        untilDialog("升级APP至版本2.0.0");
        // For a major version, cancelling does not close quietly: a second dialog warns and offers
        // to exit.
        Host.dialog().cancel();
        untilDialog("由于新版本兼容性问题,我们建议你更新后再使用.");
        assertTrue(dialogTexts().contains("退出程序提示"));
        Host.dialog().dismiss();

        // With the backend gone, the version request fails and a failure toast replaces any
        // dialog.
        Host.stopServer();
        Host.click(setting, R.id.checck_update);
        untilToast("获取版本信息失败，请稍后尝试更新");
    }

    @Test
    public void updatesAtStartDownloadsAndStartsTheInstaller() throws Exception {
        server.operator().setVersion("1.0.1", "新版本");
        Host.device();
        Activity login = Host.until(UserLoginActivity.class, Host.launcher(), 15000);
        untilDialog("升级APP至版本1.0.1");
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        // Confirming the update ends the login screen and asks for LaunchActivity, which carries
        // out the download.
        assertTrue(login.isFinishing());
        // the launch screen is started by hand: the installer may be asked for while it starts
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), update.getComponent().getClassName());
        // Starting that intent by hand runs the download; the loop below then skips any non-VIEW
        // intents until the installer intent appears.
        Activity launch = Host.launch(LaunchActivity.class, update);
        final Intent[] installer = new Intent[1];
        Host.until(new Host.Check() {
            public boolean ok() {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) installer[0] = next;
                return installer[0] != null;
            }
        }, 15000);
        assertEquals(APK, installer[0].getType());
        // The installer is only requested after the progress bar has reached 100 and the loading
        // text shows the upgrading state.
        assertEquals(100, ((ProgressBar) launch.findViewById(R.id.launch_update_progress)).getProgress());
        assertTrue(((TextView) launch.findViewById(R.id.launch_loading_text)).getText().toString().startsWith("升级中"));
        // the file handed to the installer is the package the backend published
        ZipFile zip = new ZipFile(new File(installer[0].getData().getPath()));
        // The first line of assets/version.txt inside the downloaded archive identifies which
        // published package arrived.
        Scanner s = new Scanner(zip.getInputStream(zip.getEntry("assets/version.txt")), "UTF-8");
        assertEquals("versionNo=1.0.1", s.nextLine());
        zip.close();
    }

    @Test
    public void failedUpdateAtStartGoesOnOrExits() {
        server.operator().setVersion("1.0.1");
        Host.device();
        Host.until(UserLoginActivity.class, Host.launcher(), 15000);
        untilDialog("升级APP至版本1.0.1");
        // The server is stopped before OK, so the download fails and LaunchActivity offers a
        // retry.
        Host.stopServer();
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        Host.until(LaunchActivity.class, 10000);
        untilDialog("准备应用程序时出错啦,是否继续尝试?");
        // not forced: giving up goes on with the start
        Host.dialog().cancel();
        // The update here was not forced, so cancelling the retry still ends on the login screen.
        Host.until(UserLoginActivity.class, 10000);

        // forced (new major version): giving up ends the app
        Host.startServer().operator().setVersion("2.0.0");
        Host.until(UserLoginActivity.class, Host.launcher(), 15000);
        untilDialog("升级APP至版本2.0.0");
        Host.stopServer();
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        Host.until(LaunchActivity.class, 10000);
        untilDialog("准备应用程序时出错啦,是否继续尝试?");
        Host.dialog().cancel();
        untilDialog("由于新版本兼容性问题，即将退出程序。");
    }

    @Test
    public void clearsTheCache() throws Exception {
        Activity setting = settings();
        // A 4096-byte file in a subfolder of the cache directory gives the clear action something
        // to remove and report.
        File cached = new File(app.getCacheDir(), "pictures/p1.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        Host.click(setting, R.id.clear_cache);
        // Passing the toast as the assertion message shows the actual text if the prefix does not
        // match.
        assertTrue(Host.toast(), Host.toast().startsWith("已清除缓存"));
        assertFalse(cached.exists());
        // With nothing left to clear, the second tap gets the nothing-to-clean toast instead.
        Host.click(setting, R.id.clear_cache);
        assertEquals("手机很干净,不用清理", Host.toast());
    }

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    /**
     * Opens About, checks that the installed version 1.0.0 is shown, and waits for the QR image,
     * which is set only after the address has been resolved.
     */
    private static String aboutQrCode(Activity setting) throws Exception {
        Host.click(setting, R.id.about);
        Activity about = Host.until(AboutActivity.class, 10000);
        assertTrue(Host.texts(about.getWindow().getDecorView()).contains("1.0.0"));
        final ImageView qr = (ImageView) about.findViewById(R.id.about_qrcode);
        Host.until(new Host.Check() {
            public boolean ok() {
                return qr.getDrawable() != null;
            }
        }, 10000);
        // The bitmap stays reachable through qr, so About can end first; a second call then starts
        // again from settings.
        about.finish();
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are read row by row with stride w; ZXing binarizes them and throws if no QR code
        // is found.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void showsAboutPageWithTheAppQrCode() throws Exception {
        Activity setting = settings();
        // While the backend answers, the QR code encodes the download address that it serves.
        assertEquals("http://express.example/app/download?platform=android", aboutQrCode(setting));
        // no answer from the backend: the fixed address
        Host.stopServer();
        assertEquals("http://shouji.baidu.com/software/9962470.html", aboutQrCode(setting));
    }

    @Test
    public void inviteAndFeedbackRowsAnswerNotYet() {
        // Both rows only toast a not-yet-available message and open no screen.
        Activity setting = settings();
        Host.click(setting, R.id.innvite_friend);
        assertEquals("非常抱歉，暂时还未开通邀请朋友功能", Host.toast());
        Host.click(setting, R.id.feedback);
        assertEquals("非常抱歉，暂时还未开通意见反馈功能", Host.toast());
    }

    /** Taps the screen's top-right menu icon and then the popup's row. */
    private void menuRow(Activity screen, int row) {
        // The first child of the action bar menu is the icon; its popup is taken as the
        // application's latest popup window.
        Host.click(((ViewGroup) screen.findViewById(R.id.actionbar_menu)).getChildAt(0));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        shadowOf((ListView) popup.getContentView().findViewById(R.id.common_list)).performItemClick(row);
        Host.idle();
    }

    /**
     * The first fragment of the given class decides the result; the method returns false if no
     * such fragment has been added.
     */
    private static boolean shown(Activity main, Class<? extends Fragment> page) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return !f.isHidden();
        }
        return false;
    }

    @Test
    public void menuJumpsBackToTheListOrTheMap() {
        Activity main = Host.loginAs("13800000001", "123456");
        Activity setting = drawerRow(main, 5);
        // Row 1 of the settings popup ends settings and shows the list page on the home screen.
        menuRow(setting, 1);
        assertTrue(setting.isFinishing());
        assertTrue(shown(main, ListFragment.class));
        assertFalse(shown(main, MapFragment.class));

        // From messages (drawer row 3), popup row 0 instead brings back the map page.
        Activity messages = drawerRow(main, 3);
        assertTrue(messages instanceof MsgCommentActivity);
        menuRow(messages, 0);
        assertTrue(messages.isFinishing());
        assertTrue(shown(main, MapFragment.class));
        assertFalse(shown(main, ListFragment.class));
    }
}
