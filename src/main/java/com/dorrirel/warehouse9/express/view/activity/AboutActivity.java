/*
 * About screen: it shows the app version inside the shared action-bar frame and fills an ImageView
 * with a QR code built from an asynchronous request. onCreate must set the layout and inject views
 * before initView and initData use the fields. The QR content comes from the server, or from a
 * fixed fallback address when the result is empty or the request fails.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrirel.library.App;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.qrcode.QrcodeUtils;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;

public class AboutActivity extends AbsActionbarActivity {

    @InjectView(R.id.version_code)
    TextView versionCode;
    @InjectView(R.id.about_qrcode)
    ImageView aboutQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.inject(this);
        setTitle(R.string.moreset_about);
        initView();
        initData();
    }

    private void initView() {
        // Inserts the version name into the setting_about_version format string.
        versionCode.setText(String.format(getString(R.string.setting_about_version), App.getVersionName()));
    }

    private void initData() {
        APIManager.getAppQrcodeUrl(mActivity, new OKHttpCallBack<String>() {
            @Override
            public void onSuccess(String url, String response) {
                // Encodes the first callback argument when it is non-empty; the response string is
                // unused. The code is 60% of the screen width, for example 648px on a 1080px
                // screen, and the launcher icon resource is passed along.
                aboutQrcode.setImageBitmap(QrcodeUtils.createQRImage(mActivity,
                        (url != null && !TextUtils.isEmpty(url)) ? url : "http://shouji.baidu.com/software/9962470.html",
                        (int) (ScreenUtils.getScreenWidth() * 0.6),
                        R.mipmap.ic_launcher));
            }

            @Override
            public void onFailure(String strMsg) {
                // Lets the base callback handle the message first, then shows the same fallback
                // code that the success path uses for an empty result.
                super.onFailure(strMsg);
                aboutQrcode.setImageBitmap(QrcodeUtils.createQRImage(mActivity,
                        "http://shouji.baidu.com/software/9962470.html",
                        (int) (ScreenUtils.getScreenWidth() * 0.6),
                        R.mipmap.ic_launcher));
            }
        });
    }

}
