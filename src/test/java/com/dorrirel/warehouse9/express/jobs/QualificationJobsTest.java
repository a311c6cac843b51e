/*
 * Robolectric tests that walk a new courier through identity verification and the exam, and a
 * verified courier through the verification details. Helpers act like the user: fill() types the
 * four form fields, submit() taps next and reads the resulting toast, and photo() and
 * pickContact() answer the app's outside requests for a picture, a crop and a contact. Results are
 * checked on screen and in the backend's member record via server.operator().memberInfo. Login
 * goes through openVerification() or offlineSafeScreen(), which log in before opening a screen.
 * row(), drawer() and untilVisible() are package-visible static helpers.
 */
package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.text;
import static com.dorrirel.warehouse9.express.Host.untilText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.SiteSimQuestion;
import com.dorrirel.warehouse9.express.view.activity.AuthenActivity;
import com.dorrirel.warehouse9.express.view.activity.AuthenDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.ExaminationActivity;
import com.dorrirel.warehouse9.express.view.activity.SafeActivity;
import com.dorrirel.warehouse9.express.view.adapter.ExamAdapter;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Jobs 25-27: identity verification, its details, the exam. */
@RunWith(RobolectricTestRunner.class)
public class QualificationJobsTest extends JobTest {

    /** Job 25: every checked field answers with its message; the full form is accepted. */
    @Test
    public void submitsIdentityVerification() throws Exception {
        // Logs in the unverified courier, whose backend record is checked after each submit.
        AuthenActivity a = openVerification();
        // Each row pairs with the message at the same index. All empty gives "name required". A
        // name only gives "ID required". An ID of "123" gives "ID format".
        String[][] steps = {
                {"", "", "", ""}, {"张三", "", "", ""}, {"张三", "123", "", ""}};
        String[] messages = {a.getString(R.string.error_name_required), a.getString(R.string.error_cert_required),
                a.getString(R.string.error_cert_format)};
        for (int i = 0; i < steps.length; i++) {
            fill(a, steps[i]);
            submit(a, messages[i]);
        }
        // A well-formed ID with no contact yet, so the next submits stop at the photo checks.
        fill(a, "张三", "11010519491231002X", "", "");
        int[] slots = {R.id.front_face_layout, R.id.hand_id_layout, R.id.id_front_layout, R.id.id_back_layout};
        int[] images = {R.id.front_face_image, R.id.hand_id_image, R.id.id_front_image, R.id.id_back_image};
        String[] missing = {"请上传上半身真面照", "请上传手执身份证照", "请上传身份证正面照", "请上传身份证背面照"};
        // Each round first submits with slot i empty, expecting that slot's message, then uploads
        // it. i % 2 sends slots 0 and 2 through the gallery and slots 1 and 3 through the camera.
        for (int i = 0; i < 4; i++) {
            submit(a, missing[i]);
            photo(a, slots[i], images[i], i % 2); // gallery and camera in turn
        }
        submit(a, a.getString(R.string.error_contact_name_required));
        fill(a, "张三", "11010519491231002X", "李四", "");
        submit(a, a.getString(R.string.error_contact_mobile_required));
        // A 7-digit contact mobile is rejected for its format.
        fill(a, "张三", "11010519491231002X", "李四", "1390000");
        submit(a, a.getString(R.string.error_contact_mobile_format));
        // The name ends in a surrogate pair (an emoji), which the form rejects with its own
        // message.
        fill(a, "张三\uD83D\uDE00", "11010519491231002X", "李四", "13900000007");
        submit(a, a.getString(R.string.emoji_failed));
        // The contact mobile equals the courier's own login mobile. This is reported as an error
        // on the phone field, not as a toast.
        fill(a, "张三", "11010519491231002X", "李四", "13800000002");
        Host.click(a, R.id.next_text);
        assertEquals(a.getString(R.string.error_mobile_repeat), ((TextView) a.findViewById(R.id.contacts_phone)).getError());

        // the emergency contact picked from the host's address book
        fill(a, "张三", "11010519491231002X", "", "");
        // The contact name stays empty here, so the submit only passes if picking the contact also
        // fills the fields.
        pickContact(a);
        assertEquals("13900000007", text(a, R.id.contacts_phone));
        Dialog done = submitted(a);
        assertEquals(a.getString(R.string.authen_submit_success), text(done, R.id.dialog_title));
        // After the accepted submit the backend holds creditState 0 and the picked contact's name.
        assertEquals(0, server.operator().memberInfo("13800000002").getIntValue("creditState"));
        assertEquals("李四", server.operator().memberInfo("13800000002").getString("contactName"));
        Host.click(done.findViewById(R.id.dialog_button_left));
        // The left dialog button leads to the safety screen, which should now show the pending
        // state.
        untilText(Host.until(SafeActivity.class, 5000), R.id.safe_authen_state, "(认证中)");
    }

    /** Job 25: no member record is stored on this device → the full form is still sent. */
    @Test
    public void submitsVerificationWithoutStoredMember() throws Exception {
        AuthenActivity a = filledVerification();
        // Deletes every MemDetail row straight from the app's "library.db", so the submit must run
        // without a stored member.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("library.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.delete("MemDetail", null, null);
        db.close();
        assertEquals(a.getString(R.string.authen_submit_success), text(submitted(a), R.id.dialog_title));
    }

    /** Job 26: a verified courier sees the details of the verification. */
    @Test
    public void viewsVerificationDetails() {
        // An already verified courier, whose stored details are compared field by field below.
        Activity main = Host.loginAs("13800000001", "123456");
        drawer(main, 2);
        final Activity safe = Host.until(SafeActivity.class, 5000);
        untilText(safe, R.id.safe_authen_state, "(已认证)");
        assertEquals("王小明", text(safe, R.id.safe_authen_name));
        Host.click(safe, R.id.user_authentication);
        final Activity detail = Host.until(AuthenDetailActivity.class, 5000);
        untilText(detail, R.id.authen_detail_mobile, "13800000001");
        assertEquals("王小明", text(detail, R.id.authen_detail_name));
        assertEquals(detail.getString(R.string.authened), text(detail, R.id.auth_state));
        assertEquals("500112199001011234", text(detail, R.id.authen_detail_card));
        assertEquals("王大明", text(detail, R.id.authen_detail_contacts_name));
        assertEquals("13900000009", text(detail, R.id.authen_detail_contacts_mobile));
        Host.click(detail, R.id.authen_detail_confirm);
        // The confirm button closes the details screen.
        assertTrue(detail.isFinishing());
    }

    /** The verification form filled in whole, with its four photos. */
    private AuthenActivity filledVerification() throws Exception {
        AuthenActivity a = openVerification();
        fill(a, "张三", "11010519491231002X", "李四", "13900000007");
        int[] slots = {R.id.front_face_layout, R.id.hand_id_layout, R.id.id_front_layout, R.id.id_back_layout};
        int[] images = {R.id.front_face_image, R.id.hand_id_image, R.id.id_front_image, R.id.id_back_image};
        // Every photo goes through the gallery (choice 0), the shorter path.
        for (int i = 0; i < 4; i++) photo(a, slots[i], images[i], 0);
        return a;
    }

    /** Job 27: unanswered questions, a failed try with its score and wrong numbers, then a pass. */
    @Test
    public void takesTheExam() throws Exception {
        AuthenActivity a = filledVerification();
        // The right button of the success dialog opens the exam.
        Host.click(submitted(a).findViewById(R.id.dialog_button_right)); // 去考试
        ExaminationActivity exam = Host.until(ExaminationActivity.class, 5000);
        final ListView list = exam.findViewById(R.id.examination_listview);
        untilVisible(exam.findViewById(R.id.exam_paper));

        Host.click(exam, R.id.exam_paper);
        // Submitting with nothing answered counts all 15 questions as unanswered.
        assertEquals("您还有15道题没做\n请完成后再提交", text(Host.dialog(), R.id.dialog_title));
        Host.click(Host.dialog().findViewById(R.id.dialog_button_right));

        // three 7-point questions wrong: 79 points
        answer(list, new String[]{"1", "0", "1", "1", "0", "A", "C", "B", "B", "A", "C", "B", "AB", "ACD", "ABCD"});
        Host.click(exam, R.id.exam_paper);
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.dialog().isShowing() && "得分79分，做错3道题".equals(text(Host.dialog(), R.id.dialog_scores_text));
            }
        }, 5000);
        assertEquals("错误题号：[6, 8, 13]", text(Host.dialog(), R.id.dialog_error_text));
        // A failed try is stored on the backend as simState -1.
        assertEquals(-1, server.operator().memberInfo("13800000002").getIntValue("simState"));
        Host.click(Host.dialog().findViewById(R.id.dialog_button_right)); // try again
        // The retry has to reload all 15 questions before they are answered again.
        Host.until(new Host.Check() {
            public boolean ok() {
                return list.getAdapter().getCount() == 15;
            }
        }, 5000);

        answer(list, new String[]{"1", "0", "1", "1", "0", "B", "C", "A", "B", "A", "C", "B", "ABD", "ACD", "ABCD"});
        Host.click(exam, R.id.exam_paper);
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.dialog().isShowing() && "恭喜!您已通过考试!".equals(text(Host.dialog(), R.id.dialog_title));
            }
        }, 5000);
        // The pass is stored as simState 1.
        assertEquals(1, server.operator().memberInfo("13800000002").getIntValue("simState"));
    }

    /** Job 26: the safety screen reloads the verification (a message came) without a network → the message, not a blocked screen. */
    @Test
    public void safeScreenReloadOfflineUnblocks() {
        Activity safe = offlineSafeScreen();
        // The "MESSAGE" event on the default bus makes the safety screen reload the verification
        // while the server is stopped.
        EventBus.getDefault().post(new EventBusInfo("MESSAGE"));
        Host.untilToast("网络连接失败，请检查网络");
        // The failure should hide the loading overlay as well as show the toast.
        assertEquals(View.GONE, safe.findViewById(R.id.loading_layout).getVisibility());
    }

    /** Job 26: the verification details opened without a network → they show, and the screen is not left blocked. */
    @Test
    public void verificationDetailsOfflineUnblock() {
        Host.click(offlineSafeScreen(), R.id.user_authentication);
        Activity detail = Host.until(AuthenDetailActivity.class, 5000);
        // Lets pending work finish before the details are checked, so a failed request has already
        // had its effect on the screen.
        Host.settle();
        assertEquals("王小明", text(detail, R.id.authen_detail_name));
        assertEquals(View.GONE, detail.findViewById(R.id.loading_layout).getVisibility());
    }

    /** Job 27: a tapped option is checked in its own question only. */
    @Test
    public void examOptionChecksOnlyItsOwnQuestion() {
        Host.loginAs("13800000002", "123456");
        // Opens the exam directly after login, without going through the verification form.
        ExaminationActivity exam = Host.launch(ExaminationActivity.class, null);
        ListView list = exam.findViewById(R.id.examination_listview);
        untilVisible(exam.findViewById(R.id.exam_paper));
        answer(list, new String[]{"1"});
        // Only question 1 was answered, so option 1 must stay unchecked in every other row. A
        // check leaking into another row would fail with that row's number.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertFalse("question " + (i + 1), ((RadioButton) row(list, i).findViewById(R.id.checkbox1)).isChecked());
        }
    }

    /** Job 27: a row drawn again for another question shows that question's options and picks only. */
    @Test
    public void examRowDrawnAgainShowsTheNewQuestion() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Integer, String> answers = new HashMap<>();
        // The adapter is tested on a bare Activity with its own answers map, apart from any exam
        // screen.
        ExamAdapter adapter = new ExamAdapter(a, answers);
        adapter.setDatas(Arrays.asList(question(3, "A", "B", "C", "D"), question(1),
                question(2, "A", "B", "C", "D"), question(3, "A", "B", "C", "D", "E", "F")));
        ListView list = new ListView(a);
        // The same row view is passed back as convertView for every later getView call, the way a
        // list recycles rows.
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.checkboxa).performClick();
        row.findViewById(R.id.checkboxc).performClick();
        // Question index 1 is true or false and has no options, so the multiple-choice group must
        // be hidden in the reused row.
        adapter.getView(1, row, list); // true or false
        assertEquals(View.VISIBLE, row.findViewById(R.id.one_radiogroup).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.more_adios).getVisibility());
        adapter.getView(2, row, list); // single choice with C and D
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox3).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox4).getVisibility());
        // The row just held picks A and C. Six visible and unchecked boxes show that the reuse
        // carried no picks over.
        adapter.getView(3, row, list); // multiple choice, nothing picked yet
        int[] boxes = {R.id.checkboxa, R.id.checkboxb, R.id.checkboxc, R.id.checkboxd, R.id.checkboxe, R.id.checkboxf};
        for (int id : boxes) {
            CheckBox box = row.findViewById(id);
            assertEquals(View.VISIBLE, box.getVisibility());
            assertFalse(box.isChecked());
        }
        // Drawing question 0 again must bring back its own picks, A and C.
        adapter.getView(0, row, list); // the first question again, with its picks
        assertTrue(((CheckBox) row.findViewById(R.id.checkboxa)).isChecked());
        assertFalse(((CheckBox) row.findViewById(R.id.checkboxb)).isChecked());
        assertTrue(((CheckBox) row.findViewById(R.id.checkboxc)).isChecked());
    }

    // ---- the user's steps

    /** New courier: drawer row 2 (account and safety) → not verified → the verification form. */
    private static AuthenActivity openVerification() {
        // Registers the MediaScanner provider under the media authority before the photo steps
        // run.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        Activity main = Host.loginAs("13800000002", "123456");
        drawer(main, 2);
        Activity safe = Host.until(SafeActivity.class, 5000);
        // The new courier's safety screen has to show the unverified state before verification is
        // opened.
        untilText(safe, R.id.safe_authen_state, "(未认证)");
        Host.click(safe, R.id.user_authentication);
        return Host.until(AuthenActivity.class, 5000);
    }

    /** A verified courier's safety screen, loaded; then the network goes. */
    private static Activity offlineSafeScreen() {
        Activity main = Host.loginAs("13800000001", "123456");
        drawer(main, 2);
        Activity safe = Host.until(SafeActivity.class, 5000);
        untilText(safe, R.id.safe_authen_state, "(已认证)");
        // The screen finishes loading while the server is still up. Only then is the server
        // stopped, so later requests fail.
        Host.settle();
        Host.stopServer();
        return safe;
    }

    static void drawer(Activity main, int row) {
        ListView menu = main.findViewById(R.id.menu_list);
        // Clicks the row view returned by row(), using the row index as both position and id.
        menu.performItemClick(row(menu, row), row, row);
        // Runs the pending main-thread work so the opened screen can be waited for.
        Host.idle();
    }

    /** Name, ID number, contact name, contact mobile. */
    private static void fill(Activity a, String... values) {
        // values must hold at least four entries in this field order. An empty string is typed as
        // an empty field.
        int[] ids = {R.id.realname_edit, R.id.id_number_edit, R.id.contacts_name, R.id.contacts_phone};
        for (int i = 0; i < ids.length; i++) Host.type(a, ids[i], values[i]);
    }

    private static void submit(Activity a, String message) {
        // Clears earlier toasts so Host.toast() returns the one from this tap.
        ShadowToast.reset();
        Host.click(a, R.id.next_text);
        assertEquals(message, Host.toast());
    }

    private static Dialog submitted(Activity a) {
        Host.click(a, R.id.next_text);
        // Waits for a showing dialog that has a dialog_error_text view, not just any dialog.
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.dialog() != null && Host.dialog().isShowing()
                        && Host.dialog().findViewById(R.id.dialog_error_text) != null;
            }
        }, 5000);
        return Host.dialog();
    }

    /** A photo slot: the dialog's choice, the host's gallery or camera, the host's crop screen, the upload. */
    private static void photo(Activity a, int slot, int image, int choice) throws Exception {
        Host.click(a, slot);
        ListView choices = Host.dialog().findViewById(R.id.dialog_list);
        // Choice 0 is the gallery and 1 the camera, matching the checks below.
        choices.performItemClick(row(choices, choice), choice, choice);
        Host.idle();
        ShadowActivity device = shadowOf(a);
        // The request the app started for the picture. Its action shows which path was taken.
        Intent asked = device.getNextStartedActivityForResult().intent;
        Intent answer = null;
        if (choice == 0) {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            // The gallery answer carries a file URI for a JPEG prepared in the cache directory.
            answer = new Intent().setData(Uri.fromFile(jpeg(new File(a.getCacheDir(), "picked.jpg"))));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // The camera returns no data. The app expects the picture at the EXTRA_OUTPUT path it
            // asked for, so the file is prepared there.
            jpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        }
        device.receiveResult(asked, Activity.RESULT_OK, answer);
        // After the picture the app asks for a crop, and its output file is prepared the same way
        // before the result comes back.
        Intent crop = device.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        device.receiveResult(crop, Activity.RESULT_OK, new Intent());
        final ImageView shown = a.findViewById(image);
        untilVisible(shown);
        // Waits until the slot shows a bitmap drawable with a bitmap.
        Host.until(new Host.Check() {
            public boolean ok() { // the uploaded picture is drawn in its slot
                return shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null;
            }
        }, 5000);
        // Moves the main looper 350 ms ahead so the next tap falls outside the screen's double-tap
        // guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350)); // the screen's double-tap guard
    }

    /** The host's address book holds one contact, 李四 13900000007; the user picks it. */
    private static void pickContact(Activity a) {
        // Registers the Contacts provider under the contacts authority before the pick is
        // answered.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Host.click(a, R.id.contacts_layout);
        ShadowActivity device = shadowOf(a);
        Intent asked = device.getNextStartedActivityForResult().intent;
        device.receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Host.idle();
    }

    /** Taps the answers: "1"/"0" true or false, a letter, or several letters for multiple choice. */
    private static void answer(ListView list, String[] answers) {
        int[] radios = {R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4};
        int[] boxes = {R.id.checkboxa, R.id.checkboxb, R.id.checkboxc, R.id.checkboxd, R.id.checkboxe, R.id.checkboxf};
        for (int i = 0; i < answers.length; i++) {
            View row = row(list, i);
            String s = answers[i];
            if (s.equals("1") || s.equals("0")) {
                // "1" taps the first radio button and "0" the second.
                row.findViewById(s.equals("1") ? radios[0] : radios[1]).performClick();
            } else if (s.length() == 1) {
                // A single letter maps A to checkbox1 up to D to checkbox4. "C" taps checkbox3,
                // and a letter past D has no button.
                row.findViewById(radios[s.charAt(0) - 'A']).performClick();
            } else {
                // Several letters tap the matching boxes a to f. "ACD" taps checkboxa, checkboxc
                // and checkboxd.
                for (char c : s.toCharArray()) row.findViewById(boxes[c - 'A']).performClick();
            }
        }
        Host.idle();
    }

    /** A question of the type (1 true or false, 2 single, 3 multiple choice) with the given option texts. */
    private static SiteSimQuestion question(int type, String... options) {
        SiteSimQuestion q = new SiteSimQuestion();
        q.questionType = type;
        q.question = "题" + type;
        // Arrays.copyOf pads to six with null, so options not given stay null. question(1) has all
        // six null.
        String[] all = Arrays.copyOf(options, 6);
        q.optionA = all[0];
        q.optionB = all[1];
        q.optionC = all[2];
        q.optionD = all[3];
        q.optionE = all[4];
        q.optionF = all[5];
        return q;
    }

    // ---- looking at the screen

    /** A list row as shown (or as the adapter draws it when the list is not laid out). */
    static View row(final ListView list, final int i) {
        // Waits up to 5 s until the adapter holds more than i items.
        Host.until(new Host.Check() {
            public boolean ok() {
                return list.getAdapter() != null && list.getAdapter().getCount() > i;
            }
        }, 5000);
        int first = list.getFirstVisiblePosition();
        // Children are indexed from the first visible position. With first = 2 and i = 5, child 3
        // is read.
        View v = list.getChildAt(i - first);
        // A row off screen or not laid out is null here, so a freshly drawn adapter view is
        // returned in its place.
        return v != null ? v : list.getAdapter().getView(i, null, list);
    }

    /**
     * Polls for up to 5 s until the view is visible.
     */
    static void untilVisible(final View v) {
        Host.until(new Host.Check() {
            public boolean ok() {
                return v.getVisibility() == View.VISIBLE;
            }
        }, 5000);
    }
}
