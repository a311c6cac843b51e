/*
 * Drives screens that only an explicit intent, a broadcast or a direct presenter call reaches.
 * These are a scan result handed to QRScanActivity, the exam opened from training, feedback
 * validation, the credit-card authentication presenter, the sortable list presenter's paging after
 * a network failure, and the bring-to-front broadcast. Each test runs against the per-test backend
 * started by JobTest. app is the Robolectric application, used as the context of hand-made views
 * and for the activity manager and broadcasts. Asynchronous results are awaited with Host.until
 * and a timeout in milliseconds.
 */
package com.dorrirel.warehouse9.express.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.SiteSimQuestion;
import com.dorrirel.warehouse9.express.presenter.AuthenPresenter;
import com.dorrirel.warehouse9.express.presenter.ListFragmentPresenter;
import com.dorrirel.warehouse9.express.view.AuthenView;
import com.dorrirel.warehouse9.express.view.ListFragmentView;
import com.dorrirel.warehouse9.express.view.adapter.OrderAdapter;
import com.dorrirel.warehouse9.express.view.activity.ExaminationActivity;
import com.dorrirel.warehouse9.express.view.activity.FeedbackActivity;
import com.dorrirel.warehouse9.express.view.activity.LaunchActivity;
import com.dorrirel.warehouse9.express.view.activity.QRScanActivity;
import com.dorrirel.warehouse9.express.view.activity.ScanActivity;
import com.dorrirel.warehouse9.express.view.activity.TrainingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 49-51 and 55: screens that only an explicit intent or a broadcast opens. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensJobsTest extends JobTest {
    /**
     * Set in setUp because Robolectric builds a new application for each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the intent QRScanActivity receives, with text under the "scan_result" extra. job49
     * passes an empty text to get the failed-scan path.
     */
    private static Intent scanned(String text) {
        return new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class).putExtra("scan_result", text);
    }

    @Test
    public void job49_scanReportsAnOrderNumber() {
        // The scanned number is handed on to ScanActivity, which fills its order-number field with
        // it.
        Host.launch(QRScanActivity.class, scanned("M20240101"));
        Activity result = Host.until(ScanActivity.class, 5000);
        TextView number = (TextView) result.findViewById(R.id.scan_order_number);
        assertEquals("M20240101", number.getText().toString());
        // With the field emptied, submitting sets an error on the field and keeps the screen open.
        Host.type(result, R.id.scan_order_number, "");
        Host.click(result, R.id.scan_submit);
        assertNotNull(number.getError());
        assertFalse(result.isFinishing());
        // A number typed by hand is accepted, and the screen finishes.
        Host.type(result, R.id.scan_order_number, "M20240102");
        Host.click(result, R.id.scan_submit);
        assertTrue(result.isFinishing());

        // An empty scan result gives a failure toast and the scan screen finishes itself.
        // ScanActivity still opens, with an empty field.
        Activity failed = Host.launch(QRScanActivity.class, scanned(""));
        assertEquals("扫描失败", Host.toast());
        assertTrue(failed.isFinishing());
        result = Host.until(ScanActivity.class, 5000);
        assertEquals("", ((TextView) result.findViewById(R.id.scan_order_number)).getText().toString());
    }

    @Test
    public void job50_trainingOpensTheExam() {
        Host.loginAs("13800000002", "123456");
        Activity training = Host.launch(TrainingActivity.class, null);
        Host.click(training, R.id.online_exam);
        final Activity exam = Host.until(ExaminationActivity.class, 5000);
        final ListView questions = (ListView) exam.findViewById(R.id.examination_listview);
        // The questions come from the backend, so the test waits up to 15 s for the first one to
        // be the seeded question rather than checking as soon as the screen opens.
        Host.until(new Host.Check() {
            public boolean ok() {
                return questions.getAdapter().getCount() > 0 && "配送员取货时应核对商品数量和包装是否完好。"
                        .equals(((SiteSimQuestion) questions.getAdapter().getItem(0)).question);
            }
        }, 15000);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.exam_paper).getVisibility());
    }

    @Test
    public void job51_feedbackChecksContentThenContact() {
        Activity feedback = Host.launch(FeedbackActivity.class, null);
        // Empty content is refused first; the contact is only checked once there is content.
        Host.click(feedback, R.id.feedback_submit);
        assertEquals("请填写反馈内容", Host.toast());
        Host.type(feedback, R.id.feedback_content, "地图加载有点慢");
        // The counter shows the typed length out of 100: the 7 characters of the content give
        // "7/100".
        assertEquals("7/100", ((TextView) feedback.findViewById(R.id.feedback_count)).getText().toString());
        Host.click(feedback, R.id.feedback_submit);
        assertEquals("请填写您的联系方式", Host.toast());
        Host.type(feedback, R.id.feedback_mobile, "13800000001");
        // With both fields filled no further toast is shown, so the toast count taken just before
        // must be unchanged after submitting.
        int toasts = ShadowToast.shownToastCount();
        Host.click(feedback, R.id.feedback_submit);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Job 52 (nothing opens it): an accepted credit-card form keeps none of the card's secrets on the phone. */
    @Test
    public void job52_creditCardFormKeepsNoSecrets() {
        // The result is read back under the account plus "creditCard", so the account is stored
        // first under "UserAccount". The key checked below is "13800000003creditCard".
        SharedUtils.put("UserAccount", "13800000003");
        // The view's callbacks do nothing; only getContext returns something, the application.
        new AuthenPresenter(new AuthenView() {
            public void setRealNameError(String error) {}
            public void setIdNumberError(String error) {}
            public void setCardNumberError(String error) {}
            public void setPutThreeNumberError(String error) {}
            public void setPutPhonenumError(String error) {}
            public void setCarIndateError(String error) {}
            public void goNextView() {}
            public void showProgress() {}
            public void hideProgress() {}
            public void exitActivity() {}
            public Context getContext() {
                return app;
            }
        }).attemptAuthentication("李四", "110101900101123", "6222020200112233445", "321", "13900000007", "12 / 2030");
        String kept = SharedUtils.getString("13800000003creditCard", "");
        // The kept record must name the holder. The loop then checks that none of the ID number,
        // the card number, the text cvn2 and the phone number appear in it, with the record itself
        // as the failure message.
        assertTrue(kept, kept.contains("李四"));
        for (String secret : new String[]{"110101900101123", "6222020200112233445", "cvn2", "13900000007"}) {
            assertFalse(kept, kept.contains(secret));
        }
    }

    /** Job 54: after a failed load-more the sortable list asks the same page again. */
    @Test
    public void job54_sortableListLoadsTheFailedPageAgain() {
        // Seven more orders with distinct customers, phones and positions. Together with the
        // seeded ones, the first page holds 10 and the full list 12.
        for (int i = 0; i < 7; i++) {
            server.operator().placeOrder(2, "顾客" + i, "1371234560" + i, "渝北区龙山路" + i + "号", 29.630 + i * 0.001, 106.536, 5 + i);
        }
        final Activity main = Host.loginAs("13800000001", "123456");
        final List<String> finished = new ArrayList<>();
        // The view only records the refresh and load-more outcomes in finished, and ignores every
        // other callback.
        final ListFragmentPresenter presenter = new ListFragmentPresenter(new ListFragmentView() {
            public void setNoOrder() {}
            public void setOrderView() {}
            public void setAdapter(OrderAdapter orderAdapter) {}
            public void setPullLoadEnable(boolean isCanLoad) {}
            public void refreshFinish(boolean isLoad) { finished.add("refresh " + isLoad); }
            public void loadmoreFinish(boolean hasMore) { finished.add("more " + hasMore); }
            public void showProgress() {}
            public void hideProgress() {}
            public void exitActivity() {}
            public Context getContext() { return main; }
        });
        // init then initOrderData loads the first page, and untilOrders waits for its 10 orders.
        presenter.init();
        presenter.initOrderData();
        untilOrders(presenter, 10);
        String backend = System.getProperty("express.server");
        // The previous value is kept in backend and put back after the failure is seen.
        System.setProperty("express.server", "http://127.0.0.1:1"); // the network fails
        presenter.getGoodsPageMsg(false);
        // The failed load-more is seen when loadmoreFinish reports false.
        Host.until(new Host.Check() {
            public boolean ok() {
                return finished.contains("more false");
            }
        }, 5000);
        System.setProperty("express.server", backend);
        // The same call with the backend restored must bring the adapter to 12. That only happens
        // if the page that failed is asked for again.
        presenter.getGoodsPageMsg(false);
        untilOrders(presenter, 12);
    }

    /**
     * Waits up to 5 s for the adapter to hold exactly n orders. A count that passes n never
     * satisfies the check.
     */
    private static void untilOrders(final ListFragmentPresenter presenter, final int n) {
        Host.until(new Host.Check() {
            public boolean ok() {
                return presenter.orderAdapter.getCount() == n;
            }
        }, 5000);
    }

    @Test
    public void job55_bringToFrontStartsTheTopScreenOrTheLauncher() {
        Host.launch(TrainingActivity.class, null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, TrainingActivity.class);
        tasks.add(task);
        // The shadowed activity manager now reports a single task with TrainingActivity on top.
        shadowOf(am).setTasks(tasks);
        // Nothing has been started before the broadcast, so the next started intent read
        // afterwards belongs to it.
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent("ActionBringToFront"));
        Host.idle();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), front.getComponent().getClassName());
        // The start comes from a broadcast receiver rather than an activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With no running tasks, the same broadcast starts LaunchActivity instead.
        shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        app.sendBroadcast(new Intent("ActionBringToFront"));
        Host.idle();
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
