/*
 * Shows a drop-down list of icon-and-text actions in a PopupWindow, placed near the right edge of
 * the screen just below an anchor view. Actions are added, removed or cleared through the popup,
 * which tells its adapter to refresh after each change. Tapping a row passes that action's text
 * and position to the item listener, if one is set, and always closes the popup. getDefaultMenu
 * builds a two-entry menu whose rows each post a named event on the default EventBus.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.AbsActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MenuPopup extends PopupWindow {

    private Context mContext;
    private Rect mRect = new Rect();
    /**
     * Reused buffer filled by getLocationOnScreen in show.
     */
    private final int[] mLocation = new int[2];
    private int mScreenWidth;
    private ListView mListView;
    private MenuAdapter menuAdapter;

    private ArrayList<ActionInfo> mActionItems = new ArrayList<ActionInfo>();

    private OnItemOnClickListener mItemOnClickListener;

    public MenuPopup(Context context) {

        mContext = context;

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_list_common, null);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_menu));
        setAnimationStyle(R.style.popup_anim);
        mScreenWidth = ScreenUtils.getScreenWidth();
        // Width is 37% of screen width, truncated: 1080 px gives 399 px.
        setWidth((int) (mScreenWidth * 0.37));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = (ListView) getContentView().findViewById(R.id.common_list);
        mListView.setBackgroundResource(android.R.color.transparent);
        // 1 dp top padding and a 0.5 dp light-gray divider between rows.
        mListView.setPadding(0, ScreenUtils.dp2px(1f), 0, 0);
        mListView.setDivider(context.getResources().getDrawable(R.color.common_gray_light));
        mListView.setDividerHeight(ScreenUtils.dp2px(0.5f));
        menuAdapter = new MenuAdapter(mContext);
        menuAdapter.setDatas(mActionItems);
        mListView.setAdapter(menuAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The text comes from mActionItems at the tapped position, and the popup dismisses
                // whether or not a listener is set.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position).text,
                            position);
                }
                dismiss();
            }
        });

    }

    public static MenuPopup getDefaultMenu(AbsActivity mActivity) {
        MenuPopup menuPopup = new MenuPopup(mActivity);
        menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(String item, int position) {
                // Positions follow the addAction order below, 0 the map entry and 1 the list
                // entry; reordering those calls changes which event each row posts. Other
                // positions post nothing.
                switch (position) {
                    case 0:
                        EventBus.getDefault().post(new EventBusInfo("MAPFRAGMENT"));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventBusInfo("LISTFRAGMENT"));
                        break;
                }
            }
        });
        menuPopup.addAction(R.drawable.menu_map,
                mActivity.getString(R.string.map_pick));
        menuPopup.addAction(R.drawable.icon_menu_list,
                mActivity.getString(R.string.list_pick));
        return menuPopup;
    }

    public void show(View view) {

        // mRect holds the anchor's on-screen bounds; only its bottom is used.
        view.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());
        // Both branches compute the same point: x puts the popup's right edge 10 dp from the
        // screen's right edge, and y is 10 dp above the anchor's bottom. E.g. a 1080 px screen, a
        // 399 px popup and 10 dp of 30 px give x = 651.
        if (mContext instanceof MainActivity) {
            showAtLocation(view, Gravity.NO_GRAVITY, mScreenWidth - getWidth() - ScreenUtils.dp2px(10f), mRect.bottom - ScreenUtils.dp2px(10f));
        } else {
            showAtLocation(view, Gravity.NO_GRAVITY, mScreenWidth - getWidth() - ScreenUtils.dp2px(10f), mRect.bottom - ScreenUtils.dp2px(10f));
        }


    }

    public void addAction(int icon, String action) {

        // Null text is ignored; duplicate entries are allowed.
        if (action != null) {
            mActionItems.add(new ActionInfo(icon, action));
            menuAdapter.notifyDataSetChanged();
        }

    }

    public void cleanAction() {

        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            menuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Positions at or past the end are ignored.
     */
    public void removeAction(int position) {

        if (position < mActionItems.size()) {
            mActionItems.remove(position);
            menuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns null for out-of-range positions instead of throwing.
     */
    public String getAction(int position) {

        if (position >= 0 && position < mActionItems.size()) {
            return mActionItems.get(position).text;
        }

        return null;
    }

    /**
     * Fills each item_menupopup row with its ActionInfo's text and icon.
     */
    private class MenuAdapter extends AdapterViewAdapter<ActionInfo> {

        public MenuAdapter(Context context) {
            super(context, R.layout.item_menupopup);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int layoutPosition,
                                   ActionInfo model) {
            helper.setText(R.id.menu_text, model.text);
            helper.setImageResource(R.id.menu_icon, model.icon);
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {

        mItemOnClickListener = onItemOnClickListener;

    }

    public interface OnItemOnClickListener {
        void onItemClick(String item, int position);
    }

    private class ActionInfo {
        public int icon;
        public String text;

        public ActionInfo(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }


}
