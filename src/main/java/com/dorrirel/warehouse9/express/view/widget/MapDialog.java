/*
 * Builds and shows a centred dialog in one of three content layouts, picked by the type passed to
 * Builder. SUCCESS leaves the inflated layout's visibility as it is and listens on the address
 * block and the button. FAILURE and MULTIORDER hide those parts and show a failure message or an
 * order list instead. Builder inflates one view, caches lookups by id in a SparseArray, and acts
 * as the click and item-click handler for the views each type exposes. Clicks are tagged with a
 * code and passed to the caller's OnClickListener before the dialog closes. List taps go to the
 * OnItemClickListener or record a selection, and setters return the Builder so they can be chained
 * before show().
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.view.adapter.MutiOrderAdapter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Plain Dialog whose content and window setup all come from Builder; the one-argument constructor
 * applies the common_dialog style.
 */
public class MapDialog extends Dialog implements DialogInterface {


    public MapDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public MapDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Content types accepted by Builder's constructor; any other value skips the switch, so the
     * inflated layout stays as is and no click listeners are attached.
     */
    public final static int SUCCESS = 0;
    public final static int FAILURE = 1;
    public final static int MULTIORDER = 2;

    public static class Builder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private Context mContext;
        private MapDialog dialog;
        private View view;
        private TextView mapShopName;
        private TextView mapShopDistance;
        private TextView mapShopOrderNumber;
        private LinearLayout contentAddress;
        private TextView mapDialogButton;
        private TextView dialogButtonLeft;
        private TextView dialogButtonRight;
        private TextView dialogTitleSuccess;
        private TextView dialogContentSuccess;
        private TextView dialogContentFail;
        private ListView dialogContentList;
        private MutiOrderAdapter dialogAdapter;

        private List<GrabOrder> listItems;
        /**
         * Views already looked up through getView, keyed by view id.
         */
        private SparseArray<View> mViews;
        private OnClickListener onClickListener;
        private OnItemClickListener onItemClickListener;
        /**
         * Starts as the constructor's type; setItems and setData switch it to MULTIORDER once they
         * get a non-empty list.
         */
        private int contentType;
        /**
         * Position of the last list tap handled without an item listener; -1 until such a tap.
         */
        private int selectId = -1;

        public Builder(Context context, int type) {
            this.mContext = context;
            this.contentType = type;
            // The dialog and its content view exist from construction on, so every setter can be
            // called before show().
            dialog = new MapDialog(mContext);
            mViews = new SparseArray<>();
            view = dialog.getLayoutInflater().inflate(R.layout.layout_map_dialog, null);
            mapDialogButton = (TextView) view.findViewById(R.id.map_dialog_button);
            dialogContentList = (ListView) view.findViewById(R.id.map_dialog_content_list);
            contentAddress = (LinearLayout) view.findViewById(R.id.map_dialog_content_address);
            dialogContentFail = (TextView) view.findViewById(R.id.map_dialog_content_fail);
            dialogContentSuccess = (TextView) view.findViewById(R.id.map_dialog_content_success);
            mapShopDistance = (TextView) view.findViewById(R.id.map_shop_distance);
            mapShopName = (TextView) view.findViewById(R.id.map_shop_name);
            mapShopOrderNumber = (TextView) view.findViewById(R.id.map_shop_order_number);
            // Only the views given this builder as listener here can reach onClick; FAILURE and
            // MULTIORDER hide the same three success parts before revealing their own.
            switch (type) {
                case SUCCESS:
                    contentAddress.setOnClickListener(this);
                    mapDialogButton.setOnClickListener(this);
                    break;
                case FAILURE:
                    setVisibility(R.id.map_dialog_title_success, View.GONE);
                    setVisibility(R.id.map_dialog_content_address, View.GONE);
                    setVisibility(R.id.map_dialog_button_layout, View.GONE);
                    setVisibility(R.id.map_dialog_title_fail, View.VISIBLE);
                    setVisibility(R.id.map_dialog_content_fail, View.VISIBLE);
                    dialogContentFail.setOnClickListener(this);
                    break;
                case MULTIORDER:
                    setVisibility(R.id.map_dialog_title_success, View.GONE);
                    setVisibility(R.id.map_dialog_content_address, View.GONE);
                    setVisibility(R.id.map_dialog_button_layout, View.GONE);
                    setVisibility(R.id.map_dialog_title_list, View.VISIBLE);
                    setVisibility(R.id.map_dialog_content_list, View.VISIBLE);
                    dialogContentList.setOnItemClickListener(this);
                    mapShopOrderNumber.setOnClickListener(this);
                    break;
            }
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width is 80% of the screen width, e.g. 1080 px gives 864 px; height follows the
            // content.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.80f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            // Keeps the soft keyboard hidden when the dialog opens and lets the window resize if
            // it appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog show() {
            // Skips showing when the context is not an Activity or the Activity is finishing; the
            // dialog is returned either way, unshown in those cases.
            if (dialog != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

        public MapDialog.Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public MapDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public MapDialog.Builder setVisibility(int viewId, int visibility) {
            View v = getView(viewId);
            if (v != null) {
                v.setVisibility(visibility);
            }
            return this;
        }

        /**
         * Checks the cache first and falls back to findViewById, storing the result; a missing id
         * caches null and is searched again next call. The cast is unchecked, so a wrong T fails
         * only where the caller assigns the result.
         */
        public <T extends View> T getView(int viewId) {
            View v = mViews.get(viewId);
            if (v == null) {
                v = view.findViewById(viewId);
                mViews.put(viewId, v);
            }
            return (T) v;
        }

        public MapDialog.Builder setContentText(CharSequence text) {
            dialogContentSuccess.setText(text);
            return this;
        }

        public MapDialog.Builder setFailContentText(CharSequence text) {
            dialogContentFail.setText(text);
            return this;
        }

        /**
         * Makes the button visible before setting its text, so this call alone is enough to show
         * it.
         */
        public MapDialog.Builder setButtonText(CharSequence title) {
            mapDialogButton.setVisibility(View.VISIBLE);
            mapDialogButton.setText(title);
            return this;
        }

        public MapDialog.Builder setButtonText(@StringRes int stringId) {
            mapDialogButton.setVisibility(View.VISIBLE);
            mapDialogButton.setText(stringId);
            return this;
        }


        public MapDialog.Builder setOnClickListener(OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        /**
         * Null or empty lists are ignored and leave the content type unchanged. Each call builds a
         * fresh adapter, then resizes the list to fit its rows.
         */
        public MapDialog.Builder setItems(List<GrabOrder> items) {
            if (items != null && items.size() > 0) {
                dialogContentList.setVisibility(View.VISIBLE);
                listItems = items;
                dialogAdapter = new MutiOrderAdapter(mContext);
                dialogAdapter.setDatas(listItems);
                dialogContentList.setAdapter(dialogAdapter);
                changeListHeight(dialogContentList, dialogAdapter);
                contentType = MULTIORDER;
            }
            return this;
        }

        /**
         * 显示多订单列表,以及第一个订单的商家距离、商家名称和订单数量
         *
         * @param items
         * @return
         */
        public Builder setData(List<GrabOrder> items) {
            if (items != null && items.size() > 0) {
                dialogContentList.setVisibility(View.VISIBLE);
                listItems = items;
                dialogAdapter = new MutiOrderAdapter(mContext);
                dialogAdapter.setDatas(listItems);
                dialogContentList.setAdapter(dialogAdapter);
                changeListHeight(dialogContentList, dialogAdapter);
                contentType = MULTIORDER;
                //商家距离
                DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
                // mchDistance is divided by 1000 and shown with one decimal plus " km", e.g. 1500
                // becomes "1.5 km".
                String distance = decimalFormat.format(items.get(0).mchDistance / 1000d) + " km";//format 返回的是字符串
                SpannableStringBuilder distanceSpannable = new SpannableStringBuilder(String.format(mContext.getString(R.string.shop_distance), distance));
                ForegroundColorSpan distanceSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_theme));
                // The colour span covers the last distance.length() characters, so it marks the
                // distance only when the shop_distance string ends with its placeholder.
                distanceSpannable.setSpan(distanceSpan, distanceSpannable.length() - distance.length(), distanceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mapShopDistance.setText(distanceSpannable);
                //商家名称
                String MerName = items.get(0).mchName;
                //订单数量
                String orderAmount = String.valueOf(items.size());
                SpannableStringBuilder orderAmountSpannable = new SpannableStringBuilder(String.format(mContext.getString(R.string.order_amount), orderAmount));
                ForegroundColorSpan amountSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_theme));
                // Same trailing-span rule as the distance: with 3 orders the final "3" is
                // coloured.
                orderAmountSpannable.setSpan(amountSpan, orderAmountSpannable.length() - orderAmount.length(), orderAmountSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mapShopOrderNumber.setText(orderAmountSpannable);
                mapShopName.setText(MerName);
            }
            return this;
        }

        /**
         * The list is set first, then the listener; the listener is stored even when an empty list
         * was ignored.
         */
        public MapDialog.Builder setItems(List<GrabOrder> items, OnItemClickListener listener) {
            setItems(items);
            setOnItemClickListener(listener);
            return this;
        }

        /**
         * 对listView的高度进行重新测量
         *
         * @param listView
         */
        public void changeListHeight(ListView listView, Adapter adapter) {
            int totalHeight = 0;
            int count = listView.getCount();
            for (int index = 0; index < count; index++) {
                View listItem = adapter.getView(index, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            // Adds the dividers between rows and the vertical padding, e.g. 5 rows of 100 px with
            // a 2 px divider and no padding give 508 px.
            totalHeight = totalHeight + listView.getDividerHeight() * (count - 1) + listView.getPaddingBottom() + listView.getPaddingTop();
            int maxVisibleCount = 4;
            int visibleHeight = (int) (ScreenUtils.getScreenHeight() * 0.4);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Caps at 40% of screen height only when the total exceeds it and there are more than
            // 4 rows: on a 1000 px screen, 508 px over 5 rows becomes 400, while 3 rows of 200 px
            // totalling 604 px keep 604.
            if (totalHeight > visibleHeight && count > maxVisibleCount) {
                params.height = visibleHeight;
            } else {
                params.height = totalHeight;
            }
            listView.setLayoutParams(params);
        }

        public MapDialog.Builder setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Without an OnClickListener a click does nothing and the dialog stays open.
            if (onClickListener != null) {
                // The tag tells the listener which view was hit: 1 the button, 2 the address
                // block, 3 the failure text, 0 anything else, such as the order-count text in
                // MULTIORDER.
                switch (v.getId()) {
                    case R.id.map_dialog_content_address:
                        v.setTag(2);
                        break;
                    case R.id.map_dialog_content_fail:
                        v.setTag(3);
                        break;
                    case R.id.map_dialog_button:
                        v.setTag(1);
                        break;
                    default:
                        v.setTag(0);
                        break;
                }
                onClickListener.onClick(this, v);
                // Dismisses only after the listener returns, so the listener can still read the
                // builder and its views.
                dialog.dismiss();
            }
        }

        /**
         * Debounce state for isCanClick: time of the last tap that passed the timing check, and a
         * switch set through setOnClick.
         */
        private long oldClickTime = 0;
        private boolean isOnClick = true;

        public void setOnClick(boolean isOnClick) {
            this.isOnClick = isOnClick;
        }

        /**
         * A tap passes only when at least 300 ms have gone by since the last tap that passed the
         * timing check. Then a view with id actionbar_back always passes, and other views pass
         * only while isOnClick is true. A tap refused for timing leaves the timestamp alone, but
         * one refused by isOnClick moves it. E.g. taps at 1000, 1200 and 1350 ms: the second is
         * dropped and the third passes.
         */
        public boolean isCanClick(View view) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - oldClickTime >= 300) {
                oldClickTime = clickTime;
                if (view.getId() == R.id.actionbar_back) {
                    return true;
                } else if (isOnClick) {
                    return true;
                }
            }
            return false;
        }

        /**
         * With an item listener, the position and its GrabOrder are forwarded and the dialog stays
         * open. Without one, the position is recorded and the adapter redrawn. listItems is set
         * only by setItems or setData.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isCanClick(view)) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, position, listItems.get(position));
                } else {
                    selectId = position;
                    dialogAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Receives the builder and the clicked view, whose tag holds the code set in onClick.
     */
    public interface OnClickListener {
        void onClick(MapDialog.Builder builder, View view);
    }

    /**
     * item is the GrabOrder at position, passed as Object.
     */
    public interface OnItemClickListener {
        void onItemClick(MapDialog.Builder builder, int position, Object item);
    }


}
