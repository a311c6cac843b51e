/*
 * Builds and shows a centred dialog whose body is one of several content kinds: message text, an
 * edit field, a list that reports a row as soon as it is tapped, a list where a row is chosen and
 * then confirmed, or a custom view. The kind is picked by an int passed to the Builder. The
 * Builder inflates one shared layout in its constructor, reveals the matching content child, and
 * sizes the window to 80% of the screen width. Its chained setters reach child views through a
 * cache keyed by view id. The right button, list rows and any registered views report back through
 * the Builder to a single OnClickListener, while the left button only dismisses.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;

import java.util.Arrays;

public class SWDialog extends Dialog implements DialogInterface {

    /**
     * Content-type codes for the Builder. Each of the first four reveals one child of the shared
     * layout. CUSTOM matches no switch case, so nothing is revealed for it and only views added
     * through setContentView are meant to show.
     */
    public static final int MESSAGE = 0;
    public static final int EDIT = 1;
    public static final int LIST_CLICK = 2;
    public static final int LIST_CHOICE = 3;
    public static final int CUSTOM = 4;

    /**
     * Uses the common_dialog style as the theme.
     */
    public SWDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public SWDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Chained builder that owns the dialog it creates and the views inflated for it. It is also
     * the click listener for the right button, for list rows, and for any view registered with
     * addViewOnClickListener.
     */
    public static class Builder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private Context mContext;
        /**
         * Maps a view id to the view found under the inflated root, and is filled lazily by
         * getView.
         */
        private SparseArray<View> mViews;
        /**
         * Decides which content child is revealed, whether the title and button dividers show, and
         * what onClick passes as params.
         */
        private int contentType;
        private OnClickListener onClickListener;
        private View view;

        private RelativeLayout dialogButtonLayout;
        private TextView dialogTitleText;
        private FrameLayout dialogContent;
        private TextView dialogButtonLeft;
        private TextView dialogButtonRight;
        private View dialogButtonLine;
        private View dialogTitleLine;

        private SWDialog dialog;
        /**
         * Index of the highlighted list row, where -1 means none. onClick passes this value as
         * position and maps -1 to null params.
         */
        private int selectItem = -1;

        private ListAdapter listAdapter;

        public Builder(Context context, int contentType) {
            mContext = context;
            this.contentType = contentType;
            mViews = new SparseArray<>();
            dialog = new SWDialog(mContext);
            // Inflated with no parent, then attached by setContentView only after the content
            // switch has run.
            view = dialog.getLayoutInflater().inflate(R.layout.dialog_custom, null);
            dialogTitleText = (TextView) view.findViewById(R.id.dialog_title_text);
            dialogTitleLine = view.findViewById(R.id.dialog_title_line);
            dialogContent = (FrameLayout) view.findViewById(R.id.dialog_content);
            dialogButtonLayout = (RelativeLayout) view.findViewById(R.id.dialog_button_layout);
            dialogButtonLeft = (TextView) view.findViewById(R.id.dialog_button_cancel);
            dialogButtonRight = (TextView) view.findViewById(R.id.dialog_button_ok);
            dialogButtonLine = view.findViewById(R.id.dialog_button_line);
            // The left button always just dismisses and never reaches onClickListener.
            dialogButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogButtonRight.setOnClickListener(this);

            // Only reveals the child for this type; nothing here hides the other content children.
            switch (contentType) {
                case MESSAGE:
                    setVisibility(R.id.dialog_content_text, View.VISIBLE);
                    break;
                case EDIT:
                    setVisibility(R.id.dialog_content_edit, View.VISIBLE);
                    break;
                case LIST_CLICK:
                    setVisibility(R.id.dialog_content_list, View.VISIBLE);
                    break;
                case LIST_CHOICE:
                    setVisibility(R.id.dialog_content_list, View.VISIBLE);
                    break;

            }

            dialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Width is 80% of the screen width, truncated to an int; for example, a
            // 1080-pixel-wide screen gives 1080 * 0.80 = 864.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.80f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            // Adjust-resize lets the window shrink when the keyboard opens over the EDIT field.
            // State-hidden keeps the keyboard closed when the dialog first appears.
            dialog.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * Shows only when the context is an Activity that is not finishing. Otherwise the dialog
         * is returned unshown, so with an Application or Service context it never appears.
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

        public Builder setCancelable(boolean flag) {
            dialog.setCancelable(flag);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        /**
         * Also makes the title visible, and draws the divider under it only for the two list
         * types.
         */
        public Builder setTitle(CharSequence title) {
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleText.setText(title);
            showTitleLine(contentType == LIST_CLICK || contentType == LIST_CHOICE);
            return this;
        }

        public Builder setTitle(@StringRes int resId) {
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleText.setText(resId);
            showTitleLine(contentType == LIST_CLICK || contentType == LIST_CHOICE);
            return this;
        }

        public Builder showTitleLine(boolean isShow) {
            dialogTitleLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder showButtonLine(boolean isShow) {
            dialogButtonLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Reveals both buttons, keeping whatever text the layout gives them.
         */
        public Builder setButtomVisibility() {
            return setButtomVisibility(true, true);
        }

        /**
         * A positive resource id shows that button with its text; 0 hides it.
         */
        public Builder setButtomVisibility(@StringRes int leftResId, @StringRes int rightResId) {
            if (leftResId > 0) dialogButtonLeft.setText(leftResId);
            if (rightResId > 0) dialogButtonRight.setText(rightResId);
            return setButtomVisibility(leftResId > 0, rightResId > 0);
        }

        /**
         * A null or empty text hides that button, as judged by TextUtils.isEmpty, though setText
         * still runs on it first.
         */
        public Builder setButtomVisibility(String leftBtnText, String rightBtnText) {
            dialogButtonLeft.setText(leftBtnText);
            dialogButtonRight.setText(rightBtnText);
            return setButtomVisibility(!TextUtils.isEmpty(leftBtnText), !TextUtils.isEmpty(rightBtnText));
        }

        /**
         * Also reveals the whole button row. The divider above the buttons shows only for the list
         * types.
         */
        public Builder setButtomVisibility(boolean leftBtn, boolean rightBtn) {
            dialogButtonLayout.setVisibility(View.VISIBLE);
            dialogButtonLeft.setVisibility(leftBtn ? View.VISIBLE : View.GONE);
            dialogButtonRight.setVisibility(rightBtn ? View.VISIBLE : View.GONE);
            showButtonLine(contentType == LIST_CLICK || contentType == LIST_CHOICE);
            return this;
        }

        /**
         * Clears every existing child of the content frame first, so each call replaces the
         * previous view rather than stacking another one.
         */
        public Builder setContentView(View v) {
            if (dialogContent.getChildCount() > 0) {
                dialogContent.removeAllViews();
            }
            dialogContent.addView(v);
            return this;
        }

        public Builder setContentView(@LayoutRes int layoutResId) {
            setContentView(dialog.getLayoutInflater().inflate(layoutResId, null));
            return this;
        }

        /**
         * Reveals the child for the new type but does not hide the one shown for the previous
         * type. It refreshes the title divider but not the button divider.
         */
        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            switch (contentType) {
                case MESSAGE:
                    setVisibility(R.id.dialog_content_text, View.VISIBLE);
                    break;
                case EDIT:
                    setVisibility(R.id.dialog_content_edit, View.VISIBLE);
                    break;
                case LIST_CLICK:
                    setVisibility(R.id.dialog_content_list, View.VISIBLE);
                    break;
                case LIST_CHOICE:
                    setVisibility(R.id.dialog_content_list, View.VISIBLE);
                    break;

            }
            showTitleLine(contentType == LIST_CLICK || contentType == LIST_CHOICE);
            return this;
        }

        /**
         * Reveals the message view before setting its text, so a message shows even if the type
         * passed to the constructor was different.
         */
        public Builder setMessageText(CharSequence message) {
            setVisibility(R.id.dialog_content_text, View.VISIBLE);
            return setText(R.id.dialog_content_text, message);
        }

        public Builder setMessageText(@StringRes int resId) {
            setVisibility(R.id.dialog_content_text, View.VISIBLE);
            return setText(R.id.dialog_content_text, resId);
        }

        /**
         * The edit-field helpers below each reveal the field first, then delegate to the id-based
         * setters.
         */
        public Builder setEditText(String text) {
            setVisibility(R.id.dialog_content_edit, View.VISIBLE);
            return setEditText(R.id.dialog_content_edit, text);
        }

        public Builder setEditText(@StringRes int resId) {
            setVisibility(R.id.dialog_content_edit, View.VISIBLE);
            return setEditText(R.id.dialog_content_edit, resId);
        }

        public Builder setEditHint(String text) {
            setVisibility(R.id.dialog_content_edit, View.VISIBLE);
            return setEditHint(R.id.dialog_content_edit, text);
        }

        public Builder setEditHint(@StringRes int resId) {
            setVisibility(R.id.dialog_content_edit, View.VISIBLE);
            return setEditHint(R.id.dialog_content_edit, resId);
        }

        public Builder setListData(String[] listData) {
            setVisibility(R.id.dialog_content_list, View.VISIBLE);
            return setListData(R.id.dialog_content_list, listData);
        }

        /**
         * Sets the highlight before the adapter binds its rows, so the row at slecetItem is drawn
         * in the theme colour. For LIST_CHOICE this index is also what onClick reports until
         * another row is tapped.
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

        /**
         * Each id-based setter from here on does nothing when the id is not found under the dialog
         * layout.
         */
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
         * Html.fromHtml parses source as HTML markup, so tags such as bold or font become styled
         * spans.
         */
        public Builder setHtml(int viewId, String source) {
            TextView v = getView(viewId);
            if (v != null)
                v.setText(Html.fromHtml(source));
            return this;
        }

        public Builder setTextColor(int viewId, int textColor) {
            TextView v = getView(viewId);
            if (v != null) {
                v.setTextColor(textColor);
            }
            return this;
        }

        public Builder setTextColorRes(int viewId, @ColorRes int textColorResId) {
            // Resolves the colour resource through mContext, then delegates to setTextColor.
            return setTextColor(viewId, mContext.getResources().getColor(textColorResId));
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

        public Builder setImageResource(int viewId, int imageResId) {
            ImageView v = getView(viewId);
            if (v != null) {
                v.setImageResource(imageResId);
            }
            return this;
        }

        public Builder setImageBitmap(int viewId, Bitmap bitmap) {
            ImageView v = getView(viewId);
            if (v != null) {
                v.setImageBitmap(bitmap);
            }
            return this;
        }

        public Builder setImageDrawable(int viewId, Drawable drawable) {
            ImageView v = getView(viewId);
            if (v != null) {
                v.setImageDrawable(drawable);
            }
            return this;
        }

        /**
         * The adapter and row listener are attached only on the first call. Later calls reuse
         * them, replace the data with a list view of the array, and recompute the list height from
         * the new rows.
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

        public Builder setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Clicks on the registered view go to onClick below, which dismisses the dialog and
         * reports to onClickListener in the same way as the right button.
         */
        public Builder addViewOnClickListener(int viewId) {
            View view = getView(viewId);
            if (view != null) {
                view.setOnClickListener(this);
            }
            return this;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (contentType == LIST_CHOICE) {
                selectItem = position;
                listAdapter.notifyDataSetChanged();
            } else {
                onClickListener.onClick(this, parent, position, listAdapter.getItem(position));
                dialog.dismiss();
            }
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, then builds params from the views, which remain readable after the
            // dismiss.
            dialog.dismiss();
            if (onClickListener != null) {
                // params is the typed text for EDIT, the chosen row for LIST_CHOICE (null when none
                // is chosen), and null for other types.
                String params = null;
                switch (contentType) {
                    case EDIT:
                        EditText editText = getView(R.id.dialog_content_edit);
                        params = editText.getText().toString();
                        break;
                    case LIST_CHOICE:
                        params = selectItem == -1 ? null : listAdapter.getItem(selectItem);
                        break;
                }
                // position is selectItem for every type, so for MESSAGE and EDIT it stays -1
                // unless setListData was called with a selection.
                onClickListener.onClick(this, v, selectItem, params);
            }
        }

        /**
         * Each row shows its string, coloured common_theme when its position equals selectItem and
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
                    viewHolderHelper.setTextColor(R.id.dialog_content, mContext.getResources().getColor(R.color.common_theme));
                } else {
                    viewHolderHelper.setTextColor(R.id.dialog_content, mContext.getResources().getColor(R.color.common_black_light));
                }
            }

        }

    }

    /**
     * Receives both row taps and button clicks. For a row tap, view is the list's AdapterView; for
     * a button click, it is the clicked view.
     */
    public interface OnClickListener {
        void onClick(Builder builder, View view, int position, Object params);
    }

}
