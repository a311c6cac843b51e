/*
 * Builds a themed Dialog from one fixed layout. Fluent Builder calls show or hide its title bar,
 * message text, edit box, list, custom content and OK button. A Builder creates its own
 * CustomDialog, inflates the layout once, sizes the window to 80% of the screen width, and
 * registers itself as click listener for the list and the OK button. Each content setter records
 * showType (0 message, 1 edit hint, 2 list, 3 custom view), which later decides what onClick
 * passes to the OnClickListener. Generic setters reach any view in the layout by id through a
 * cached lookup.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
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
import java.util.List;

/**
 * Only applies a theme; all content is built through Builder.
 */
public class CustomDialog extends Dialog implements DialogInterface {

    /**
     * Uses the common_dialog style unless a theme is given.
     */
    public CustomDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builder is an inner class, so making one needs an enclosing CustomDialog instance. The
     * dialog it actually builds is a separate CustomDialog created in its constructor.
     */
    public class Builder implements AdapterView.OnItemClickListener, View.OnClickListener {

        //context
        private Context mContext;

        //Dialog
        private CustomDialog dialog;
        //被实例化的Dialog的view
        private View view;

        //Dialog标题布局
        private RelativeLayout dialogTitleLayout;
        //Dialog标题图标
        private ImageView dialogTitleIcon;
        //Dialog标题
        private TextView dialogTitleText;

        //Dialog内容布局,这是一个容器
        private FrameLayout dialogContent;

        //Dialog内容,Textview
        private TextView dialogContentText;

        //Dialog内容,EditText
        private EditText dialogContentEdit;

        //Dialog内容,ListView
        private ListView dialogContentList;

        //Dialog底部按钮布局
        private RelativeLayout dialogButtonLayout;

        //Dialog底部按钮
        private TextView dialogButtonOk;

        //用来判断哪种类型的内容充填
        private int showType = 0;

        /**
         * Index of the row marked by a tap when no OnItemClickListener is set. DialogAdapter reads
         * it to colour that row, and onClick reads it in list mode.
         */
        private int selectId = -1;//默认没有选中项

        /**
         * Replaced by each call to setItems with a non-empty list.
         */
        private DialogAdapter dialogAdapter;

        //Lis类型的数据集合
        private List<String> listItems;

        //缓存View
        private SparseArray<View> mViews;

        //监听Ok
        private OnClickListener onClickListener;

        //监听List
        private OnItemClickListener onItemClickListener;

        public Builder(Context context) {
            mContext = context;
            // Holds the results of getView lookups, keyed by view id.
            mViews = new SparseArray<>();
            // The Builder owns this dialog; show and getDialog both return it.
            dialog = new CustomDialog(mContext);
            view = dialog.getLayoutInflater().inflate(R.layout.dialog_custom, null);
            dialogTitleLayout = (RelativeLayout) view.findViewById(R.id.dialog_title_layout);
            dialogTitleIcon = (ImageView) view.findViewById(R.id.dialog_title_icon);
            dialogTitleText = (TextView) view.findViewById(R.id.dialog_title_text);
            dialogContent = (FrameLayout) view.findViewById(R.id.dialog_content);
            dialogContentText = (TextView) view.findViewById(R.id.dialog_content_text);

            dialogContentEdit = (EditText) view.findViewById(R.id.dialog_content_edit);
            dialogContentList = (ListView) view.findViewById(R.id.dialog_content_list);
            dialogButtonLayout = (RelativeLayout) view.findViewById(R.id.dialog_button_layout);
            dialogButtonOk = (TextView) view.findViewById(R.id.dialog_button_ok);

            // Every view is looked up on the inflated tree before it becomes the dialog's content.
            dialog.setContentView(view);

            //list的监听
            dialogContentList.setOnItemClickListener(this);
            //Button的监听
            dialogButtonOk.setOnClickListener(this);

            //设置宽高
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 80% of the screen width, as the app's other dialogs.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.80f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);

            //设置弹进弹出动画
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);

            //设置在输入的时候遮挡问题
            dialog.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                              WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        /**
         * 显示
         */
        public Dialog show() {
            // Shows only when the context is an Activity that is not finishing. Otherwise the
            // dialog is returned unshown, so a non-Activity context never shows it.
            if (dialog != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

        /**
         * 是否可取消
         */
        public Builder setCancelable(boolean isCancelable) {
            // Forwards to the dialog; false stops the back key and touches outside from cancelling
            // it.
            dialog.setCancelable(isCancelable);
            return this;
        }

        /**
         * 设置取消的监听
         */
        public Builder setOnCancelListener(OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        /**
         * 设置Dialog标题布局显示
         */
        public Builder setTitleVisibility(int visibility) {
            if (dialogTitleLayout.getVisibility() != visibility) {
                dialogTitleLayout.setVisibility(visibility);
            }

            return this;
        }

        /**
         * 设置标题Icon
         */
        public Builder setIcon(@DrawableRes int imageId) {
            // Setting an icon or a title also makes the title bar visible.
            setTitleVisibility(View.VISIBLE);
            dialogTitleIcon.setVisibility(View.VISIBLE);
            dialogTitleIcon.setImageResource(imageId);
            return this;
        }

        /**
         * 设置标题名称
         */
        public Builder setTitle(CharSequence title) {
            setTitleVisibility(View.VISIBLE);
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleText.setText(title);
            return this;
        }

        /**
         * 设置标题名称
         */
        public Builder setTitle(@StringRes int titleId) {
            setTitleVisibility(View.VISIBLE);
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleText.setText(titleId);
            return this;
        }

        /**
         * 设置Content内容
         */
        public Builder setMessage(CharSequence message) {
            // Sets showType to 0 even if an edit box or a list was set before, and leaves those
            // earlier views visible. The last content setter called decides showType.
            dialogContentText.setVisibility(View.VISIBLE);
            dialogContentText.setText(message);
            showType = 0;
            return this;
        }

        /**
         * 设置Content内容
         */
        public Builder setMessage(@StringRes int messageId) {
            dialogContentText.setVisibility(View.VISIBLE);
            dialogContentText.setText(messageId);
            showType = 0;
            return this;
        }

        /**
         * 设置Edit提示
         */
        public Builder setEditHint(CharSequence message) {
            // In edit mode onClick passes null as the item. The typed text must be read from the
            // edit box, for example through getView(R.id.dialog_content_edit).
            dialogContentEdit.setVisibility(View.VISIBLE);
            dialogContentEdit.setHint(message);
            showType = 1;
            return this;
        }

        /**
         * 设置Edit提示
         */
        public Builder setEditHint(@StringRes int messageId) {
            dialogContentEdit.setVisibility(View.VISIBLE);
            dialogContentEdit.setHint(messageId);
            showType = 1;
            return this;
        }

        /**
         * 设置List内容
         */
        public Builder setItems(String[] items) {
            // A null array makes Arrays.asList throw NullPointerException, whereas setItems(List)
            // ignores a null list.
            setItems(Arrays.asList(items));
            return this;
        }

        /**
         * 设置List内容,并设置它的Item点击监听
         */

        public Builder setItems(String[] items, OnItemClickListener onItemClickListener) {
            // Items are set first and the listener second; the listener replaces the tap-to-select
            // behaviour.
            setItems(items);
            setOnItemClickListener(onItemClickListener);
            return this;
        }

        /**
         * 设置List内容
         */
        public Builder setItems(List<String> lists) {
            // A null or empty list changes nothing: the list stays hidden and showType keeps its
            // value.
            if (lists != null && lists.size() > 0) {
                dialogContentList.setVisibility(View.VISIBLE);
                listItems = lists;
                dialogAdapter = new DialogAdapter(mContext);
                dialogAdapter.setDatas(listItems);
                dialogContentList.setAdapter(dialogAdapter);
                // The height is fixed from the items given here. Later changes to the data are not
                // measured again.
                changeListHeight(dialogContentList, dialogAdapter);
                showType = 2;
            }
            return this;
        }

        /**
         * 设置List内容,并设置它的Item点击监听
         */

        public Builder setItems(List<String> lists, OnItemClickListener onItemClickListener) {
            setItems(lists);
            setOnItemClickListener(onItemClickListener);
            return this;
        }

        /**
         * Sums each row's measured height, the dividers and the vertical padding. The total is
         * capped at 40% of the screen height only when there are more than four rows. Example:
         * five 100 px rows, a 2 px divider and 4 px padding give 500 + 8 + 4 = 512. On a 1000 px
         * screen the cap is 400, so the list gets 400. Four 150 px rows give 610 and keep 610,
         * because the count is not over four.
         */
        public void changeListHeight(ListView listView, Adapter adapter) {
            int totalHeight = 0;
            int listCount = listView.getCount();
            //获取每个Item的高度
            for (int i = 0; i < listCount; i++) {
                // A null convertView makes the adapter inflate a fresh row only for measuring.
                View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED on both axes, so each row reports its natural
                // height regardless of the list width.
                listItem.measure(0, 0);//测量这个VIew
                int itemVisibleHeight = listItem.getMeasuredHeight();
                totalHeight += itemVisibleHeight;
            }

            //Item间的的间距,算出线条
            totalHeight += listView.getDividerHeight() * (listCount - 1);

            //算出ListView顶部和底部的padding
            totalHeight = totalHeight + listView.getPaddingBottom() + listView.getPaddingTop();

            int maxHeight = (int) (ScreenUtils.getScreenHeight() * 0.4);

            // The ListView sits in the inflated layout, so its layout params are non-null here.
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            //设置ListView高度
            if (totalHeight > maxHeight && listCount > 4) {
                params.height = maxHeight;
            } else {
                params.height = totalHeight;
            }

            //重新给ListView设置高度
            listView.setLayoutParams(params);
        }

        /**
         * 设置底部布局显示
         */
        public Builder setButtomVisibility(int visibility) {
            if (dialogButtonLayout.getVisibility() != visibility) {
                dialogButtonLayout.setVisibility(visibility);
            }
            return this;
        }

        /**
         * 设置Ok按钮
         */
        public Builder setOKButton(CharSequence text, OnClickListener listener) {
            // Showing the OK button also shows the bottom bar and replaces the click listener used
            // by every routed view.
            setButtomVisibility(View.VISIBLE);
            dialogButtonOk.setVisibility(View.VISIBLE);
            dialogButtonOk.setText(text);
            setOnClickListener(listener);
            return this;
        }

        public Builder setOKButton(@StringRes int textId, OnClickListener listener) {
            setButtomVisibility(View.VISIBLE);
            dialogButtonOk.setVisibility(View.VISIBLE);
            dialogButtonOk.setText(textId);
            setOnClickListener(listener);
            return this;
        }

        /**
         * 设置自定义View
         */
        public Builder setContentView(View view) {
            // Clears every child of dialog_content before adding the new view, so only the latest
            // one stays.
            if (dialogContent.getChildCount() > 0) {
                dialogContent.removeAllViews();
            }
            dialogContent.addView(view);
            showType = 3;
            return this;
        }

        public Builder setContentView(@LayoutRes int layoutResId) {
            // Inflated with a null parent, so the root's layout_ attributes from the XML are
            // dropped and the FrameLayout's defaults apply.
            setContentView(dialog.getLayoutInflater().inflate(layoutResId, null));
            return this;
        }

        /**
         * 点击事件的监听
         */
        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing. Only dialog_button_right in list mode
            // passes the selected index and its string (-1 and null when no row is selected).
            // Every other case passes position 0 and null.
            if (onClickListener != null) {
                // Views registered through addViewOnClickListener also arrive here and are told
                // apart by v.getId().
                switch (v.getId()) {
                    case R.id.dialog_button_right:
                        switch (showType) {
                            case 1:
                                onClickListener.onClick(this, v, 0, null);
                                break;
                            case 2:
                                onClickListener.onClick(this, v, selectId, selectId == -1 ? null : listItems.get(selectId));
                                break;
                            default:
                                onClickListener.onClick(this, v, 0, null);
                                break;
                        }
                        break;
                    default:
                        onClickListener.onClick(this, v, 0, null);
                        break;
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With a listener set, the tap goes to it and selectId is left unchanged. Without one,
            // the tapped row becomes the selection and notifyDataSetChanged repaints the list.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, position, listItems.get(position));
            } else {
                //默认改变颜色
                selectId = position;
                dialogAdapter.notifyDataSetChanged();
            }
        }

        public <T extends View> T getView(int viewId) {
            // Finds each id once and caches the result. An id not found in the layout stays null
            // and is searched again on every call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = this.view.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: the caller's T must match the view's real type, or a
            // ClassCastException follows at the assignment.
            return (T) view;
        }

        /**
         * Returns the dialog whether or not show displayed it.
         */
        public Dialog getDialog() {
            return this.dialog;
        }

        private class DialogAdapter extends AdapterViewAdapter<String> {

            public DialogAdapter(Context context) {
                super(context, R.layout.item_dialog);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int position, String model) {
                // This dialog_content id is the row's own TextView in item_dialog, found through
                // the ViewHolderHelper, not the dialog's FrameLayout.
                TextView textView = viewHolderHelper.getView(R.id.dialog_content);
                // The selected row is drawn white and every other row black.
                if (selectId == position) {
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                } else {
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                }
                textView.setText(model);
            }
        }

        /**
         * The generic setters below look views up through getView and do nothing when the id is
         * not found.
         */
        public Builder setTag(int viewId, Object tag) {
            View view = getView(viewId);
            if (view != null) {
                view.setTag(tag);
            }
            return this;
        }

        /**
         * key must be an application resource id, as View.setTag(int, Object) requires, or the
         * call throws IllegalArgumentException.
         */
        public Builder setTag(int viewId, int key, Object tag) {
            View view = getView(viewId);
            if (view != null) {
                view.setTag(key, tag);
            }
            return this;
        }

        public Builder setVisibility(int viewId, int visibility) {
            View view = getView(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        /**
         * Puts the cursor after the last character of the current text.
         */
        public Builder setEditSelection(int viewId) {
            EditText view = getView(viewId);
            if (view != null) {
                view.setSelection(view.length());
            }
            return this;
        }

        /**
         * These overloads assign the view to EditText, so an id that names a plain TextView throws
         * ClassCastException.
         */
        public Builder setEditHint(int viewId, String text) {
            EditText view = getView(viewId);
            if (view != null) {
                view.setHint(text);
            }
            return this;
        }

        public Builder setEditHint(int viewId, @StringRes int stringResId) {
            EditText view = getView(viewId);
            if (view != null) {
                view.setHint(stringResId);
            }
            return this;
        }

        public Builder setEditText(int viewId, String text) {
            EditText view = getView(viewId);
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public Builder setEditText(int viewId, @StringRes int stringResId) {
            EditText view = getView(viewId);
            if (view != null) {
                view.setText(stringResId);
            }
            return this;
        }

        public Builder setText(int viewId, String text) {
            TextView view = getView(viewId);
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public Builder setText(int viewId, @StringRes int stringResId) {
            TextView view = getView(viewId);
            if (view != null) {
                view.setText(stringResId);
            }
            return this;
        }

        /**
         * Html.fromHtml turns the markup into styled text before it is set.
         */
        public Builder setHtml(int viewId, String source) {
            TextView view = getView(viewId);
            if (view != null) {
                view.setText(Html.fromHtml(source));
            }
            return this;
        }

        /**
         * textColor is a colour value, not a resource id; setTextColorRes resolves a resource
         * first.
         */
        public Builder setTextColor(int viewId, int textColor) {
            TextView view = getView(viewId);
            if (view != null) {
                view.setTextColor(textColor);
            }
            return this;
        }

        public Builder setTextColorRes(int viewId, @ColorRes int textColorResId) {
            return setTextColor(viewId, mContext.getResources().getColor(textColorResId));
        }

        public Builder setImageResource(int viewId, int imageResId) {
            ImageView view = getView(viewId);
            if (view != null) {
                view.setImageResource(imageResId);
            }
            return this;
        }

        public Builder setImageBitmap(int viewId, Bitmap bitmap) {
            ImageView view = getView(viewId);
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
            return this;
        }

        public Builder setImageDrawable(int viewId, Drawable drawable) {
            ImageView view = getView(viewId);
            if (view != null) {
                view.setImageDrawable(drawable);
            }
            return this;
        }

        public Builder setBackgroundRes(int viewId, int resId) {
            View view = getView(viewId);
            if (view != null) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        public Builder setBackgroundColor(int viewId, int color) {
            View view = getView(viewId);
            if (view != null) {
                view.setBackgroundColor(color);
            }
            return this;
        }

        public Builder setBackgroundColorRes(int viewId, @ColorRes int colorResId) {
            return setBackgroundColor(viewId, mContext.getResources().getColor(colorResId));
        }

        /**
         * Sends the view's clicks to this Builder's onClick, which passes them to the
         * OnClickListener with position 0 and a null item.
         */
        public Builder addViewOnClickListener(int viewId) {
            View view = getView(viewId);
            if (view != null) {
                view.setOnClickListener(this);
            }
            return this;
        }

        /**
         * 设置Ok的监听
         */
        public Builder setOnClickListener(OnClickListener listener) {
            // Shared by setOKButton and every view routed through addViewOnClickListener; a later
            // call replaces the listener for all of them.
            onClickListener = listener;
            return this;
        }

        /**
         * 设置List Item 的监听
         */

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            // Once a listener is set, list taps no longer mark a selected row.
            onItemClickListener = listener;
            return this;
        }
    }

    /**
     * item is the string of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Builder builder, int position, Object item);
    }

    /**
     * position and item carry the selected index and row string only for dialog_button_right in list
     * mode. Otherwise they are 0 and null.
     */
    public interface OnClickListener {
        void onClick(Builder builder, View v, int position, Object item);
    }
}
