/*
 * Builds each dialog and popup widget on a Robolectric activity and drives it as a user would:
 * showing it, clicking its buttons or list rows, and checking what the registered listener
 * received. Each listener appends to the heard list, so a test compares the exact position and
 * value that one click produced. JUnit creates a new instance for each test, so the list starts
 * empty every time.
 */
package com.dorrirel.warehouse9.express.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.KeyLabel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's dialogs and popups that no screen opens today, built and used on a bare screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity a;
    /** What a listener heard: position, then the value passed with it. */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs shown on it
        // have a live window.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void customDialogShowsWithAWidth() {
        // Builder is an inner class, so it is created from a CustomDialog instance; show() returns
        // the dialog it built and displayed.
        Dialog d = new CustomDialog(a).new Builder(a).setMessage("消息").show();
        assertTrue(d.isShowing());
        // A positive width means an explicit pixel width was set, because MATCH_PARENT and
        // WRAP_CONTENT are negative constants.
        assertTrue(d.getWindow().getAttributes().width > 0);
    }

    @Test
    public void customDialogListConfirmedWithNoRowPicked() {
        CustomDialog.Builder b = new CustomDialog(a).new Builder(a);
        b.setContentView(R.layout.layout_account_dialog); // a custom view with its own right button
        b.setItems(new String[]{"拍照", "相册"}).addViewOnClickListener(R.id.dialog_button_right)
                .setOnClickListener(new CustomDialog.OnClickListener() {
                    public void onClick(CustomDialog.Builder builder, View v, int position, Object o) {
                        heard.addAll(Arrays.asList(position, o));
                    }
                });
        b.show();
        // The right button is clicked before any list row is tapped, so the listener gets position
        // -1 and a null value.
        b.getView(R.id.dialog_button_right).performClick();
        assertEquals(Arrays.asList(-1, null), heard);
    }

    @Test
    public void menuPopupRemovesItsLastAction() {
        MenuPopup menu = new MenuPopup(a);
        menu.addAction(R.drawable.menu_map, "地图抢单");
        menu.addAction(R.drawable.icon_menu_list, "列表抢单");
        // Indexes start at zero, so removing 1 drops the second action; getAction(1) then answers
        // null rather than throwing, and index 0 still holds the first label.
        menu.removeAction(1);
        assertEquals("地图抢单", menu.getAction(0));
        assertNull(menu.getAction(1));
    }

    @Test
    public void swDialogChoiceConfirmedWithNoRowPicked() {
        SWDialog.Builder b = new SWDialog.Builder(a, SWDialog.LIST_CHOICE).setTitle("选择")
                .setListData(new String[]{"拍照", "相册"}).setButtomVisibility("取消", "确定")
                .setOnClickListener(new SWDialog.OnClickListener() {
                    public void onClick(SWDialog.Builder builder, View view, int position, Object params) {
                        heard.addAll(Arrays.asList(position, params));
                    }
                });
        b.show();
        // With nothing chosen in the choice list, clicking the confirm button reports -1 and null,
        // as in the other dialogs.
        b.getView(R.id.dialog_button_ok).performClick();
        assertEquals(Arrays.asList(-1, null), heard);
    }

    @Test
    public void swDialogHidesTheButtonGivenNoText() {
        SWDialog.Builder b = new SWDialog.Builder(a, SWDialog.MESSAGE).setMessageText("消息")
                .setButtomVisibility(0, R.string.confirm);
        assertEquals(View.GONE, b.getView(R.id.dialog_button_cancel).getVisibility());
        TextView ok = b.getView(R.id.dialog_button_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(a.getString(R.string.confirm), ok.getText().toString());
    }

    @Test
    public void userDialogListConfirmedWithNoRowPicked() {
        UserDialog.Builder b = new UserDialog.Builder(a, UserDialog.LIST).setTitle("请选择照片")
                .setListData(new String[]{"拍照", "相册"}).setButtonRight("确定")
                .setOnClickListener(new UserDialog.OnClickListener() {
                    public void onClick(UserDialog.Builder builder, View view, int position, Object params) {
                        heard.addAll(Arrays.asList(position, params));
                    }
                });
        b.show();
        b.getView(R.id.dialog_button_right).performClick();
        assertEquals(Arrays.asList(-1, null), heard);
    }

    @Test
    public void banksPopupReportsTheTappedRow() {
        BanksMenuPopup popup = new BanksMenuPopup(a);
        popup.addKeyLabels(Arrays.asList(bank("102", "中国工商银行"), bank("103", "中国农业银行")));
        popup.setItemOnClickListener(new BanksMenuPopup.OnItemOnClickListener() {
            public void onItemClick(String key, int position) {
                heard.addAll(Arrays.asList(position, key));
            }
        });
        ListView list = popup.getContentView().findViewById(R.id.common_list);
        // performItemClick needs a row view, so one is made through the adapter for position 1;
        // the listener then gets that position and the second KeyLabel's key, 103, not its label.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Arrays.asList(1, "103"), heard);
    }

    /**
     * Sets only key and label on a new KeyLabel, the two fields this test reads back.
     */
    private static KeyLabel bank(String key, String label) {
        KeyLabel k = new KeyLabel();
        k.key = key;
        k.label = label;
        return k;
    }
}
