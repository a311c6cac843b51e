/*
 * Builds a second centred dialog on a separate account layout, with a body that is either an edit
 * field or a list. Its Builder follows the same path as SWDialog's: the constructor inflates the
 * layout, reveals the chosen child, sizes the window to 80% of the screen width, and caches child
 * views by id. The right button and list rows report to one OnClickListener, and the left button
 * only dismisses. Here a list tap always reports at once and closes the dialog. The edit field can
 * be limited to digits and to six characters, and each button's text is set separately, which also
 * reveals that button.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

import java.util.Arrays;

public class UserDialog extends Dialog implements DialogInterface {

    /**
     * EDIT reveals the edit field together with the button row. LIST reveals only the list,
     * leaving the button row as the layout declares it.
     */
    public static final int EDIT = 0;
    public static final int LIST = 1;

    public UserDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public UserDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private Context mContext;
        private SparseArray<View> mViews;
        private int contentType;
        private OnClickListener onClickListener;
        private View view;

        private TextView dialogTitle;
        private DrawableEditText dialogEdit;
        private ListView dialogList;
        private TextView dialogButtonLeft;
        private TextView dialogButtonRight;

        private UserDialog dialog;
        /**
         * Index of the highlighted list row, where -1 means none. onClick passes it as position.
         */
        private int selectItem = -1;

        private ListAdapter listAdapter;

        /**
         * Builds the whole dialog up front, so the setters below act on views that already exist.
         */
        public Builder(Context context, int contentType) {
            mContext = context;
            this.contentType = contentType;
            dialog = new UserDialog(mContext);
            mViews = new SparseArray<>();
            view = dialog.getLayoutInflater().inflate(R.layout.layout_account_dialog, null);
            dialogTitle = (TextView) view.findViewById(R.id.dialog_title_text);
            dialogEdit = (DrawableEditText) view.findViewById(R.id.dialog_edit);
            dialogList = (ListView) view.findViewById(R.id.dialog_list);
            dialogButtonLeft = (TextView) view.findViewById(R.id.dialog_button_left);
            dialogButtonRight = (TextView) view.findViewById(R.id.dialog_button_right);
            // The left button only dismisses and never reaches onClickListener.
            dialogButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogButtonRight.setOnClickListener(this);

            switch (contentType) {
                case EDIT:
                    setVisibility(R.id.dialog_edit, View.VISIBLE);
                    setVisibility(R.id.dialog_button_layout, View.VISIBLE);
                    break;
                case LIST:
                    setVisibility(R.id.dialog_list, View.VISIBLE);
                    break;
            }

            dialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Width is 80% of the screen width, truncated to an int; for example, 720 pixels gives
            // 576.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.80f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            // Adjust-resize makes room for the keyboard under the edit field. State-hidden keeps
            // the keyboard closed on open.
            dialog.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * Shows only for an Activity context that is not finishing. Otherwise the dialog is
         * returned unshown.
         */
        public Dialog show() {
            if (dialog != null) {
                if (mContext instanceof Activity) {
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.show();
                    }
                }
            }
            return dialog;

        }

        /**
         * Changes only the title text and does not alter the title's visibility.
         */
        public Builder setTitle(CharSequence title) {
            dialogTitle.setText(title);
            return this;
        }

        public Builder setTitle(@StringRes int resId) {
            dialogTitle.setText(resId);
            return this;
        }

        /**
         * The edit-field helpers reveal the field first, then delegate to the id-based setters.
         */
        public Builder setEditText(String text) {
            setVisibility(R.id.dialog_edit, View.VISIBLE);
            return setEditText(R.id.dialog_edit, text);
        }

        public Builder setEditText(@StringRes int resId) {
            setVisibility(R.id.dialog_edit, View.VISIBLE);
            return setEditText(R.id.dialog_edit, resId);
        }

        public Builder setEditHint(String text) {
            setVisibility(R.id.dialog_edit, View.VISIBLE);
            return setEditHint(R.id.dialog_edit, text);
        }

        /**
         * Switches the field to TYPE_CLASS_NUMBER, which brings up a numeric keyboard and limits
         * typed input to digits.
         */
        public Builder setEditPutType() {
            EditText et = (EditText) getView(R.id.dialog_edit);
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            return this;
        }


        /**
         * Replaces any existing input filters with a single six-character length limit; for
         * example, after "123456" a seventh character is rejected.
         */
        public Builder setEditMax() {
            EditText et = (EditText) getView(R.id.dialog_edit);
            InputFilter[] filters = {new InputFilter.LengthFilter(6)};
            et.setFilters(filters);
            return this;
        }

        public Builder setEditHint(@StringRes int resId) {
            setVisibility(R.id.dialog_edit, View.VISIBLE);
            return setEditHint(R.id.dialog_edit, resId);
        }

        public Builder setListData(String[] listData) {
            setVisibility(R.id.dialog_list, View.VISIBLE);
            return setListData(R.id.dialog_list, listData);
        }

        /**
         * Stores the highlighted row before the rows are bound, so that row draws in the highlight
         * colour. onClick then reports this index and its string.
         */
        public Builder setListData(String[] listData, int slecetItem) {
            this.selectItem = slecetItem;
            return setListData(listData);
        }

        //=============UI===============================
        public <T extends View> T getView(int viewId) {
            View v = mViews.get(viewId);
            if (v == null) {
                v = view.findViewById(viewId);
                mViews.put(viewId, v);
            }
            return (T) v;
        }

        public Builder setVisibility(int viewId, int visibility) {
            View v = getView(viewId);
            if (v != null)
                v.setVisibility(visibility);
            return this;
        }

        public Builder setTag(int viewId, Object tag) {
            View v = getView(viewId);
            if (v != null)
                v.setTag(tag);
            return this;
        }

        public Builder setTag(int viewId, int key, Object tag) {
            View v = getView(viewId);
            if (v != null)
                v.setTag(key, tag);
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            TextView v = getView(viewId);
            if (v != null) {
                v.setText(text);
            }
            return this;
        }

        public Builder setText(int viewId, @StringRes int stringResId) {
            TextView v = getView(viewId);
            if (v != null) {
                v.setText(stringResId);
            }
            return this;
        }

        /**
         * Reveals the left button as well as labelling it. Its click still only dismisses, as
         * wired in the constructor.
         */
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

        public Builder setEditText(int viewId, String text) {
            EditText v = getView(viewId);
            if (v != null) {
                v.setText(text);
            }
            return this;
        }

        public Builder setEditText(int viewId, @StringRes int stringResId) {
            EditText v = getView(viewId);
            if (v != null) {
                v.setText(stringResId);
            }
            return this;
        }

        public Builder setEditHint(int viewId, String text) {
            EditText v = getView(viewId);
            if (v != null) {
                v.setHint(text);
            }
            return this;
        }

        public Builder setEditHint(int viewId, @StringRes int stringResId) {
            EditText v = getView(viewId);
            if (v != null) {
                v.setHint(stringResId);
            }
            return this;
        }

        /**
         * Reveals and labels the right button, whose click runs onClick below.
         */
        public Builder setButtonRight(CharSequence title) {
            dialogButtonRight.setVisibility(View.VISIBLE);
            dialogButtonRight.setText(title);
            return this;
        }

        public Builder setButtonRight(@StringRes int resId) {
            dialogButtonRight.setVisibility(View.VISIBLE);
            dialogButtonRight.setText(resId);
            return this;
        }

        public Builder setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Attaches the adapter and row listener only on the first call. Later calls swap in the
         * new data and recompute the list height.
         */
        public Builder setListData(int viewId, String[] listData) {
            ListView listView = getView(viewId);
            if (listAdapter == null) {
                listAdapter = new ListAdapter(mContext);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(this);
            }
            listAdapter.setDatas(Arrays.asList(listData));
            listAdapter.changeListHeight(listView);
            return this;
        }

        public Builder addViewOnClickListener(int viewId) {
            View view = getView(viewId);
            if (view != null) {
                view.setOnClickListener(this);
            }
            return this;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClickListener.onClick(this, parent, position, listAdapter.getItem(position));
            dialog.dismiss();
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                String params = null;
                switch (contentType) {
                    case EDIT:
                        EditText editText = getView(R.id.dialog_edit);
                        params = editText.getText().toString();
                        break;
                    case LIST:
                        // No row given as selected: null, with position -1.
                        params = selectItem == -1 ? null : listAdapter.getItem(selectItem);
                        break;
                }
                onClickListener.onClick(this, v, selectItem, params);
                dialog.dismiss();
            }
        }

        /**
         * Each row shows its string, coloured common_rad when its position equals selectItem and
         * common_black_light otherwise.
         */
        private class ListAdapter extends AdapterViewAdapter<String> {

            public ListAdapter(Context context) {
                super(context, R.layout.item_dialog);
            }

            @Override
            protected void setItemData(final ViewHolderHelper viewHolderHelper, final int position, String model) {
                viewHolderHelper.setText(R.id.dialog_content, model);
                if (position == Builder.this.selectItem) {
                    viewHolderHelper.setTextColor(R.id.dialog_content, mContext.getResources().getColor(R.color.common_rad));
                } else {
                    viewHolderHelper.setTextColor(R.id.dialog_content, mContext.getResources().getColor(R.color.common_black_light));
                }
            }

        }

    }

    /**
     * Receives row taps with the list's AdapterView as view, and button clicks with the clicked
     * view.
     */
    public interface OnClickListener {
        void onClick(Builder builder, View view, int position, Object params);
    }
}
