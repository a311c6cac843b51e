package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.text;
import static com.dorrirel.warehouse9.express.Host.untilRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.widget.TabPagerView;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CommentData;
import com.dorrirel.warehouse9.express.view.activity.CommonTextActivity;
import com.dorrirel.warehouse9.express.view.activity.CommonWebActivity;
import com.dorrirel.warehouse9.express.view.activity.MsgCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Jobs 34-35: customer comments and system messages (drawer row 3). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends JobTest {

    /** Logs in as the seeded courier and opens the messages screen from the drawer. */
    private Activity open() {
        Activity main = Host.loginAs("13800000001", "123456");
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        shadowOf(menu).performItemClick(3);
        return Host.until(MsgCommentActivity.class, 10000);
    }

    private static String row(ListView list, int position) {
        return Host.texts(list.getAdapter().getView(position, null, list));
    }

    /** Scrolls to the end of the list and pulls it up past the footer: load the next page. */
    private static void pullUp(ListView list) {
        Host.settle(); // a reply still on its way would redraw the list over the next page
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        Host.idle();
    }

    @Test
    public void readsCommentsWithCountsFiltersAndPages() {
        String openId = server.operator().memberInfo("13800000001").getString("openId");
        for (int i = 1; i <= 9; i++) {
            server.operator().comment(openId, 1, "好评" + i);
            server.operator().message(openId, "通知" + i, "内容" + i);
        }
        final Activity a = open();
        ListView list = (ListView) a.findViewById(R.id.evaluation_listview);
        ListView messages = (ListView) a.findViewById(R.id.message_list);
        untilRows(list, 10);
        untilRows(messages, 10);
        Host.until(new Host.Check() { // the counts come with a reply of their own
            public boolean ok() {
                return !text(a, R.id.evaluation_all_num).equals("0");
            }
        }, 5000);
        // 10 good (9 + 1 seeded), 1 medium, 1 poor
        assertEquals("12", text(a, R.id.evaluation_all_num));
        assertEquals("10", text(a, R.id.evaluation_good_num));
        assertEquals("1", text(a, R.id.evaluation_med_num));
        assertEquals("1", text(a, R.id.evaluation_poor_num));
        assertTrue(row(list, 0).contains("好评9"));

        pullUp(list);
        untilRows(list, 12);
        assertTrue(row(list, 11).contains("送得很快，面还是热的。"));
        assertTrue(row(list, 11).contains("准时送达"));
        // scrolled back up, the rows reused from the tagged comments show no tags of theirs
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) list.scrollListBy(-40);
        for (int i = 0; i < list.getChildCount(); i++) {
            String shown = Host.texts(list.getChildAt(i));
            assertTrue(shown, shown.contains("好评") && !shown.contains("准时送达") && !shown.contains("包装完好"));
        }
        // the message tab pages on its own count: its next page is 2 whatever the comment tab did
        ((TabPagerView) a.findViewById(R.id.message_tab_view)).getViewPager().setCurrentItem(1);
        pullUp(messages);
        untilRows(messages, 12);
        assertTrue(row(messages, 11).contains("欢迎加入"));
        ((TabPagerView) a.findViewById(R.id.message_tab_view)).getViewPager().setCurrentItem(0);

        Host.click(a, R.id.evaluation_poor_layout);
        untilRows(list, 1);
        assertTrue(row(list, 0).contains("电话没打通，在楼下等了一会儿。"));
        assertTrue(row(list, 0).contains("赵先生"));

        // with pictures: none, the empty view shows
        Host.click(a, R.id.evaluation_pic_layout);
        untilRows(list, 0);
        assertEquals(View.VISIBLE, ((View) list.getParent().getParent()).findViewById(R.id.data_no_layout).getVisibility());
    }

    /** Job 34: a row that showed a comment without text (stars only) shows the text of the next comment it is used for. */
    @Test
    public void showsTheTextInARowUsedBeforeForACommentWithout() {
        Activity a = open();
        ListView list = (ListView) a.findViewById(R.id.evaluation_listview);
        untilRows(list, 3);
        Host.settle();
        CommentData stars = new CommentData();
        stars.commentMemName = "王先生";
        stars.commentStar = 5;
        stars.commentTagNames = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        AdapterViewAdapter<CommentData> comments = (AdapterViewAdapter<CommentData>) list.getAdapter();
        comments.setDatas(new ArrayList<CommentData>(Collections.singletonList(stars)));
        Host.idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.comment_text).getVisibility());
        Host.click(a, R.id.evaluation_all_layout); // the list again from the server, in the same rows
        untilRows(list, 3);
        View first = list.getChildAt(0);
        assertEquals("电话没打通，在楼下等了一会儿。", text(first, R.id.comment_text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.comment_text).getVisibility());
    }

    @Test
    public void readsAndDeletesSystemMessages() {
        Activity a = open();
        ((TabPagerView) a.findViewById(R.id.message_tab_view)).getViewPager().setCurrentItem(1);
        final ListView list = (ListView) a.findViewById(R.id.message_list);
        untilRows(list, 3);
        assertTrue(row(list, 0).contains("配送规范"));
        assertTrue(row(list, 2).contains("欢迎加入"));
        assertTrue(row(list, 2).contains("系统消息"));

        // a text message opens as text
        shadowOf(list).performItemClick(2);
        Activity text = Host.until(CommonTextActivity.class, 10000);
        assertEquals("欢迎成为配送员！上班后即可在地图或列表中抢单。", text(text, R.id.text));
        assertTrue(Host.texts(text.getWindow().getDecorView()).contains("欢迎加入"));
        text.finish();

        // a web message opens as a page of its HTML
        shadowOf(list).performItemClick(0);
        Activity web = Host.until(CommonWebActivity.class, 10000);
        WebView view = (WebView) web.findViewById(R.id.web_content);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<h3>配送规范</h3>"));
        web.finish();

        // long press, confirm: deleted on the backend, the list reloads without it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Host.click(Host.dialog().findViewById(R.id.dialog_button_ok));
        untilRows(list, 2);
        assertTrue(row(list, 0).contains("配送规范"));
        assertTrue(row(list, 1).contains("欢迎加入"));

    }
}
