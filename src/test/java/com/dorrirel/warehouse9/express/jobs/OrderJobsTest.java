/*
 * Exercises the courier's order flow against the test server. It covers going on and off duty, the
 * pool of orders as map markers and in four list tabs, grabbing from the map, the list or the
 * order screen, pickup, delivery with a code, and relocation. Every test logs in as COURIER, waits
 * on the UI through Host.until checks, and confirms outcomes in the server's order and member
 * records. The static helpers find UI parts that have no id of their own: markers by title pattern
 * and latitude, tab lists by their empty text, and rows by order id. They also play gestures such
 * as pulls and dialog confirms. Network failures are simulated by pointing express.server at a
 * dead port or by stopping the server.
 */
package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.settle;
import static com.dorrirel.warehouse9.express.Host.text;
import static com.dorrirel.warehouse9.express.Host.untilRows;
import static com.dorrirel.warehouse9.express.Host.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dorrirel.library.view.widget.TabPagerView;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.view.activity.BNGuideActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 13-24: duty, the order pool on the map and in the list, grabbing, pickup, delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends JobTest {
    /**
     * COURIER logs in for each test in this file, and PWD is the shared password.
     */
    static final String COURIER = "13800000001", NEWBIE = "13800000002", PWD = "123456";

    @Test
    public void goesOnAndOffDuty() {
        Activity main = Host.loginAs(COURIER, PWD);
        settle(); // the duty state has come (the toggle asks for the other one)
        // Worked: the first tap sets workState to 0 on the server and the second sets it back to
        // 1, so the account starts on duty.
        Host.click(main, R.id.user_isWorking);
        settle();
        assertEquals(0, Host.server.operator().memberInfo(COURIER).getIntValue("workState"));
        Host.click(main, R.id.user_isWorking);
        settle();
        assertEquals(1, Host.server.operator().memberInfo(COURIER).getIntValue("workState"));
    }

    /** Job 13: the duty request fails → the toggle can be tapped again. */
    @Test
    public void dutyToggleUsableAfterAFailure() {
        Activity main = Host.loginAs(COURIER, PWD);
        settle();
        // The server is stopped after the duty state has loaded, so only the toggle's own request
        // fails.
        Host.stopServer();
        Host.click(main, R.id.user_isWorking);
        settle();
        assertTrue(main.findViewById(R.id.user_isWorking).isClickable());
    }

    @Test
    public void showsPoolOnMapAndShopDialog() {
        Activity main = Host.loginAs(COURIER, PWD);
        BaiduMap map = map(main, R.id.map_pick_map);
        // Four shop markers and five customer markers: the five pool orders come from four shops.
        untilMarkers(map, 4, 5);
        // the fruit shop has two orders in the pool
        map.performMarkerClick(shopMarker(map, "M20240105"));
        Dialog dialog = Host.dialog();
        String texts = Host.texts(dialog.getWindow().getDecorView());
        // Passing texts as the message prints the dialog's whole text if the check fails.
        assertTrue(texts, texts.contains("鲜果时光水果店") && texts.contains("订单数量：2") && texts.contains("商家距离：0.3 km"));
        ListView rows = (ListView) dialog.findViewById(R.id.map_dialog_content_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Position 1 is the shop's second order, M20240101.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        OrderDetailActivity detail = Host.until(OrderDetailActivity.class, 5000);
        assertEquals("订单号：M20240101", text(detail, R.id.map_order_number));
        // Opened from the pool, the order screen offers the grab button.
        assertEquals("抢 单", text(detail, R.id.map_pick_detail_button));
        detail.finish();
        Host.until(MainActivity.class, 5000);
        // the order count switches to the list
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        map.performMarkerClick(shopMarker(map, "M20240104"));
        Host.click(Host.dialog().findViewById(R.id.map_shop_order_number));
        // Tapping the order count hides the map fragment and shows the list fragment.
        assertFalse(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("list").isHidden());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("map").isHidden());
    }

    /** Job 14: the map is released when the home screen ends. */
    @Test
    public void endedHomeScreenReleasesItsMap() {
        Activity main = Host.loginAs(COURIER, PWD);
        BaiduMap map = map(main, R.id.map_pick_map);
        untilMarkers(map, 4, 5);
        main.finish();
        Host.destroyFinished();
        // Once the home screen is destroyed, its map holds no overlays.
        assertTrue(map.getOverlays().isEmpty());
    }

    /** Seven more orders in the pool, so that it holds two pages. */
    private static void sevenMoreOrders() {
        for (int i = 0; i < 7; i++) {
            // Latitudes step by 0.001 from 29.630, so each new order has its own customer
            // position. With the five seeded orders the pool holds 12: a page of 10 and a second
            // page of 2.
            Host.server.operator().placeOrder(2, "顾客" + i, "1371234560" + i, "渝北区龙山路" + i + "号", 29.630 + i * 0.001, 106.536, 5 + i);
        }
    }

    @Test
    public void browsesListTabsWithRefreshAndLoadMore() {
        sevenMoreOrders();
        Activity main = Host.loginAs(COURIER, PWD);
        showPage(main, "list");
        ListView pool = tab(main, 0);
        untilRows(pool, 10);
        // getView builds the row for the order's position, and the row's texts are checked as one
        // string.
        View row = pool.getAdapter().getView(position(pool, "M20240103"), null, pool);
        String texts = Host.texts(row);
        assertTrue(texts, texts.contains("渝北区新南路166号") && texts.contains("2栋1101") && texts.contains("9.00")
                && texts.contains("含小费2.00元") && texts.contains("抢单") && texts.contains("分钟内送到"));
        // scrolled to the end, a pull up loads the second page; a pull down starts again at the first
        pool.setSelection(9);
        // Row 9 is the last of the first page. Pulling up with dy -300 loads page two, giving 10 +
        // 2 = 12 rows.
        pull(main, pool, -300);
        untilRows(pool, 12);
        pool.setSelection(0);
        // A pull down with the list at the top reloads page one only, back to 10 rows.
        pull(main, pool, 300);
        untilRows(pool, 10);
        pool.setSelection(9);
        pull(main, pool, -300);
        untilRows(pool, 12);
        clickTab(main, 3); // a tab chosen after a load-more starts from its first page
        ListView done = tab(main, 3);
        untilRows(done, 2);
        // Done orders hide the row button as INVISIBLE, which keeps its space.
        assertEquals(View.INVISIBLE, done.getAdapter().getView(0, null, done).findViewById(R.id.item_order_button).getVisibility());
        clickTab(main, 1);
        // The to-pick-up tab has no orders, so its empty text must show.
        Host.until(visible(tab(main, 1), "暂无待取货订单"), 5000);
    }

    /** Job 15: a failed load ends the spinner and the pull; the next load-more asks the failed page again. */
    @Test
    public void failedPoolLoadEndsAndLoadMoreAsksAgain() {
        sevenMoreOrders();
        Activity main = Host.loginAs(COURIER, PWD);
        showPage(main, "list");
        ListView pool = tab(main, 0);
        untilRows(pool, 10);
        String backend = System.getProperty("express.server");
        // Moving to tab 3 and then back to tab 0 makes tab 0 reload, so that reload is the request
        // that fails.
        clickTab(main, 3);
        settle();
        System.setProperty("express.server", "http://127.0.0.1:1"); // the network fails
        clickTab(main, 0);
        untilText((View) pool.getParent(), "刷新失败");
        // After the failure the loading overlay must be gone, not left showing.
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
        System.setProperty("express.server", backend);
        pool.setSelection(0);
        // With the network back, a pull down restores the first page.
        pull(main, pool, 300);
        untilRows(pool, 10);
        System.setProperty("express.server", "http://127.0.0.1:1");
        pool.setSelection(9);
        pull(main, pool, -300);
        // The failed load-more leaves 10 rows. The next pull up asks for page two again and
        // reaches 12.
        untilText((View) pool.getParent(), "加载失败");
        System.setProperty("express.server", backend);
        pool.setSelection(9);
        pull(main, pool, -300);
        untilRows(pool, 12);
    }

    /** Taps the fruit shop's marker, then grab on its first order; returns the map. */
    private static BaiduMap tapGrabOnMap(Activity main) {
        BaiduMap map = map(main, R.id.map_pick_map);
        untilMarkers(map, 4, 5);
        map.performMarkerClick(shopMarker(map, "M20240105"));
        ListView rows = (ListView) Host.dialog().findViewById(R.id.map_dialog_content_list);
        // Clicks the order button on a row that the adapter builds for position 0, which leaves
        // the grab confirmation dialog for the caller to answer.
        Host.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_map_order_button));
        return map;
    }

    @Test
    public void grabsOnMapResumesFromBannerAndCancels() {
        Activity main = Host.loginAs(COURIER, PWD);
        BaiduMap map = tapGrabOnMap(main);
        // The dialog must show the grab rule notice before its right button is pressed.
        confirm("抢单后须在剩余");
        OrderDetailActivity detail = Host.until(OrderDetailActivity.class, 5000);
        assertEquals("恭喜您，抢单成功！", ShadowToast.getTextOfLatestToast());
        // The server records the logged-in courier's id on order M20240105.
        assertEquals("8a3f5c2e9d7b4016a1c3e5f7092b4d6e", Host.server.operator().order("M20240105").getString("courier"));
        detail.finish();
        Host.until(MainActivity.class, 5000);
        // After the grab, the home map shows the banner for orders awaiting delivery, and tapping
        // it reopens the grabbed order.
        Host.until(shown(main, R.id.map_wait_delivery), 5000);
        Host.click(main, R.id.map_wait_delivery);
        detail = Host.until(OrderDetailActivity.class, 5000);
        assertEquals("订单号：M20240105", text(detail, R.id.map_order_number));
        Host.click(detail, R.id.map_pick_success_cancel);
        confirm("确认要取消已抢订单？");
        untilToast("取消订单成功");
        assertTrue(detail.isFinishing());
        // Cancelling puts the order back in state 0, and the banner then hides.
        assertEquals(0, Host.server.operator().order("M20240105").getIntValue("state"));
        Host.until(MainActivity.class, 5000);
        Host.until(hidden(main, R.id.map_wait_delivery), 5000);
    }

    @Test
    public void grabsInListPicksUpAndDeliversWithCode() {
        Activity main = Host.loginAs(COURIER, PWD);
        showPage(main, "list");
        ListView pool = tab(main, 0);
        untilRows(pool, 5);
        rowButton(pool, "M20240104");
        // Grabbing from the list opens the same confirmation. Confirming opens the order screen,
        // which is closed at once.
        confirm("抢单后须在剩余");
        Host.until(OrderDetailActivity.class, 5000).finish();
        Host.until(MainActivity.class, 5000);
        clickTab(main, 1);
        ListView toPick = tab(main, 1);
        untilRows(toPick, 1);
        rowButton(toPick, "M20240104");
        untilToast("恭喜，取货成功");
        // Once picked up, the order leaves the to-pick-up tab and the server moves it to state 3.
        untilRows(toPick, 0);
        assertEquals(3, Host.server.operator().order("M20240104").getIntValue("state"));
        clickTab(main, 2);
        ListView delivering = tab(main, 2);
        untilRows(delivering, 1);
        rowButton(delivering, "M20240104");
        typeCode("12345");
        // A wrong code gives the error toast and keeps the order in the delivering tab, so the
        // button is tapped again with the server's deliveryCode.
        untilToast("收货码错误，请向客户确认");
        rowButton(delivering, "M20240104");
        typeCode(Host.server.operator().order("M20240104").getString("deliveryCode"));
        untilToast("恭喜，配送成功");
        untilRows(delivering, 0);
        clickTab(main, 3);
        // Worked: the done tab held two orders, and this delivery makes three.
        untilRows(tab(main, 3), 3);
    }

    @Test
    public void grabsInDetailShowsRouteCallsNavigatesAndDelivers() {
        Activity main = Host.loginAs(COURIER, PWD);
        showPage(main, "list");
        ListView pool = tab(main, 0);
        untilRows(pool, 5);
        rowTap(pool, "M20240103");
        final OrderDetailActivity detail = Host.until(OrderDetailActivity.class, 5000);
        final BaiduMap map = map(detail, R.id.order_detail_map);
        Host.until(new Host.Check() {
            public boolean ok() {
                // Waits until the order screen's list has its two rows and the map shows the
                // courier's distance bubble, since both fill in only after loading.
                return ((ListView) detail.findViewById(R.id.map_detail_list)).getCount() == 2 && bubble(map, "我") != null;
            }
        }, 5000);
        String texts = Host.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("邻家便利店") && texts.contains("023-67000003") && texts.contains("周女士")
                && texts.contains("矿泉水 550ml×12") && texts.contains("含小费2.00元"));
        assertEquals("2栋1101渝北区锦绣山庄", text(detail, R.id.map_customer_address)); // each part of the address once
        // The shop bubble's view carries the same address part.
        assertTrue(Host.texts(bubble(map, "店铺").getIcon().getView()).contains("2栋1101"));
        Host.click(detail, R.id.map_pick_detail_button);
        confirm("抢单后须在剩余");
        untilToast("恭喜您，抢单成功！");
        Host.until(new Host.Check() {
            public boolean ok() {
                // A six-digit pickup code appears after the grab.
                return text(detail, R.id.map_take_code).matches("\\d{6}");
            }
        }, 5000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.map_pick_success_bottom).getVisibility());
        // call the shop, then the customer
        Host.click(detail, R.id.map_auto_dial_shop);
        assertCall(detail, "tel:023-67000003");
        Host.click(detail, R.id.map_auto_dial_customer);
        assertCall(detail, "tel:13712345103");
        // navigate to the shop, then on to the customer (the navigation keeps its data on the phone's storage)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        map.performMarkerClick(bubble(map, "我"));
        BNGuideActivity guide = Host.until(BNGuideActivity.class, 5000);
        // Each guide screen shows the latitude of its destination: 29.634476 from the courier's
        // bubble and 29.638903 from the shop's.
        assertTrue(Host.texts(guide.getWindow().getDecorView()).contains("纬度 29.634476"));
        guide.finish();
        Host.until(OrderDetailActivity.class, 5000);
        map.performMarkerClick(bubble(map, "店铺"));
        guide = Host.until(BNGuideActivity.class, 5000);
        assertTrue(Host.texts(guide.getWindow().getDecorView()).contains("纬度 29.638903"));
        guide.finish();
        Host.until(OrderDetailActivity.class, 5000);
        // pickup, then delivery with the customer's code
        Host.click(detail, R.id.map_pick_success_pick);
        untilToast("恭喜，取货成功");
        assertEquals("确认送达", text(detail, R.id.map_pick_success_text));
        Host.click(detail, R.id.map_pick_success_pick);
        typeCode(Host.server.operator().order("M20240103").getString("deliveryCode"));
        untilToast("恭喜，配送成功");
        assertEquals("已完成", text(detail, R.id.map_pick_detail_button));
        // After delivery the order is in state 1, whereas pickup left it in state 3 in the list
        // test.
        assertEquals(1, Host.server.operator().order("M20240103").getIntValue("state"));
    }

    @Test
    public void relocatesAndRefreshesMarkers() {
        Activity main = Host.loginAs(COURIER, PWD);
        final BaiduMap map = map(main, R.id.map_pick_map);
        untilMarkers(map, 4, 5);
        // the courier drives out to the hot springs town, where one shop has an order
        moveTo(29.8101, 106.7990);
        Host.click(main, R.id.map_pick_locate);
        // Locating centres the map exactly on the new fix.
        assertEquals(29.8101, map.getMapStatus().target.latitude, 1e-9);
        // Only one shop and its one customer lie near the new position.
        untilMarkers(map, 1, 1);
        // the order screen re-locates too
        map.performMarkerClick(shopMarker(map, "M20240106"));
        ListView rows = (ListView) Host.dialog().findViewById(R.id.map_dialog_content_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        OrderDetailActivity detail = Host.until(OrderDetailActivity.class, 5000);
        moveTo(29.8110, 106.8000);
        Host.click(detail, R.id.map_pick_locate);
        // Keeps the last marker with the locate icon. If there is none, me stays null and the
        // assertion below throws.
        Marker me = null;
        for (Overlay o : map(detail, R.id.order_detail_map).getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon() != null
                    && ((Marker) o).getIcon().getResourceId() == R.drawable.map_me_locate) me = (Marker) o;
        }
        assertEquals(29.8110, me.getPosition().latitude, 1e-9);
    }

    /** A newer fix of the phone's position. */
    static void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped one second ahead of the wall clock, so it is later than any fix
        // stamped at the current time.
        fix.setTime(System.currentTimeMillis() + 1000);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Job 16: the home screen ends while a grab from the map is on its way. */
    @Test
    public void endedHomeScreenIgnoresLateGrabReply() {
        Activity main = Host.loginAs(COURIER, PWD);
        tapGrabOnMap(main);
        // The grab confirmation's right button is clicked through performClick before the home
        // screen is finished.
        Host.dialog().findViewById(R.id.dialog_button_right).performClick(); // the grab goes out
        main.finish();
        Host.destroyFinished();
        settle(); // its reply is handled: it may not throw
        assertTrue(main.isDestroyed());
        // The grab still reaches the server even though its reply arrives after the screen is
        // gone.
        assertEquals("8a3f5c2e9d7b4016a1c3e5f7092b4d6e", Host.server.operator().order("M20240105").getString("courier"));
    }

    // ---- helpers, also used by GrabRulesTest

    static BaiduMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    /** Markers by title: shops "<group>", customers "<-group-2>,<index>". */
    static List<Marker> markers(BaiduMap map, String titleRegex) {
        List<Marker> r = new ArrayList<Marker>();
        for (Overlay o : map.getOverlays()) {
            // String.matches needs the whole title to match. So \d+ takes only shop titles, and
            // the leading minus keeps customer titles apart.
            if (o instanceof Marker && ((Marker) o).getTitle() != null && ((Marker) o).getTitle().matches(titleRegex)) {
                r.add((Marker) o);
            }
        }
        return r;
    }

    static void untilMarkers(final BaiduMap map, final int shops, final int customers) {
        Host.until(new Host.Check() {
            public boolean ok() {
                // Both counts must match together within 10000 ms.
                return markers(map, "\\d+").size() == shops && markers(map, "-\\d+,\\d+").size() == customers;
            }
        }, 10000);
    }

    /** The marker drawn at the order's shop, or at its customer. */
    static Marker shopMarker(BaiduMap map, String orderId) {
        // Two orders of the same shop share its latitude, so either order id finds the same
        // marker. It returns null when no shop marker lies at that latitude.
        return markerAt(markers(map, "\\d+"), Host.server.operator().order(orderId).getDoubleValue("mchLatitude"));
    }

    static Marker customerMarker(BaiduMap map, String orderId) {
        // Same lookup, using the order's customer latitude among the customer markers.
        return markerAt(markers(map, "-\\d+,\\d+"), Host.server.operator().order(orderId).getDoubleValue("custLatitude"));
    }

    private static Marker markerAt(List<Marker> markers, double lat) {
        for (Marker m : markers) {
            // A tolerance of 1e-9 only absorbs rounding of the stored coordinates.
            if (Math.abs(m.getPosition().latitude - lat) < 1e-9) return m;
        }
        return null;
    }

    /** The newest distance bubble on the order screen's map whose text starts with from. */
    static Marker bubble(BaiduMap map, String from) {
        Marker r = null;
        for (Overlay o : map.getOverlays()) {
            // Each later match replaces r, so the last match in overlay order wins. The newline
            // after from requires from to be the whole first line of the bubble's text.
            if (o instanceof Marker && ((Marker) o).getIcon() != null && ((Marker) o).getIcon().getView() != null
                    && Host.texts(((Marker) o).getIcon().getView()).startsWith(from + "\n")) {
                r = (Marker) o;
            }
        }
        return r;
    }

    /** Taps the right button of the dialog shown last, after checking its text. */
    static void confirm(String notice) {
        Dialog dialog = Host.dialog();
        assertTrue(dialog.isShowing());
        String texts = Host.texts(dialog.getWindow().getDecorView());
        // The dialog's text is passed as the message so a failure shows what was on screen.
        assertTrue(texts, texts.contains(notice));
        Host.click(dialog.findViewById(R.id.dialog_button_right));
    }

    static void typeCode(String code) {
        Dialog dialog = Host.dialog();
        ((TextView) dialog.findViewById(R.id.dialog_take_code)).setText(code);
        confirm("请输入收货确认码");
    }

    /** Shows the home page "map" or "list" with the switch button and lets its reload arrive. */
    static void showPage(Activity main, String tag) {
        // Switches only when the wanted page is hidden, so calling this with the page already
        // shown does not switch away from it.
        if (((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag).isHidden()) {
            Host.click(main, R.id.main_switch);
        }
        settle();
    }

    static void assertCall(Activity a, String tel) {
        // The next activity started from the screen must be a call to the given tel: URI.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(tel, call.getDataString());
    }

    /** Plays the display's frames until the drawer has slid open, then closes it at once. */
    static void untilDrawerOpen(Activity main) {
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        Host.until(new Host.Check() {
            public boolean ok() {
                // Calling computeScroll on each check advances the drawer's slide one step.
                drawer.computeScroll();
                return drawer.isDrawerOpen(Gravity.LEFT);
            }
        }, 5000);
        // Passing false closes the drawer without animation.
        drawer.closeDrawer(Gravity.LEFT, false);
    }

    static Host.Check shown(final Activity a, final int id) {
        return new Host.Check() {
            public boolean ok() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    static Host.Check hidden(final Activity a, final int id) {
        return new Host.Check() {
            public boolean ok() {
                // Unlike shown, this passes for both INVISIBLE and GONE.
                return a.findViewById(id).getVisibility() != View.VISIBLE;
            }
        };
    }

    /** The list of tab n (0 grabbable, 1 to pick up, 2 delivering, 3 done), known by its empty text. */
    static ListView tab(Activity main, int n) {
        // n picks the empty text. An n outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        String empty = new String[]{"暂无已抢订单", "暂无待取货订单", "暂无待配送订单", "暂无已完成订单"}[n];
        ViewGroup pager = ((TabPagerView) main.findViewById(R.id.navigator_tab_view)).getViewPager();
        // Idles first so the pager holds its pages. Pages are matched by their empty text rather
        // than by child index.
        Host.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (empty.equals(((TextView) page.findViewById(R.id.order_nodata)).getText().toString())) {
                return (ListView) page.findViewById(R.id.common_list);
            }
        }
        // Only the pages that the pager currently holds are searched.
        throw new AssertionError("no tab " + n);
    }

    static void clickTab(Activity main, int n) {
        // The tab view's first child holds the tab buttons, and its nth child is tab n.
        Host.click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.navigator_tab_view)).getChildAt(0)).getChildAt(n));
    }

    static Host.Check visible(final ListView list, final String emptyText) {
        return new Host.Check() {
            public boolean ok() {
                // The empty text is looked up from the list's grandparent, and it must be both
                // visible and equal to emptyText.
                TextView empty = (TextView) ((View) list.getParent().getParent()).findViewById(R.id.order_nodata);
                return empty.getVisibility() == View.VISIBLE && emptyText.equals(empty.getText().toString());
            }
        };
    }

    static int position(ListView list, String orderId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to GrabOrder and compared by mOrderId.
            if (((GrabOrder) list.getAdapter().getItem(i)).mOrderId.equals(orderId)) return i;
        }
        throw new AssertionError(orderId + " not listed");
    }

    /** Taps the row's button (the row adapter lets one tap through each 300 ms of the wall clock). */
    static void rowButton(ListView list, String orderId) {
        try {
            // 310 ms clears the 300 ms window with a 10 ms margin.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        int i = position(list, orderId);
        Host.click(list.getAdapter().getView(i, null, list).findViewById(R.id.item_order_button));
    }

    static void rowTap(ListView list, String orderId) {
        int i = position(list, orderId);
        // The position is passed again as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.idle();
    }

    static void untilText(final View view, final String text) {
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.texts(view).contains(text);
            }
        }, 5000);
    }

    /** A finger's pull on the list's pull-to-refresh frame: down (dy > 0) refreshes, up loads more. */
    static void pull(Activity main, ListView list, float dy) {
        View frame = (View) list.getParent();
        // Advances the main looper by 100 ms before the gesture starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Starts 10 px from the top for a pull down and 10 px from the bottom for a pull up. For
        // example, dy 300 moves from y 10 through 160 to 310.
        float y = dy > 0 ? 10 : frame.getHeight() - 10;
        // Events are stamped 20 ms apart, from down through two moves to up.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
        Host.idle();
    }
}
