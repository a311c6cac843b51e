/*
 * Shows the training screen with the action bar divider hidden. After isCanClick accepts a tap on
 * the online exam view, it opens the examination screen.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrirel.warehouse9.express.R;

public class TrainingActivity extends AbsActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training);
        ButterKnife.inject(this);

        setTitle(R.string.on_training);

        hintActionBarLine();
        initView();
    }

    /**
     * Empty; it runs last in onCreate, after the views are injected.
     */
    private void initView() {

    }

    @OnClick({R.id.online_exam})
    public void onClick(View view) {
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.online_exam:
                StartActivity(ExaminationActivity.class);
                break;
        }
    }

}
