/*
 * Base activity that wraps a subclass's layout in a shared action-bar container. onCreate inflates
 * R.layout.actionbar and caches its parts. Each setContentView overload adds the subclass view to
 * the content frame and then installs the whole container as the window content. The other methods
 * adjust the bar (back icon, text or image title, colors, menu items) and drive a full-screen
 * loading overlay. Subclasses must call super.onCreate before setContentView, because the content
 * frame is looked up there.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrirel.library.utils.ImageUtils;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.warehouse9.express.R;

public abstract class AbsActionbarActivity extends AbsActivity {
    protected ImageView mActionBarTitleBack;
    protected RelativeLayout mActionbarTitle;
    protected TextView mActionBarTitleText;
    protected LinearLayout mActionBarTitleMenu;
    protected FrameLayout mActionBarContent;
    protected ImageView mActionBarImageTitle;
    private LinearLayout loadingLayout;
    private ImageView loading;
    private View mActionBarLine;
    protected View mContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; it becomes the window content only when a setContentView
        // overload runs.
        mContainer = getLayoutInflater().inflate(R.layout.actionbar, null);
        mActionbarTitle = (RelativeLayout) mContainer.findViewById(R.id.actionbar_layout);
        mActionBarTitleBack = (ImageView) mContainer.findViewById(R.id.actionbar_back);
        mActionBarTitleText = (TextView) mContainer.findViewById(R.id.actionbar_title);
        mActionBarTitleMenu = (LinearLayout) mContainer.findViewById(R.id.actionbar_menu);
        mActionBarContent = (FrameLayout) mContainer.findViewById(R.id.actionbar_content);
        mActionBarImageTitle = (ImageView) mContainer.findViewById(R.id.actionbar_image_title);
        mActionBarLine = mContainer.findViewById(R.id.actionbar_line);
        loadingLayout = (LinearLayout) mContainer.findViewById(R.id.loading_layout);
        loading = (ImageView) mContainer.findViewById(R.id.loading);

        // Lets the container take padding for system bars such as the status bar.
        mContainer.setFitsSystemWindows(true);
        mActionBarTitleBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AbsActionbarActivity.this.Back();
            }
        });

        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks so the views under the loading layout are not reached.
            }
        });
    }

    /**
     * The content frame is null until onCreate has run, so calling this earlier throws
     * NullPointerException; the inflated layout fills the frame in both directions.
     */
    public void setContentView(int layoutResID) {
        mActionBarContent.addView(getLayoutInflater().inflate(layoutResID, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mContainer);
    }


    public void setContentView(View view) {
        mActionBarContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mContainer);
    }

    /**
     * Uses the caller's params as given instead of forcing MATCH_PARENT.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mActionBarContent.addView(view, params);
        super.setContentView(mContainer);
    }

    /**
     * Applies one visibility to each view passed; an empty argument list does nothing.
     */
    public void setVisibility(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    public void hasProgress(int visibility) {
        hasProgress(null, visibility);
    }

    /**
     * A null view targets the shared overlay: its drawable must be an AnimationDrawable or the
     * cast throws, and it is started for VISIBLE and stopped otherwise before the layout's
     * visibility changes. A non-null view is touched only when its visibility differs; an
     * ImageView then has R.drawable.loading loaded through Glide even when it is being hidden. For
     * example, a visible ImageView passed GONE triggers the load and is then hidden.
     */
    public void hasProgress(View view, int visibility) {
        if (view == null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
            if (visibility == View.VISIBLE) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
            loadingLayout.setVisibility(visibility);
        } else if (view.getVisibility() != visibility) {
            if (view instanceof ImageView) {
                Glide.with(this).load(R.drawable.loading).into((ImageView) view);
            }
            view.setVisibility(visibility);
        }
    }

    public void hasActionBar(int visibility) {
        mActionbarTitle.setVisibility(visibility);
    }

    public void setBackgroundByRes(int res) {
        mActionbarTitle.setBackgroundResource(res);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it does not recognise; forms
     * such as #RRGGBB are accepted.
     */
    public void setBackgroundByColor(String color) {
        mActionbarTitle.setBackgroundColor(Color.parseColor(color));
    }

    public void hasBack(int visibility) {
        mActionBarTitleBack.setVisibility(visibility);
    }

    public void setBackRes(int res) {
        mActionBarTitleBack.setImageResource(res);
    }

    public void hasTitle(int visibility) {
        mActionBarTitleText.setVisibility(visibility);
    }

    public void setTitle(int stringID) {
        setTitle(getResources().getString(stringID));
    }

    public void setTitle(String title) {
        mActionBarTitleText.setText(title);
    }

    public void setTitleColor(String color) {
        mActionBarTitleText.setTextColor(Color.parseColor(color));
    }

    /**
     * Hides the text title; hasTitle(View.VISIBLE) brings the text back, but the image stays
     * visible.
     */
    public void setImageTitle(int res) {
        mActionBarImageTitle.setVisibility(View.VISIBLE);
        mActionBarImageTitle.setImageResource(res);
        mActionBarTitleText.setVisibility(View.GONE);
    }

    public void hasMenu(int visibility) {
        mActionBarTitleMenu.setVisibility(visibility);
    }

    public void addMenuItme(View view) {
        addMenuItme(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Forces the menu visible, so adding an item undoes an earlier hasMenu(View.GONE).
     */
    public void addMenuItme(View view, int width, int height) {
        mActionBarTitleMenu.setVisibility(View.VISIBLE);
        mActionBarTitleMenu.addView(view, width, height);
    }

    /**
     * Builds a square image item as tall as the actionbar_back bitmap; for example, a 48px-tall
     * bitmap gives a 48x48 item. addMenuItme adds it at that size, and setLayoutParams then swaps
     * in params with the same size plus a -6dp right margin, so the margin applies only after
     * insertion.
     */
    public ImageView addMenuImageItme(int res, View.OnClickListener mOnClickListener) {
        ImageView mMenuItme = new ImageView(this);
        mMenuItme.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mMenuItme.setImageResource(res);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) ScreenUtils.dp2px(-6.0F);
        mMenuItme.setOnClickListener(mOnClickListener);
        Bitmap bitmap = ImageUtils.getBitmapByRes(R.drawable.actionbar_back);
        params.width = params.height = bitmap.getHeight();
        addMenuItme(mMenuItme, bitmap.getHeight(), bitmap.getHeight());
        mMenuItme.setLayoutParams(params);
        return mMenuItme;
    }

    /**
     * Text item in a square box as tall as the actionbar_back bitmap.
     */
    public TextView addMenuTextItme(int res, View.OnClickListener mOnClickListener) {
        TextView mTextView = new TextView(this);
        mTextView.setTextAppearance(mContext, R.style.common_tv_white);
        mTextView.setText(res);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setOnClickListener(mOnClickListener);
        Bitmap bitmap = ImageUtils.getBitmapByRes(R.drawable.actionbar_back);
        addMenuItme(mTextView, bitmap.getHeight(), bitmap.getHeight());
        return mTextView;
    }

    /**
     * Single-line text item a quarter of the screen wide, for example 270px on a 1080px screen,
     * and as tall as the actionbar_back bitmap.
     */
    public TextView addMenuTextItmeDeleteAll(int res, View.OnClickListener mOnClickListener) {
        TextView mTextView = new TextView(this);
        mTextView.setTextAppearance(mContext, R.style.common_tv_white);
        mTextView.setText(res);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setOnClickListener(mOnClickListener);
        mTextView.setSingleLine();
        Bitmap bitmap = ImageUtils.getBitmapByRes(R.drawable.actionbar_back);
        addMenuItme(mTextView, ScreenUtils.getScreenWidth() / 4, bitmap.getHeight());
        return mTextView;
    }

    /**
     * Null and empty strings give false; whitespace-only strings count as not empty.
     */
    public boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Hides the divider under the bar; nothing in this class shows it again.
     */
    public void hintActionBarLine(){
        mActionBarLine.setVisibility(View.GONE);
    }

}
