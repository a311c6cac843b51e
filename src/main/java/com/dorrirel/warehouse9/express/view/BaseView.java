/*
 * Shared screen contract that most view interfaces here extend: show or hide progress, close the
 * screen, supply a Context.
 */
package com.dorrirel.warehouse9.express.view;

import android.content.Context;

public interface BaseView {
    void showProgress();
    void hideProgress();
    void exitActivity();
    Context getContext();
}
