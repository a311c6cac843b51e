/*
 * Shows a scanned order number in an editable field and lets the user pick a goods action before
 * submitting. onCreate inflates the layout, binds views through the injector and then runs
 * initView. initView copies the number from the launching intent's "p0" extra into the field and
 * tracks the radio group in goodsChoice. Submit goes back only when the field is non-empty;
 * otherwise it marks the field with a required-field error. The "again" button just finishes the
 * activity.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

public class ScanActivity extends AbsActionbarActivity {

    @InjectView(R.id.scan_radio_pick)
    RadioButton scanRadioPick;
    @InjectView(R.id.scan_radio_return)
    RadioButton scanRadioReturn;
    @InjectView(R.id.scan_radio_confirm)
    RadioButton scanRadioConfirm;
    @InjectView(R.id.scan_radio_group)
    RadioGroup scanRadioGroup;
    @InjectView(R.id.scan_order_number)
    DrawableEditText scanOrderNumber;
    /**
     * Starts at 0 and changes only through the radio group listener: return sets 1, pick and
     * confirm set 0.
     */
    private int goodsChoice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // Must follow setContentView, because the injector finds the views inside the content view
        // just set.
        ButterKnife.inject(this);
        setTitle(R.string.qr_scan);
        initView();
        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPopup defaultMenu = MenuPopup.getDefaultMenu(ScanActivity.this);
                defaultMenu.show(v);
            }
        });
    }

    private void initView() {
        // Without a "p0" extra getStringExtra yields null, which a TextView shows as empty, so a
        // later submit hits the required-field error.
        scanOrderNumber.setText(getIntent().getStringExtra("p0"));
        scanRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the group is cleared, checkedId is -1, matches no case, and goodsChoice
                // keeps its last value.
                switch (checkedId) {
                    case R.id.scan_radio_pick:
                        goodsChoice = 0;
                        break;
                    case R.id.scan_radio_return:
                        goodsChoice = 1;
                        break;
                    case R.id.scan_radio_confirm:
                        goodsChoice = 0;
                        break;
                }
            }
        });
    }

    @OnClick({R.id.scan_submit, R.id.scan_again})
    public void onClick(View view) {
        // Both buttons are routed here by the injector, and the view id picks the action.
        switch (view.getId()) {
            case R.id.scan_submit:
                submit();
                break;
            case R.id.scan_again:
                finish();
                break;
        }
    }

    private void submit() {
        String orderNumber = scanOrderNumber.getText().toString();
        // TextUtils.isEmpty is true for an empty string but not for whitespace, so "  " passes and
        // reaches Back().
        if (TextUtils.isEmpty(orderNumber)) {
            setNullError(scanOrderNumber);
            return;
        }
        Back();
    }

    /**
     * The null check makes the method a no-op for a missing view; otherwise the field shows the
     * error_field_required string as its error.
     */
    private void setNullError(TextView textView) {
        if (textView != null) {
            textView.setError(getResources().getString(R.string.error_field_required));
        }
    }
}
