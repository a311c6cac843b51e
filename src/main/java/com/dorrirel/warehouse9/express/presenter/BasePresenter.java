package com.dorrirel.warehouse9.express.presenter;

import android.content.Context;

import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.view.BaseView;

/**
 * Base of the presenters: the view's context, and the progress and result hooks. The view is
 * dropped in onDestroy, after which the hooks no longer reach it.
 */
public abstract class BasePresenter {
    protected Context context;
    protected BaseView view;

    public BasePresenter(BaseView view) {
        this.view = view;
        this.context = view.getContext();
    }

    protected void showProgress() {
        if (view != null) {
            view.showProgress();
        }
    }

    protected void hindPrgress() {
        if (view != null) {
            view.hideProgress();
        }
    }

    /**
     * Hides the progress and shows the message.
     */
    protected void onFail(String msg) {
        hindPrgress();
        ToastUtils.show(context, msg);
    }

    public void onSucc() {
        hindPrgress();
    }

    public void onDestroy() {
        view = null;
    }
}
