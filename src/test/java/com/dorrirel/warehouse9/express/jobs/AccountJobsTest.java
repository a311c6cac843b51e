/*
 * Each test logs in through Host, opens the account screen from the main screen, drives its
 * sub-screens and dialogs, and then waits with Host.until, untilText or untilToast. Results are
 * checked both on screen and in the backend's records, read through server.operator(). Checks made
 * straight after a tap cover rules the screen enforces locally; checks that wait cover replies
 * from the backend. Host.reset and startServer are not called here.
 */
package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.text;
import static com.dorrirel.warehouse9.express.Host.untilText;
import static com.dorrirel.warehouse9.express.Host.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.MyApplication;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.AccountActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.UserLoginActivity;
import com.dorrirel.warehouse9.express.view.activity.UserMobileActivity;
import com.dorrirel.warehouse9.express.view.activity.UserPwdUpdateActivity;
import com.dorrirel.warehouse9.express.view.activity.WxDetailActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Jobs 6-10 on the account screen: password, mobile, avatar, nickname, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTest {
    /**
     * M1 serves as the taken number in the mobile job, and M2 is the account most jobs change;
     * both log in with PWD.
     */
    private static final String M1 = "13800000001", M2 = "13800000002", PWD = "123456";
    /**
     * Timeout in milliseconds for every wait in this class.
     */
    private static final long T = 15000;

    /** Job 6: mismatch and a wrong old password → messages; changed → logged out at login; the new password logs in. */
    @Test
    public void changesLoginPassword() {
        Activity account = account(M1);
        Host.click(account, R.id.update_password);
        Activity upd = Host.until(UserPwdUpdateActivity.class, T);
        // A mismatch is rejected before any request, so the toast is asserted at once; the wrong
        // old password needs the backend and is waited for.
        passwords(upd, "654321", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", Host.toast());
        passwords(upd, "654321", "abc123", "abc123");
        untilToast("原密码错误");
        passwords(upd, PWD, "abc123", "abc123");
        // A successful change leads back to the login screen, and both the update and account
        // screens must be finishing.
        Activity login = Host.until(UserLoginActivity.class, T);
        assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
        assertTrue(upd.isFinishing() && account.isFinishing());
        Host.type(login, R.id.tel, M1);
        Host.type(login, R.id.password, "abc123");
        Host.click(login, R.id.login);
        Host.until(MainActivity.class, T);
    }

    /** Job 7: a taken number → message; a free one with its SMS code → bound, shown on the account screen. */
    @Test
    public void changesBoundMobile() {
        Activity account = account(M2);
        Host.click(account, R.id.mobile_layout);
        Activity mob = Host.until(UserMobileActivity.class, T);
        Host.type(mob, R.id.tel, M1);
        untilToast("该手机号已注册");
        // After the taken-number message the SMS-code button stays disabled until a free number is
        // typed.
        assertFalse(mob.findViewById(R.id.captcha_get).isClickable());
        Host.type(mob, R.id.tel, "13900000021");
        untilClickable(mob, R.id.captcha_get);
        Host.click(mob, R.id.captcha_get);
        // Polls the backend until it has issued a code for the number, then types that code in.
        Host.until(new Host.Check() {
            public boolean ok() {
                return server.operator().smsCode("13900000021") != null;
            }
        }, T);
        Host.type(mob, R.id.captcha, server.operator().smsCode("13900000021"));
        Host.click(mob, R.id.tel_bind);
        untilText(account, R.id.mobile, "13900000021");
        assertTrue(mob.isFinishing());
        // The new number is also the one kept under "UserAccount" in SharedUtils.
        assertEquals("13900000021", SharedUtils.getString("UserAccount", ""));
        // The member record under the new number carries the expected openId.
        assertEquals("3c7e1a9b5d2f4e8a0b6c4d2e8f1a3b5c", server.operator().memberInfo("13900000021").getString("openId"));
    }

    /** Job 8: gallery → crop → upload → doSetMemImage, then camera → crop the same way; the new avatar shows. */
    @Test
    public void changesAvatar() throws Exception {
        final Activity account = account(M2);
        // The shadow exposes the intents started for a result and lets the test answer them.
        ShadowActivity screen = shadowOf(account);
        Host.click(account, R.id.photo_layout);
        // Row 0 opens the gallery (ACTION_PICK) and row 1 the camera, as the asserts after each
        // pick show.
        pickRow(0);
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        // The picked image comes back as a file Uri, and the crop request must point at that same
        // file.
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String first = crop(screen, picked);
        Host.until(new Host.Check() {
            public boolean ok() {
                Drawable shown = ((ImageView) account.findViewById(R.id.photo)).getDrawable();
                if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1); // cross-fade
                return shown instanceof GlideDrawable;
            }
        }, T);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows take taps again a second after a choice
        // Registers MediaScanner as the provider for the "media" authority before the camera row
        // is chosen.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        Host.click(account, R.id.photo_layout);
        pickRow(1);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told where to write; the test writes the JPEG there itself and answers
        // with no data.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(shot.getPath()));
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        String second = crop(screen, new File(shot.getPath()));
        // Each upload must give the member a different avatar address.
        assertFalse(first.equals(second));
    }

    /** Job 9: empty and emoji names → messages; a name → stored and shown. */
    @Test
    public void setsNickname() {
        Activity account = account(M2);
        assertEquals("未设置", text(account, R.id.nickName));
        // Both the empty and the emoji cases are refused locally, so their toasts are read without
        // waiting.
        nickname(account, "");
        assertEquals("称呼不能为空", Host.toast());
        nickname(account, "小李\uD83D\uDE00");
        assertEquals("不支持输入表情符号", Host.toast());
        nickname(account, "小李");
        untilText(account, R.id.nickName, "小李");
        assertEquals("小李", server.operator().memberInfo(M2).getString("nickName"));
    }

    /** Job 10: bind from the account screen; re-bind in WxDetail: another member's WeChat → refused, own → bound. */
    @Test
    public void bindsWeChat() {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The WeChat API is set up during app start; binding cannot start before it exists.
        Host.until(new Host.Check() {
            public boolean ok() {
                return app.getIWXAPI() != null;
            }
        }, T);
        Activity account = account(M2);
        assertEquals("未设置", text(account, R.id.wx_account));
        // Sets the auth code returned for the next WeChat authorization; "wxcode-new" maps to the
        // account shown as 新朋友.
        WXAPIFactory.nextAuthCode = "wxcode-new";
        Host.click(account, R.id.wx_account_layout);
        untilText(account, R.id.wx_account, "新朋友");
        Host.click(account, R.id.wx_account_layout);
        Activity wx = Host.until(WxDetailActivity.class, T);
        assertEquals("微信号：新朋友", text(wx, R.id.bind_account));
        WXAPIFactory.nextAuthCode = "wxcode-demo";
        Host.click(wx, R.id.bind_again);
        untilToast("该微信已绑定其他账号");
        // Idles after the refusal so that a late success toast would have shown before the assert.
        Host.idle();
        assertFalse(ShadowToast.showedToast("绑定成功"));
        WXAPIFactory.nextAuthCode = "wxcode-new";
        Host.click(wx, R.id.bind_again);
        untilToast("绑定成功");
        assertTrue(server.operator().memberInfo(M2).getString("wxLoginInfo").contains("新朋友"));
    }

    /** Job 9: a name given while the phone holds no record of the member (its store emptied, no network) → the network's message. */
    @Test
    public void nicknameWithoutStoredMember() throws Exception {
        // Lets the login's requests finish before the backend stops, so none of their replies are
        // lost.
        Activity main = Host.loginAs(M2, PWD);
        Host.settle();
        Host.stopServer();
        Field helper = DBUtils.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(DBUtils.getInstance())).getWritableDatabase().delete("MemDetail", null, null);
        Host.click(main, R.id.user_photo_layout);
        Activity account = Host.until(AccountActivity.class, T);
        nickname(account, "小李");
        untilToast("网络连接失败，请检查网络");
        // With the network down the account screen stays on top.
        assertTrue(Host.top() == account);
    }

    // ---- helpers

    /** Logs in and opens the account screen from the drawer header. */
    private static Activity account(String mobile) {
        // Every caller gets a fresh login with PWD, then opens the account screen from the user
        // photo row.
        Activity main = Host.loginAs(mobile, PWD);
        Host.click(main, R.id.user_photo_layout);
        return Host.until(AccountActivity.class, T);
    }

    /**
     * Fills the three fields in order, then taps update; all four steps idle so the screen sees
     * each value.
     */
    private static void passwords(Activity upd, String old, String pwd, String confirm) {
        Host.type(upd, R.id.old_password, old);
        Host.type(upd, R.id.new_password, pwd);
        Host.type(upd, R.id.password_confirm, confirm);
        Host.click(upd, R.id.update);
    }

    /**
     * Relies on the tap showing the input dialog, which Host.dialog() then returns as the latest
     * one.
     */
    private static void nickname(Activity account, String name) {
        Host.click(account, R.id.nickName_layout);
        Dialog dialog = Host.dialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
        Host.click(dialog.findViewById(R.id.dialog_button_right));
    }

    private static void pickRow(int row) {
        ListView list = (ListView) Host.dialog().findViewById(R.id.dialog_list);
        // Builds the row's view from the adapter and passes the row as both position and id, as a
        // real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.idle();
    }

    /** Answers the crop screen with a cropped picture, waits for the backend to hold a new avatar; returns its address. */
    private String crop(ShadowActivity screen, File source) throws Exception {
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(source), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()));
        // String.valueOf turns a missing avatar into "null" so the before-and-after comparison
        // works on the first upload too.
        final String before = String.valueOf(server.operator().memberInfo(M2).getString("avatarImage"));
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        Host.until(new Host.Check() {
            public boolean ok() {
                return !before.equals(String.valueOf(server.operator().memberInfo(M2).getString("avatarImage")));
            }
        }, T);
        return server.operator().memberInfo(M2).getString("avatarImage");
    }

    /**
     * Polls because the button becomes clickable only after the backend answers the number check.
     */
    private static void untilClickable(final Activity a, final int id) {
        Host.until(new Host.Check() {
            public boolean ok() {
                return a.findViewById(id).isClickable();
            }
        }, T);
    }
}
