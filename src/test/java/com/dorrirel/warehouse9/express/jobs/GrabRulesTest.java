/*
 * Checks that a grab is refused from each of three entry points: a customer marker on the map, a
 * list row's button, and the order screen's button. Every test loops `from` over MAP, LIST and
 * DETAIL. home logs in and waits for the pool to reach the map. grab starts and confirms a grab
 * from the chosen entry point, and hands back the order screen only for DETAIL. Refusals that end
 * in a toast go through refusedLocally; the others confirm a dialog and then inspect the order
 * screen or the main screen. Standing and order ownership are changed on the backend through
 * Host.server's operator between steps.
 */
package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.COURIER;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.NEWBIE;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.PWD;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.confirm;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.customerMarker;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.map;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.rowButton;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.rowTap;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.tab;
import static com.dorrirel.warehouse9.express.Host.text;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.untilDrawerOpen;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.untilMarkers;
import static com.dorrirel.warehouse9.express.Host.untilRows;
import static com.dorrirel.warehouse9.express.Host.untilToast;
import static com.dorrirel.warehouse9.express.Host.settle;
import static com.dorrirel.warehouse9.express.jobs.OrderJobsTest.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.DepositActivity;
import com.dorrirel.warehouse9.express.view.activity.ExaminationActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.PayDepositActivity;
import com.dorrirel.warehouse9.express.view.activity.SafeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16's refusals, each from the map, the list and the order screen (the three route them apart). */
@RunWith(RobolectricTestRunner.class)
public class GrabRulesTest extends JobTest {
    /**
     * The entry points are consecutive ints, so `from <= DETAIL` visits each one once, and
     * refusesOrderTakenByAnother uses them as indexes into its orders array.
     */
    static final int MAP = 0, LIST = 1, DETAIL = 2;

    @Test
    public void refusesUnverifiedCourier() {
        // NEWBIE is refused for verification here. Every pass ends back on MainActivity, so the
        // next entry point starts from the same screen.
        Activity main = home(NEWBIE);
        for (int from = MAP; from <= DETAIL; from++) {
            refusedLocally(main, from, "您尚未通过认证，请确认认证状态", SafeActivity.class);
        }
    }

    @Test
    public void refusesCourierWithoutExam() {
        // Setting the first standing value to 1 takes NEWBIE past the verification refusal, so the
        // loop below now expects the exam toast and ExaminationActivity.
        Host.server.operator().setStanding(NEWBIE, 1, null, null);
        Activity main = home(NEWBIE);
        for (int from = MAP; from <= DETAIL; from++) {
            refusedLocally(main, from, "您尚未通过考试，请先通过考试", ExaminationActivity.class);
        }
    }

    @Test
    public void refusesOffDutyAndShortBond() {
        Activity main = home(COURIER);
        settle(); // the duty state has come (the toggle asks for the other one)
        // One click takes the courier off duty. The second click after the loop puts them back
        // before the bond case.
        Host.click(main, R.id.user_isWorking);
        settle();
        for (int from = MAP; from <= DETAIL; from++) {
            Activity detail = grab(main, from, "M20240102");
            confirm("您当前不在工作状态，请先上班");
            Host.until(MainActivity.class, 5000);
            untilDrawerOpen(main);
            // MAP and LIST return no order screen, and for DETAIL the refusal must have finished
            // it.
            assertTrue(detail == null || detail.isFinishing());
        }
        Host.click(main, R.id.user_isWorking);
        settle();
        // Only the bond is changed, to 0.00, on the backend. Duty was restored just above, so the
        // refusal reached now is the bond one.
        Host.server.operator().setStanding(COURIER, null, null, "0.00");
        for (int from = MAP; from <= DETAIL; from++) {
            Activity detail = grab(main, from, "M20240102");
            confirm("您的保证金不足100.00元，请先交纳保证金");
            // the order screen goes by the bond the app knew: some bond (200.0), so a top-up
            Class<? extends Activity> pay = from == DETAIL ? DepositActivity.class : PayDepositActivity.class;
            // The pay screen is closed so that the wait for MainActivity brings the main screen
            // back for the next entry point.
            Host.until(pay, 5000).finish();
            if (detail != null) detail.finish();
            Host.until(MainActivity.class, 5000);
        }
    }

    @Test
    public void refusesSecondOrderUntilTheFirstIsDone() {
        Activity main = home(COURIER);
        // A first order is grabbed from the map and left unfinished, and its order screen is
        // closed so the later grabs start from the main screen.
        grab(main, MAP, "M20240104");
        Host.until(OrderDetailActivity.class, 5000).finish();
        Host.until(MainActivity.class, 5000);
        settle();
        for (int from = MAP; from <= DETAIL; from++) {
            Activity detail = grab(main, from, "M20240102");
            confirm("您还有未签收的订单，请先完成配送");
            // MAP and LIST open an order screen after the refusal, while for DETAIL the screen
            // already open is used. Either way it must show the first order, M20240104, with its
            // picked-up bottom bar visible.
            if (detail == null) detail = Host.until(OrderDetailActivity.class, 5000);
            assertEquals("订单号：M20240104", text(detail, R.id.map_order_number));
            assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.map_pick_success_bottom).getVisibility());
            detail.finish();
            Host.until(MainActivity.class, 5000);
        }
    }

    @Test
    public void refusesOrderTakenByAnother() {
        Activity main = home(COURIER);
        // One order per entry point, indexed by from: MAP meets M20240105, LIST M20240104 and
        // DETAIL M20240103. Each grab therefore hits an order just taken away.
        String[] orders = {"M20240105", "M20240104", "M20240103"};
        for (int from = MAP; from <= DETAIL; from++) {
            showPage(main, from == MAP ? "map" : "list");
            // The order is taken on the backend after the page is shown, so the app still offers
            // it and only the grab reply can refuse it.
            Host.server.operator().takeOrder(orders[from]);
            Activity detail = grab(main, from, orders[from]);
            if (detail == null) detail = Host.until(OrderDetailActivity.class, 5000);
            // The order screen shows the failure reason, and the same text comes as a dialog;
            // confirming the dialog finishes that screen.
            assertEquals("不好意思，手慢了", text(detail, R.id.map_pick_fail_reason));
            confirm("不好意思，手慢了");
            assertTrue(detail.isFinishing());
            Host.until(MainActivity.class, 5000);
        }
        settle();
        // With the three taken orders gone from the pool, the list tab must settle at two rows.
        untilRows(tab(main, 0), 2);
    }

    /** Logs in and waits for the pool on the map and in the list. */
    static Activity home(String mobile) {
        Activity main = Host.loginAs(mobile, PWD);
        // Waiting for the markers makes sure the pool has arrived before any grab; without it,
        // customerMarker could find no marker for the order.
        untilMarkers(map(main, R.id.map_pick_map), 4, 5);
        return main;
    }

    /** Starts a grab from a customer marker, a list row's button or the order screen's button and confirms it; the order screen for DETAIL. */
    static Activity grab(Activity main, int from, String orderId) {
        // Toasts are cleared so that untilToast in refusedLocally only sees toasts raised by this
        // grab.
        ShadowToast.reset();
        // DETAIL also uses the list page, because it reaches the order screen by tapping a row.
        showPage(main, from == MAP ? "map" : "list");
        Activity detail = null;
        if (from == MAP) {
            map(main, R.id.map_pick_map).performMarkerClick(customerMarker(map(main, R.id.map_pick_map), orderId));
        } else if (from == LIST) {
            rowButton(tab(main, 0), orderId);
        } else {
            rowTap(tab(main, 0), orderId);
            detail = Host.until(OrderDetailActivity.class, 5000);
            Host.click(detail, R.id.map_pick_detail_button);
        }
        // Every route asks the same confirmation first, matched by its opening text. settle then
        // lets the grab's reply arrive before the caller checks the outcome.
        confirm("抢单后须在剩余");
        settle();
        return detail;
    }

    /**
     * Grabs M20240102, waits for the refusal toast and for the screen it leads to, and closes that
     * screen and any order screen. It then waits for MainActivity, so the next entry point starts
     * from the main screen.
     */
    private static void refusedLocally(Activity main, int from, String toast, Class<? extends Activity> screen) {
        Activity detail = grab(main, from, "M20240102");
        untilToast(toast);
        Host.until(screen, 5000).finish();
        if (detail != null) detail.finish();
        Host.until(MainActivity.class, 5000);
    }
}
