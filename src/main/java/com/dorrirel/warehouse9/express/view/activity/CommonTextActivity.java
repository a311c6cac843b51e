/*
 * Shows a title and a block of plain text passed in by the caller. Both strings come from the
 * saved state when the activity is recreated, and from the intent extras "p0" and "p1" otherwise.
 * onSaveInstanceState writes them back under the same keys, so a recreated page shows the same
 * text without the launching intent.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrirel.warehouse9.express.R;

/**
 * 用于显示长文本的页面
 */

public class CommonTextActivity extends AbsActionbarActivity {

    @InjectView(R.id.text)
    TextView text;
    private String titleName;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ButterKnife.inject(this);

        if (savedInstanceState != null) {
            titleName = savedInstanceState.getString("p0");
            content = savedInstanceState.getString("p1");
        } else {
            titleName = getIntent().getStringExtra("p0");
            content = getIntent().getStringExtra("p1");
        }

        setTitle(titleName);
        // The content is shown as plain text, not loaded.
        text.setText(content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", titleName);
        outState.putString("p1", content);
        super.onSaveInstanceState(outState);
    }


}
