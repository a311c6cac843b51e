/*
 * Calls getView directly rather than laying out the ListView, so each row binding is checked right
 * away. RowAdapter is also its own child-click listener and logs id, position and data for each
 * click. The data tests then trace remove, add and clear through the item count.
 */
package com.dorrirel.library.view;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.OnItemChildClickListener;
import com.dorrirel.library.view.adapter.ViewHolderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * AdapterViewAdapter with a framework two-line row: rows are bound, a recycled row reports its
 * new position on a child click, and the data calls change the rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterViewAdapterTest {

    static class RowAdapter extends AdapterViewAdapter<String> implements OnItemChildClickListener {
        final List<String> clicks = new ArrayList<String>();

        RowAdapter(Context context) {
            // The framework layout provides the text1 and text2 views that setItemData fills.
            super(context, android.R.layout.simple_list_item_2);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, String model) {
            helper.setText(android.R.id.text1, model);
            // The resource-id overload is used; the assert compares it with the resolved string.
            helper.setText(android.R.id.text2, android.R.string.ok);
            helper.setOnItemChildClickListener(this);
            // Runs on every bind, so a recycled row's text2 is linked to the position it now
            // shows.
            helper.setItemChildClickListener(android.R.id.text2);
        }

        @Override
        public void onItemChildClick(View childView, int position) {
            // Reads mDatas by the reported position, so a stale position would show the wrong
            // item.
            clicks.add(childView.getId() + "@" + position + ":" + mDatas.get(position));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsRowsAndReportsChildClicksWithTheirPosition() {
        Context context = RuntimeEnvironment.getApplication();
        RowAdapter adapter = new RowAdapter(context);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // An ArrayList copy is passed because removeItem and addDatas change the data later, and
        // Arrays.asList alone is fixed-size.
        adapter.setDatas(new ArrayList<String>(Arrays.asList("a", "b", "c")));

        // A null convertView makes the adapter build a new row.
        View row = adapter.getView(0, null, list);
        assertEquals("a", text(row, android.R.id.text1));
        assertEquals(context.getString(android.R.string.ok), text(row, android.R.id.text2));

        // The row view recycled for position 2 shows and reports position 2.
        assertSame(row, adapter.getView(2, row, list));
        assertEquals("c", text(row, android.R.id.text1));
        // The click goes to text2, which reports id 2 and item c.
        row.findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList(android.R.id.text2 + "@2:c"), adapter.clicks);

        // [a,b,c] becomes [b,c] and then [b,c,d], so there are 3 items and index 2 is d.
        adapter.removeItem(0);
        adapter.addDatas(Arrays.asList("d"));
        assertEquals(3, adapter.getCount());
        assertEquals("d", adapter.getItem(2));
        adapter.clearDatas();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void changeListHeightFitsAllRows() {
        Context context = RuntimeEnvironment.getApplication();
        RowAdapter adapter = new RowAdapter(context);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        adapter.setDatas(Arrays.asList("a", "b", "c"));

        // Sets the list's layout height from its rows instead of letting it scroll.
        adapter.changeListHeight(list);

        View row = adapter.getView(0, null, list);
        // A spec of 0 is UNSPECIFIED with size 0, so the row takes its natural height.
        row.measure(0, 0);
        // Three rows have two dividers between them; padding is added on top.
        int expected = 3 * row.getMeasuredHeight() + 2 * list.getDividerHeight()
                + list.getPaddingTop() + list.getPaddingBottom();
        assertEquals(expected, list.getLayoutParams().height);
    }
}
