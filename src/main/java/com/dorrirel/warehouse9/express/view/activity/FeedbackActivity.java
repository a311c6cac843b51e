/*
 * Runs the feedback screen: a text watcher keeps a live character count under the message box, and
 * a submit click checks the message and then the contact field, showing a toast and returning at
 * the first one that is empty. Views are bound in onCreate, and the watcher and click handler both
 * rely on that binding having run first.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.R;

public class FeedbackActivity extends AbsActionbarActivity {
    @InjectView(R.id.feedback_content)
    EditText feedbackContent;
    @InjectView(R.id.feedback_count)
    TextView feedbackCount;
    @InjectView(R.id.feedback_mobile)
    EditText feedbackMobile;
    @InjectView(R.id.feedback_submit)
    TextView feedbackSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // This must follow setContentView because binding looks up ids in the inflated layout, and
        // the watcher added below dereferences feedbackContent.
        ButterKnife.inject(this);
        setTitle(R.string.user_feedback);

        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts the characters of the whole current text, so 37 typed
                // characters show as 37/100. Nothing here caps the count, so 120 characters would
                // read 120/100.
                feedbackCount.setText(s.toString().length() + "/100");
            }
        });

    }

    @OnClick({R.id.feedback_submit})
    public void onClick(View view) {
        if (isCanClick(view)) {
            switch (view.getId()) {
                case R.id.feedback_submit:
                    String suggestMsg = feedbackContent.getText().toString();
                    if (TextUtils.isEmpty(suggestMsg)) {
                        ToastUtils.show(mActivity, "请填写反馈内容");
                        return;
                    }

                    String contactWay = feedbackMobile.getText().toString();
                    // Only emptiness is checked here, so any non-empty contact text passes without
                    // a format check.
                    if (TextUtils.isEmpty(contactWay)) {
                        ToastUtils.show(mActivity, "请填写您的联系方式");
                        return;
                    }


                    break;
            }
        }

    }
}
