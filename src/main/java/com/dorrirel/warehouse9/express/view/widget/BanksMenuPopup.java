/*
 * Pops up a list of key and label rows below an anchor view, 45% of the screen wide. The
 * constructor inflates the list layout, styles the ListView and binds a MenuAdapter to mKeyLabels.
 * addKeyLabels extends that list and then calls notifyDataSetChanged. A tap on a row reports its
 * key and position to the listener set through setItemOnClickListener.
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

import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.KeyLabel;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BanksMenuPopup extends PopupWindow {

    /**
     * mRect and mLocation are reused on each show to hold the anchor's bounds on screen.
     */
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth;
    private List<KeyLabel> mKeyLabels = new ArrayList<KeyLabel>();
    private OnItemOnClickListener mItemOnClickListener;
    private Context mContext;
    private ListView mListView;
    private MenuAdapter menuAdapter;

    public BanksMenuPopup(Context context) {
        mContext = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_list_unline, null));
        setFocusable(true);
        setTouchable(true);
        // Focusable and touchable outside with a background drawable set, so a tap outside the
        // popup dismisses it.
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_menu));
        setAnimationStyle(R.style.popup_anim);
        mScreenWidth = ScreenUtils.getScreenWidth();
        // Example: a screen 1080 px wide gives a width of (int) 486.0 = 486 px.
        setWidth((int) (mScreenWidth * 0.45));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = (ListView)getContentView().findViewById(R.id.common_list);
        mListView.setBackgroundResource(android.R.color.transparent);
        mListView.setPadding(0, ScreenUtils.dp2px(1), 0, 0);
        mListView.setDivider(context.getResources().getDrawable(R.color.common_gray_light));
        mListView.setDividerHeight(ScreenUtils.dp2px(0.5f));
        menuAdapter = new MenuAdapter(mContext);
        menuAdapter.setDatas(mKeyLabels);
        mListView.setAdapter(menuAdapter);
        // A tapped row reports its key to the listener set through setItemOnClickListener.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(menuAdapter.getItem(position).key, position);
                }
            }
        });
    }

    public void show(View anchor) {
        // getLocationOnScreen fills mLocation with the anchor's left and top, and mRect is built
        // from them and the anchor's size.
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
                  mLocation[1] + anchor.getHeight());
        // The popup's left edge is screen width minus popup width minus 24 px, so it ends 24 px
        // before the right edge, and its top is 24 px above the anchor's bottom. Example: screen
        // 1080, width 486 and anchor bottom 300 give x = 570 and y = 276.
        if(mContext instanceof MainActivity){
            showAtLocation(anchor, Gravity.NO_GRAVITY, mScreenWidth - getWidth() - 24,
                       mRect.bottom-24);
        }else{
            showAtLocation(anchor, Gravity.NO_GRAVITY, mScreenWidth - getWidth() - 24,
                           mRect.bottom-24);
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
        this.mItemOnClickListener = itemOnClickListener;
    }

    public void addKeyLabels(List<KeyLabel> keyLabels) {
        // A null or empty keyLabels adds nothing, but the adapter is still notified.
        if(mKeyLabels == null){
            mKeyLabels = keyLabels;
        }else if(keyLabels != null && keyLabels.size() > 0) {
            mKeyLabels.addAll(keyLabels);
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the tapped row's key string and its index in the list.
     */
    public interface OnItemOnClickListener {
        public void onItemClick(String key, int position);
    }

    private class MenuAdapter extends AdapterViewAdapter<KeyLabel> {

        public MenuAdapter(Context context) {
            super(context, R.layout.item_banknamespinner);
        }

        @Override protected void setItemData(ViewHolderHelper viewHolderHelper, int position,
                KeyLabel model) {
            // Each row shows the key in bankno and the label in bankname.
            viewHolderHelper.setText(R.id.bankno, model.key);
            viewHolderHelper.setText(R.id.bankname, model.label);
        }
    }
}
