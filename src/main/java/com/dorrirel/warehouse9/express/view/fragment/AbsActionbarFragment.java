package com.dorrirel.warehouse9.express.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrirel.warehouse9.express.R;

/**
 * Page counterpart of AbsActionbarActivity: the page's own view goes into the content frame of
 * the shared action bar layout, which also holds the loading overlay.
 */
public abstract class AbsActionbarFragment extends AbsFragment {
    private RelativeLayout mActionbarTitle;
    private ImageView mActionBarTitleBack;
    private LinearLayout loadingLayout;
    private ImageView loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContainer = inflater.inflate(R.layout.actionbar, container, false);
        mActionbarTitle = (RelativeLayout) mContainer.findViewById(R.id.actionbar_layout);
        mActionBarTitleBack = (ImageView) mContainer.findViewById(R.id.actionbar_back);
        FrameLayout mActionBarContent = (FrameLayout) mContainer.findViewById(R.id.actionbar_content);
        loadingLayout = (LinearLayout) mContainer.findViewById(R.id.loading_layout);
        loading = (ImageView) mContainer.findViewById(R.id.loading);

        mActionBarTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks so the views under the loading layout are not reached.
            }
        });
        mActionBarContent.addView(onCreateView(savedInstanceState, mActionBarContent, inflater),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mContainer;
    }

    /**
     * The page's own view, put into the content frame (parameters in this order on purpose, so it
     * does not override the Fragment method).
     */
    public abstract View onCreateView(Bundle savedInstanceState, ViewGroup container, LayoutInflater inflater);

    /**
     * With a null view this toggles the shared overlay and its frame animation; otherwise the
     * given view.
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
        } else {
            view.setVisibility(visibility);
        }
    }

    public void hasActionBar(int visibility) {
        mActionbarTitle.setVisibility(visibility);
    }

    public void hasBack(int visibility) {
        mActionBarTitleBack.setVisibility(visibility);
    }
}
