/*
 * Opens ScanActivity after a scan. A decoded result is passed as the "p0" extra and this screen
 * stays open. A failed decode shows a toast, opens ScanActivity without data and finishes this
 * screen.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Intent;

import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.activity.QRCodeScanActivity;

public class QRScanActivity extends QRCodeScanActivity {

    @Override
    public void decodeSuccess(String result) {
        super.decodeSuccess(result);
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("p0", result);
        startActivity(intent);
    }

    @Override
    public void decodeFail() {
        super.decodeFail();
        ToastUtils.show(getApplicationContext(), "扫描失败");
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);
        finish();
    }
}
