/*
 * Builds and shows a centered exam-style dialog whose visible sections depend on a content type
 * passed to the nested Builder. The Builder inflates one shared layout, finds its views and shows
 * or hides sections for the chosen type. It also sizes the window to 80% of the screen width.
 * Callers chain setters and then call show(). A button click reaches ExamDialog.OnClickListener,
 * with the typed take-code text for TAKECODE, and then closes the dialog. A bank row click reaches
 * ExamDialog.OnItemClickListener with the KeyLabel passed to setItems and also closes it. Both
 * lists get their height from measuring every row, and a list of more than four rows is capped at
 * 40% of the screen height.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.KeyLabel;

import java.util.Arrays;
import java.util.List;

public class ExamDialog extends Dialog implements DialogInterface {

    public ExamDialog(Context context) {
        // Every dialog built through the one-argument constructor uses the common_dialog theme,
        // which is also the theme the Builder uses.
        this(context, R.style.common_dialog);
    }

    public ExamDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * These constants are passed to the Builder constructor, where they choose which sections
     * start visible; a value outside 0 to 6 matches no case, so the layout keeps its inflated
     * defaults.
     */
    public static final int SUCCESS = 0; // 无奖励提示
    public static final int FAILURE = 1;
    public static final int LIST = 2; // 列表形式的奖励提示
    public static final int TAKECODE = 3; // 输入自提码
    public static final int GRAB = 4; // 抢包提示
    public static final int BANK = 5; // 银行
    public static final int MESSAGE = 6; // 错误名称与编号

    /**
     * The Builder owns the dialog and its inflated view, and it registers itself as the listener
     * for both buttons and for bank row clicks, so every user action passes through onClick or
     * onItemClick below.
     */
    public static class Builder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private ExamDialog dialog;
        private View view;
        private TextView dialogTitleText;   //奖励提示
        private TextView dialogScoresText;  //奖励提示
        private EditText dialogTakeCode;    //输入自提码
        private TextView dialogGrabNotice;  //抢包提示
        private TextView dialogErrorText;   //答错提示
        private TextView dialogButtonLeft;  //收下奖励或者退出抢包
        private TextView dialogButtonRight; //展开图文引导/分享领奖励/继续抢包
        private TextView takeCodeTitle;     //输入自提码
        private TextView bankTitle;
        private LinearLayout dialogButtonLayout;
        private LinearLayout dialogTakeCodeLayout; //输入自提码
        private ListView dialogList;     //展示答题列表的奖励
        private ListView dialogBankList;     //银行列表
        private BankAdapter dialogAdapter;
        private DialogAdapter listAdapter;
        /**
         * Holds views already found by getView, keyed by view id; a null result is stored but
         * reads back as absent, so a missing id is looked up again on each call.
         */
        private SparseArray<View> mViews;
        private Context mContext;
        /**
         * Fixed at construction; onClick reads it again to decide whether the take-code text is
         * passed to the listener.
         */
        private int contentType;
        /**
         * Only setItems assigns this, and only with a non-empty list; onItemClick uses a clicked
         * position as an index into it.
         */
        private List<KeyLabel> listItems;
        private View bankTitleLine;
        private View bottomLine;
        private TextView dialogErrorName;
        private TextView dialogErrorNumber;

        /**
         * Any setter called afterwards can override the visibility chosen here; for example,
         * setScoresText shows the scores text even for LIST, which hides it in the switch below.
         */
        public Builder(Context context, int contentType) {
            mContext = context;
            this.contentType = contentType;
            dialog = new ExamDialog(mContext);
            mViews = new SparseArray<>();
            //获取布局
            view = dialog.getLayoutInflater().inflate(R.layout.layout_exam_dialog, null);
            //初始化控件
            dialogTitleText = (TextView) view.findViewById(R.id.dialog_title);
            dialogScoresText = (TextView) view.findViewById(R.id.dialog_scores_text);
            dialogErrorText = (TextView) view.findViewById(R.id.dialog_error_text);
            dialogButtonLeft = (TextView) view.findViewById(R.id.dialog_button_left);
            dialogButtonRight = (TextView) view.findViewById(R.id.dialog_button_right);
            dialogList = (ListView) view.findViewById(R.id.dialog_list);
            dialogTakeCodeLayout = (LinearLayout) view.findViewById(R.id.dialog_take_code_layout);
            dialogTakeCode = (EditText) view.findViewById(R.id.dialog_take_code);
            dialogGrabNotice = (TextView) view.findViewById(R.id.dialog_grab_notice);
            takeCodeTitle = (TextView) view.findViewById(R.id.take_code_title);
            bankTitle = (TextView) view.findViewById(R.id.bank_title);
            dialogButtonLayout = (LinearLayout) view.findViewById(R.id.dialog_button_layout);
            dialogBankList = (ListView) view.findViewById(R.id.dialog_bank_list);
            bankTitleLine = view.findViewById(R.id.bank_title_line);
            bottomLine = view.findViewById(R.id.bottom_line);
            dialogErrorName = (TextView) view.findViewById(R.id.dialog_error_name);
            dialogErrorNumber = (TextView) view.findViewById(R.id.dialog_error_number);
            // Both buttons and the bank list report to this Builder, which then forwards to the
            // caller's listeners.
            dialogButtonLeft.setOnClickListener(this);
            dialogButtonRight.setOnClickListener(this);
            dialogBankList.setOnItemClickListener(this);
            switch (contentType) {
                case SUCCESS:
                    // INVISIBLE still reserves the scores text's space, while the other types use
                    // GONE and collapse it.
                    setVisibility(R.id.dialog_scores_text, View.INVISIBLE);
                    break;
                case FAILURE:
                    setVisibility(R.id.dialog_scores_text, View.VISIBLE);
                    break;
                case LIST:
                    setVisibility(R.id.dialog_scores_text, View.GONE);
                    // LIST keeps only the right button, so the separator between the buttons is
                    // hidden with the left one.
                    setVisibility(R.id.dialog_button_left, View.GONE);
                    setVisibility(R.id.button_line, View.GONE);
                    setVisibility(R.id.dialog_list, View.VISIBLE);
                    break;
                case TAKECODE:
                    setVisibility(R.id.dialog_title, View.GONE);
                    setVisibility(R.id.dialog_take_code_layout, View.VISIBLE);
                    setVisibility(R.id.dialog_scores_text, View.GONE);
                    break;
                case GRAB:
                    setVisibility(R.id.dialog_title, View.GONE);
                    setVisibility(R.id.dialog_grab_notice, View.VISIBLE);
                    setVisibility(R.id.dialog_scores_text, View.GONE);
                    dialogButtonLeft.setTextColor(context.getResources().getColor(R.color.common_black_light));
                    dialogButtonRight.setTextColor(context.getResources().getColor(R.color.common_orange_light));
                    break;
                case BANK:
                    // BANK hides the whole button row because a choice is made by tapping a row.
                    // This is also the only case that creates the bank adapter, so setItems and
                    // setSelectedPosition need a BANK builder.
                    dialogButtonLayout.setVisibility(View.GONE);
                    setVisibility(R.id.dialog_scores_text, View.GONE);
                    setVisibility(R.id.dialog_title, View.GONE);
                    setVisibility(R.id.bank_title, View.VISIBLE);
                    setVisibility(R.id.bank_title_line, View.VISIBLE);
                    setVisibility(R.id.bottom_line, View.GONE);
                    dialogAdapter = new BankAdapter(mContext);
                    break;
                case MESSAGE:
                    setVisibility(R.id.dialog_error_name, View.VISIBLE);
                    setVisibility(R.id.dialog_error_number, View.VISIBLE);
                    break;

            }
            //将布局设置给Dialog
            dialog.setContentView(view);
            //获取Dialog所在的窗体
            Window dialogWindow = dialog.getWindow();
            //获取屏幕宽度
            int screenWidth = ScreenUtils.getScreenWidth();
            //设置宽高
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, a 1080-pixel-wide screen gives a dialog 864 pixels wide; the height
            // follows the content.
            lp.width = (int) (screenWidth * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            // The keyboard starts hidden, and when it opens, for example for the take-code field,
            // the window resizes instead of being covered.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        //获取Dialog
        public Dialog getDialog() {
            // Returns the dialog whether or not it has been shown yet.
            return dialog;
        }

        //显示Dialog
        public Dialog show() {
            // The dialog is shown only when built from an Activity that is not finishing;
            // otherwise the same dialog is returned without being shown.
            if (dialog != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

        //Dialog是否可以取消
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        //取消监听
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        //设置控件的显隐
        public Builder setVisibility(int viewId, int visibility) {
            // An id not found in the layout is skipped silently, so the constructor can name ids
            // the layout may not contain.
            View view = getView(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        //获取控件
        public <T extends View> T getView(int viewId) {
            // The cast is unchecked, so the caller's T must match the real view class, or a
            // ClassCastException is thrown where the result is used.
            View v = mViews.get(viewId);
            if (v == null) {
                v = view.findViewById(viewId);
                mViews.put(viewId, v);
            }
            return (T) v;
        }

        //设置中间标题
        public Builder setTitle(CharSequence title) {
            // Each text setter below also makes its view visible, so calling one undoes a GONE or
            // INVISIBLE chosen in the constructor.
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleText.setText(title);
            return this;
        }

        //设置中间标题
        public Builder setTitle(@StringRes int resId) {
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleText.setText(resId);
            return this;
        }
        //设置输入自提码标题
        public Builder setCodeTitle(CharSequence title) {
            takeCodeTitle.setVisibility(View.VISIBLE);
            takeCodeTitle.setText(title);
            return this;
        }

        //设置输入自提码标题
        public Builder setCodeTitle(@StringRes int resId) {
            takeCodeTitle.setVisibility(View.VISIBLE);
            takeCodeTitle.setText(resId);
            return this;
        }

        //设置奖励提示
        public Builder setScoresText(CharSequence title) {
            dialogScoresText.setVisibility(View.VISIBLE);
            dialogScoresText.setText(title);
            return this;
        }

        //设置奖励提示
        public Builder setScoresText(@StringRes int resId) {
            dialogScoresText.setVisibility(View.VISIBLE);
            dialogScoresText.setText(resId);
            return this;
        }

        //设置完成反馈信息
        public Builder setErrorText(CharSequence title) {
            dialogErrorText.setVisibility(View.VISIBLE);
            dialogErrorText.setText(title);
            return this;
        }

        //设置完成反馈信息
        public Builder setErrorText(@StringRes int resId) {
            dialogErrorText.setVisibility(View.VISIBLE);
            dialogErrorText.setText(resId);
            return this;
        }

        public Builder setErrorName(CharSequence name) {
            dialogErrorName.setVisibility(View.VISIBLE);
            dialogErrorName.setText(name);
            return this;
        }

        public Builder setErrorName(@StringRes int resId) {
            dialogErrorName.setVisibility(View.VISIBLE);
            dialogErrorName.setText(resId);
            return this;
        }

        public Builder setErrorNumber(CharSequence number) {
            dialogErrorNumber.setVisibility(View.VISIBLE);
            dialogErrorNumber.setText(number);
            return this;
        }

        public Builder setErrorNumber(@StringRes int resId) {
            dialogErrorNumber.setVisibility(View.VISIBLE);
            dialogErrorNumber.setText(resId);
            return this;
        }
        //设置左边按钮
        public Builder setButtonLeft(CharSequence title) {
            dialogButtonLeft.setVisibility(View.VISIBLE);
            dialogButtonLeft.setText(title);
            return this;
        }

        public Builder setButtonLeft(@StringRes int resId) {
            dialogButtonLeft.setVisibility(View.VISIBLE);
            dialogButtonLeft.setText(resId);
            return this;
        }

        //设置右边按钮
        public Builder setButtonRight(CharSequence title) {
            dialogButtonRight.setVisibility(View.VISIBLE);
            dialogButtonRight.setText(title);
            return this;
        }

        //设置右边按钮
        public Builder setButtonRight(@StringRes int resId) {
            dialogButtonRight.setVisibility(View.VISIBLE);
            dialogButtonRight.setText(resId);
            return this;
        }

        //设置抢包提示
        public Builder setGrabNotice(@StringRes int resId) {
            // Unlike the other setters, this one leaves visibility unchanged, so the notice
            // appears only where the GRAB case has shown it.
            dialogGrabNotice.setText(resId);
            return this;
        }

        //设置抢包提示
        public Builder setGrabNotice(CharSequence notice) {
            dialogGrabNotice.setText(notice);
            return this;
        }

        //设置列表的数据
        public Builder setListData(Integer[] listData) {
            // Always fills the list with id dialog_list, whatever content type the builder has.
            setVisibility(R.id.dialog_list, View.VISIBLE);
            return setListData(R.id.dialog_list, listData);
        }
        //设置银行列表的数据
        public Builder setItems(List<KeyLabel> items) {
            // A null or empty list is ignored: the bank list and listItems keep their previous
            // state.
            if (null != items && items.size() > 0) {
                dialogBankList.setVisibility(View.VISIBLE);
                this.listItems = items;
                dialogAdapter.setDatas(items);
                dialogBankList.setAdapter(dialogAdapter);
                // Done before changeListHeight, which reads the list's divider height when it adds
                // up the height.
                dialogBankList.setDivider(null);
                changeListHeight(dialogBankList,dialogAdapter);
            }
            return this;
        }

        public Builder setListData(int viewId, Integer[] listData) {
            ListView listView = getView(viewId);
            // The adapter is created once and attached only to the first list it is used with; a
            // later call with another id updates that same adapter but does not attach it to the
            // new list.
            if (listAdapter == null) {
                listAdapter = new DialogAdapter(mContext);
                listView.setAdapter(listAdapter);
            }
            // A null array fails here with a NullPointerException.
            listAdapter.setDatas(Arrays.asList(listData));
            listAdapter.changeListHeight(listView);
            return this;
        }

        //监听器对象
        private ExamDialog.OnClickListener onClickListener;
        private OnItemClickListener onItemClickListener;

        //点击监听
        public Builder setOnClickListener(ExamDialog.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * 设置OnItemClickListener.
         */
        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        //点击监听
        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing, and the dialog stays open.
            if (onClickListener != null) {
                switch (v.getId()) {
                    case R.id.dialog_button_left:
                        // The listener learns which button was pressed from the tag: 1 for left, 2
                        // for right, 0 for anything else.
                        v.setTag(1);
                        break;
                    case R.id.dialog_button_right:
                        v.setTag(2);
                        break;
                    default:
                        v.setTag(0);
                        break;
                }
                // Stays null for every type except TAKECODE, where it is the field's current text
                // and may be an empty string.
                String params = null;
                switch (contentType) {
                    case TAKECODE:
                        EditText editText = getView(R.id.dialog_take_code);
                        params = editText.getText().toString();
                        break;
                }
                onClickListener.onClick(this, v, params);
                // Dismissing comes after the callback, so the listener runs while the dialog is
                // still showing and cannot keep it open.
                dialog.dismiss();
            }
        }

        //根据内容数量动态设置ListView最大高度
        public void changeListHeight(ListView listView, Adapter adapter) {
            // The passed adapter builds each row while the count comes from the list's own
            // adapter, so both must be the same adapter. The list must already have layout params,
            // as it does after inflation.
            int totalHeight = 0;
            int count = listView.getCount();
            for (int index = 0; index < count; index++) {
                View listItem = adapter.getView(index, null, listView);
                // A measure spec of 0 means UNSPECIFIED, so each row reports its natural height
                // rather than a height limited by the list.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // For example, 3 rows of 120 pixels with a divider height of 2 and padding of 10 at
            // the top and bottom give 360 + 4 + 20 = 384.
            int listViewHeight = totalHeight + (listView.getDividerHeight() * (count - 1)) + listView.getPaddingBottom() + listView.getPaddingTop();
            int maxHeight = (int) (ScreenUtils.getScreenHeight() * 0.4);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // On a 2000-pixel screen the cap is 800, so 6 rows of 150 pixels (900 in total) become
            // 800. Four rows of 250 pixels stay at 1000 because the cap applies only above four
            // rows.
            if (listViewHeight > maxHeight && count > 4) {
                params.height = maxHeight;
            } else {
                params.height = listViewHeight;
            }
            listView.setLayoutParams(params);
        }
        public Builder setSelectedPosition(int position) {
            // Nothing is refreshed here, so the highlight shows once rows are next bound, for
            // example on a later setItems; the default of -1 highlights no row.
            dialogAdapter.selectPosition = position;
            return this;
        }
        //条目监听
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With a listener the KeyLabel at that position is passed on; without one the list is
            // only redrawn. Either way the dialog closes next.
            if (onItemClickListener != null) {
                // listItems is only set by setItems with a non-empty list, so item clicks rely on
                // setItems having been called first.
                onItemClickListener.onItemClick(this, position, listItems.get(position));
            } else {
                dialogAdapter.notifyDataSetChanged();
            }
            dialog.dismiss();
        }

        //列表提示框的适配器
        private class DialogAdapter extends AdapterViewAdapter<Integer> {

            /**
             * Adapter for the LIST type, with one Integer per row and rows inflated from
             * item_dialog_img.
             */
            public DialogAdapter(Context context) {
                super(context, R.layout.item_dialog_img);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int position, Integer model) {
                ImageView view = viewHolderHelper.getView(R.id.dialog_image);
            }
        }


        /**
         * Adapter for the BANK type: each KeyLabel row gets a logo chosen from its label and a
         * highlight when its position equals selectPosition.
         */
        private class BankAdapter extends AdapterViewAdapter<KeyLabel> {
            /**
             * Positions start at 0, so -1 matches no row and nothing is highlighted until
             * setSelectedPosition changes it.
             */
            public int selectPosition = -1;
            public BankAdapter(Context context) {
                super(context, R.layout.item_supported_bank);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int position, KeyLabel model) {
                LinearLayout layout = viewHolderHelper.getView(R.id.dialog_layout);
                // Labels must match these bank names exactly to get a logo; any other shows none.
                if ("中国银行".equals(model.label)) {
                    viewHolderHelper.setImageResource(R.id.supported_bank_image, R.drawable.bank_china);
                } else if ("中国农业银行".equals(model.label)) {
                    viewHolderHelper.setImageResource(R.id.supported_bank_image, R.drawable.bank_agricultural);
                } else if ("中国建设银行".equals(model.label)) {
                    viewHolderHelper.setImageResource(R.id.supported_bank_image, R.drawable.bank_construction);
                } else if ("招商银行".equals(model.label)) {
                    viewHolderHelper.setImageResource(R.id.supported_bank_image, R.drawable.bank_merchants);
                } else {
                    viewHolderHelper.setImageResource(R.id.supported_bank_image, 0);
                }
                // Both branches set the background and the check mark, so a reused row view never
                // keeps the highlight of the row it showed before.
                if (selectPosition == position) {
                    layout.setBackgroundColor(mContext.getResources().getColor(R.color.bank_light_blue));
                    viewHolderHelper.setVisibility(R.id.dialog_select, View.VISIBLE);
                }else{
                    layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                    viewHolderHelper.setVisibility(R.id.dialog_select, View.GONE);
                }
            }
        }
    }

    /**
     * The view carries the button tag of 1, 2 or 0; params is the take-code text for TAKECODE and
     * null for every other type.
     */
    public interface OnClickListener {
        public void onClick(Builder builder, View view, Object params);
    }

    public interface OnItemClickListener {
        /**
         * The object is the KeyLabel at that position in the list given to setItems.
         */
        public void onItemClick(Builder builder, int position, Object object);
    }
}
