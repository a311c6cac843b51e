package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.dialogTexts;
import static com.dorrirel.warehouse9.express.Host.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OkHttpManager;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.MyApplication;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.AccountActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.UserLoginActivity;
import com.dorrirel.warehouse9.express.view.activity.UserPwdForgotActivity;
import com.dorrirel.warehouse9.express.view.activity.UserRegisterActivity;
import com.dorrirel.warehouse9.express.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Jobs 1-5, 11 and 12: start, log in (password, WeChat), register, reset the password, log out, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends JobTest {
    private static final String M1 = "13800000001", M2 = "13800000002", PWD = "123456";
    private static final long T = 15000;

    /** Job 1: fresh install → login screen; with a live session the next start goes home; a session the server forgot → login. */
    @Test
    public void startGoesHomeOrToLogin() {
        Host.loginAs(M1, PWD);
        settle();
        Host.reset(); // the app's screens end; the install and its session cookie stay
        Host.launcher();
        Host.until(MainActivity.class, T);
        assertTrue(SharedUtils.getBoolean("UserIsDefaultLogin", false)); // set only by the isLogined answer
        Host.connected(); // the new process starts its own push service
        settle();
        Host.reset();
        Host.startServer(); // a restarted backend knows no session
        Host.launcher();
        Host.until(UserLoginActivity.class, T);
        assertFalse(SharedUtils.getBoolean("UserIsLogin", true));
    }

    /** Job 1: the launch screen hears a second "Location" (the push service's connect), then ends before the login check answers. */
    @Test
    public void endedLaunchScreenIgnoresLateReplies() {
        Host.loginAs(M1, PWD);
        settle();
        Host.reset();
        Activity launch = Host.launcher();
        EventBus.getDefault().post(new EventBusInfo("Location", true));
        launch.finish();
        Host.destroyFinished();
        Host.settle(); // its replies are handled: none may throw
        assertTrue(launch.isDestroyed());
    }

    /** Job 1: no network → dialog; OK while offline opens the settings; the network comes back → login screen. */
    @Test
    public void startWithoutNetwork() {
        Host.device();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity launch = Host.launcher();
        assertTrue(dialogTexts().contains("网络连接断开，无法进入App，请在设置页面中开启。"));
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(Host.top() == launch);
        shadowOf(cm).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.until(UserLoginActivity.class, T);
    }

    /** Job 1: location permission refused → exit dialog → the app ends. */
    @Test
    public void startWithLocationRefused() {
        Host.device();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity launch = Host.launcher();
        String[] asked = shadowOf(launch).getLastRequestedPermission().requestedPermissions;
        launch.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(dialogTexts().contains("需要使用定位信息，请开启定位权限后再打开。"));
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        assertTrue(launch.isFinishing());
    }

    /** Job 1: the permission request is interrupted (empty answers): as refused → exit dialog. */
    @Test
    public void startWithPermissionRequestInterrupted() {
        Host.device();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity launch = Host.launcher();
        launch.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(dialogTexts().contains("需要使用定位信息，请开启定位权限后再打开。"));
    }

    /** Job 2: mobile and password → home with the member in the drawer. */
    @Test
    public void logsInWithPassword() {
        Activity main = Host.loginAs(M1, PWD);
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("小王", ((TextView) main.findViewById(R.id.user_mobile)).getText().toString());
    }

    /** Job 2: the login button stays off for bad input and the checks answer; a wrong password → the server's message. */
    @Test
    public void loginRefusals() {
        Host.device();
        Activity login = Host.until(UserLoginActivity.class, Host.launcher(), T);
        View button = login.findViewById(R.id.login);
        String[][] cases = {{"", PWD, "请输入手机号"}, {"1380000000", PWD, "手机号格式错误"},
                {M1, "", "请输入密码"}, {M1, "12345", "密码长度不符合要求"}};
        for (String[] c : cases) {
            Host.type(login, R.id.tel, c[0]);
            Host.type(login, R.id.password, c[1]);
            assertFalse(button.isClickable());
            Host.click(button);
            assertEquals(c[2], Host.toast());
        }
        Host.type(login, R.id.password, "654321");
        assertTrue(button.isClickable());
        Host.click(button);
        untilToast("用户名或密码错误");
        assertTrue(Host.top() == login);
    }

    /** Job 3: WeChat sign-in with a known account → home. */
    @Test
    public void logsInWithWeChat() {
        Activity login = weChatLogin();
        Host.until(MainActivity.class, T);
        assertTrue(login.isFinishing());
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
    }

    /** Job 3: a second WeChat reply reaches the open reply screen (single top) → its own code logs in. */
    @Test
    public void weChatSecondReplyUsesItsCode() {
        WXAPIFactory.nextAuthCode = "wxcode-new"; // unknown account: registration
        weChatLogin();
        WXEntryActivity entry = Host.until(WXEntryActivity.class, T);
        WXAPIFactory.nextAuthCode = "wxcode-demo";
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).getIWXAPI().sendReq(new SendAuth.Req());
        Intent second = shadowOf(app).getNextStartedActivity();
        for (ActivityController<? extends Activity> c : Host.screens) {
            if (c.get() == entry) c.newIntent(second);
        }
        Host.until(MainActivity.class, T);
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
    }

    /** Jobs 3 and 4: an unknown WeChat account (errCode 1001) goes on to registration, which binds it. */
    @Test
    public void unknownWeChatRegisters() {
        WXAPIFactory.nextAuthCode = "wxcode-new";
        weChatLogin();
        Activity reg = Host.until(UserRegisterActivity.class, T);
        assertEquals("wxcode-new", reg.getIntent().getStringExtra("p0"));
        register(reg, "13900000011", "abc123");
        Host.until(MainActivity.class, T);
        assertTrue(server.operator().memberInfo("13900000011").getString("wxLoginInfo").contains("新朋友"));
    }

    /** Job 4: register by mobile, SMS code and password → logged in at home. */
    @Test
    public void registers() {
        Activity reg = registerScreen();
        register(reg, "13900000012", "abc123");
        Host.until(MainActivity.class, T);
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("13900000012", server.operator().memberInfo("13900000012").getString("mobile"));
    }

    /** Job 4: number taken, passwords that differ, a wrong SMS code. */
    @Test
    public void registerRefusals() {
        Activity reg = registerScreen();
        Host.type(reg, R.id.tel, M1);
        untilToast("该手机号已注册");
        assertFalse(reg.findViewById(R.id.captcha_get).isClickable());
        String code = smsCode(reg, "13900000013");
        Host.type(reg, R.id.password, "abc123");
        Host.type(reg, R.id.password_confirm, "abc124");
        Host.type(reg, R.id.captcha, code);
        Host.click(reg, R.id.register);
        assertEquals("两次输入的密码不一致", Host.toast());
        Host.type(reg, R.id.password_confirm, "abc123");
        Host.type(reg, R.id.captcha, code.equals("111111") ? "222222" : "111111");
        Host.click(reg, R.id.register);
        untilToast("验证码错误或已过期");
        assertTrue(Host.top() == reg);
    }

    /** Job 5: unknown number → message; reset by SMS → "please log in again" → log in with the new password. */
    @Test
    public void resetsForgottenPassword() {
        Host.device();
        Activity login = Host.until(UserLoginActivity.class, Host.launcher(), T);
        Host.click(login, R.id.password_forget_find);
        Activity forgot = Host.until(UserPwdForgotActivity.class, T);
        Host.type(forgot, R.id.tel, "13900000014");
        untilToast("该账户不存在");
        String code = smsCode(forgot, M2);
        Host.type(forgot, R.id.captcha, code);
        Host.type(forgot, R.id.password, "newpw1");
        Host.type(forgot, R.id.password_confirm, "newpw1");
        Host.click(forgot, R.id.find);
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.dialog() != null && Host.dialog().isShowing();
            }
        }, T);
        assertTrue(dialogTexts().contains("找回密码成功，请重新登录。"));
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        assertTrue(forgot.isFinishing());
        Host.type(login, R.id.tel, M2);
        Host.type(login, R.id.password, "newpw1");
        Host.click(login, R.id.login);
        Host.until(MainActivity.class, T);
    }

    /** Job 11: Account → log out → login screen; the server's session ends. */
    @Test
    public void logsOut() {
        Activity main = Host.loginAs(M1, PWD);
        Host.click(main, R.id.user_photo_layout);
        Activity account = Host.until(AccountActivity.class, T);
        Host.click(account, R.id.login_out);
        Host.until(UserLoginActivity.class, T);
        assertTrue(account.isFinishing());
        assertFalse(SharedUtils.getBoolean("UserIsLogin", true));
    }

    /** Job 12: the operator ends the session → MQTT push → login screen with the notice. */
    @Test
    public void forcedLogoutByPush() {
        Host.loginAs(M1, PWD);
        Host.connected(); // MQTTService is up and connected to the broker
        server.operator().forceLogout(M1);
        Activity login = Host.until(UserLoginActivity.class, T);
        assertTrue(login.getIntent().getBooleanExtra("p0", false));
        assertTrue(dialogTexts().contains("您的帐号已在其他设备登录，请重新登录并修改密码。"));
        assertFalse(SharedUtils.getBoolean("UserIsLogin", true));
    }

    /** Job 12: the session ends elsewhere while the backend is unreachable → the overlay goes, home stays usable. */
    @Test
    public void forcedLogoutFailingHidesTheOverlay() throws Exception {
        Activity main = Host.loginAs(M1, PWD);
        Host.settle();
        Host.stopServer();
        EventBus.getDefault().post(new EventBusInfo("LOGINEXCEPTION")); // as the push service posts it
        Host.settle();
        Field overlay = MainActivity.class.getDeclaredField("loadingLayout"); // the home screen's own, not a page's
        overlay.setAccessible(true);
        assertEquals(View.GONE, ((View) overlay.get(main)).getVisibility());
    }

    /** Jobs 11 and 12: the home screen behind the login screen hears the next login, then ends before its replies come. */
    @Test
    public void endedHomeScreenIgnoresLateReplies() {
        Activity main = Host.loginAs(M1, PWD);
        Host.settle();
        EventBus.getDefault().post(new EventBusInfo("UserIsLogin")); // as a login posts it, the flag true
        main.finish();
        Host.destroyFinished();
        Host.settle(); // its replies are handled: none may throw
        assertTrue(main.isDestroyed());
    }

    /** Job 2: without the save-password option, the password is not kept on the phone once the login went out. */
    @Test
    public void loginKeepsNoPassword() {
        Host.loginAs(M1, PWD);
        assertEquals("", SharedUtils.getString("UserPwd", ""));
    }

    /** Job 4: registering keeps no password on the phone either. */
    @Test
    public void registrationKeepsNoPassword() {
        register(registerScreen(), "13900000015", "abc123");
        Host.until(MainActivity.class, T);
        assertEquals("", SharedUtils.getString("UserPwd", ""));
    }

    /** Job 4: the SMS code can't be sent (no network) → the message, and the code button is back for another try. */
    @Test
    public void failedCodeSendCanBeAskedAgain() {
        Activity reg = registerScreen();
        final View get = reg.findViewById(R.id.captcha_get);
        Host.type(reg, R.id.tel, "13900000016");
        Host.until(new Host.Check() {
            public boolean ok() {
                return get.isClickable();
            }
        }, T);
        Host.stopServer();
        Host.click(get);
        untilToast("网络连接失败，请检查网络");
        assertTrue(get.isClickable());
        assertEquals("获取验证码", Host.text(reg, R.id.captcha_get));
    }

    /** Job 11: logging out without a network → the message, and the account screen is not left blocked. */
    @Test
    public void failedLogoutUnblocksTheScreen() {
        Activity account = accountScreen();
        Host.stopServer();
        Host.click(account, R.id.login_out);
        untilToast("网络连接失败，请检查网络");
        assertEquals(View.GONE, account.findViewById(R.id.loading_layout).getVisibility());
    }

    /** Job 11: the account screen ends while its logout is on the way, and the second logout call fails. */
    @Test
    public void endedAccountScreenIgnoresFailedLogout() throws Exception {
        Activity account = accountScreen();
        account.findViewById(R.id.login_out).performClick(); // the first call goes out
        account.finish();
        Host.destroyFinished();
        // its answer waits on the main thread; then the network goes, so the second call fails
        Field f = OkHttpManager.class.getDeclaredField("client");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) f.get(OkHttpManager.getInstance())).dispatcher();
        for (long end = System.currentTimeMillis() + T; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Host.stopServer();
        Host.settle(); // the replies are handled: none may throw
        assertTrue(account.isDestroyed());
    }

    // ---- helpers

    /** Lets the home screen's own requests come back before its screens end. */
    private static void settle() {
        final long end = System.currentTimeMillis() + 1500;
        Host.until(new Host.Check() {
            public boolean ok() {
                return System.currentTimeMillis() > end;
            }
        }, T);
    }

    /** Logs in and opens the account screen, its own requests answered. */
    private static Activity accountScreen() {
        Activity main = Host.loginAs(M1, PWD);
        Host.click(main, R.id.user_photo_layout);
        Activity account = Host.until(AccountActivity.class, T);
        Host.settle();
        return account;
    }

    /** Launcher → login screen → WeChat button; the stand-in WeChat answers at once to WXEntryActivity. */
    private static Activity weChatLogin() {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Host.until(new Host.Check() {
            public boolean ok() {
                return app.getIWXAPI() != null;
            }
        }, T);
        Host.device();
        Activity login = Host.until(UserLoginActivity.class, Host.launcher(), T);
        assertEquals(View.VISIBLE, login.findViewById(R.id.weixin_login).getVisibility());
        Host.click(login, R.id.weixin_login);
        return login;
    }

    private static Activity registerScreen() {
        Host.device();
        Activity login = Host.until(UserLoginActivity.class, Host.launcher(), T);
        Host.click(login, R.id.tel_register);
        return Host.until(UserRegisterActivity.class, T);
    }

    /** Types a free mobile, waits for the code button, asks for a code and reads it from the backend's SMS log. */
    private String smsCode(Activity screen, final String mobile) {
        final View get = screen.findViewById(R.id.captcha_get);
        Host.type(screen, R.id.tel, mobile);
        Host.until(new Host.Check() {
            public boolean ok() {
                return get.isClickable();
            }
        }, T);
        Host.click(get);
        Host.until(new Host.Check() {
            public boolean ok() {
                return server.operator().smsCode(mobile) != null;
            }
        }, T);
        return server.operator().smsCode(mobile);
    }

    private void register(Activity reg, String mobile, String pwd) {
        String code = smsCode(reg, mobile);
        Host.type(reg, R.id.captcha, code);
        Host.type(reg, R.id.password, pwd);
        Host.type(reg, R.id.password_confirm, pwd);
        assertTrue(reg.findViewById(R.id.register).isClickable());
        Host.click(reg, R.id.register);
    }
}
