/*
 * Shows either a web address or a block of HTML inside a ProgressWebView, with an animated spinner
 * over it. The title, the content string and the isHtml flag come from saved state on recreation,
 * or from the "p0", "p1" and "p2" extras, and are saved back under the same keys. onCreate starts
 * the spinner, configures the WebView and then loads the content. The spinner is stopped only when
 * an EventBusInfo matching ProgressWebView's class name arrives on the main thread.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.view.widget.ProgressWebView;
import com.dorrirel.warehouse9.express.R;

/**
 * 带进度的网页页面
 */

public class CommonWebActivity extends AbsActionbarActivity {

    @InjectView(R.id.web_content)
    ProgressWebView webContent;
    @InjectView(R.id.loading)
    ImageView loading;

    private String titleName;
    private String webUrl;
    private boolean isHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.inject(this);

        if (savedInstanceState != null) {
            titleName = savedInstanceState.getString("p0");
            webUrl = savedInstanceState.getString("p1");
            // isHtml defaults to false, so a caller that passes no flag gets the URL path.
            isHtml = savedInstanceState.getBoolean("p2", false);
        } else {
            titleName = getIntent().getStringExtra("p0");
            webUrl = getIntent().getStringExtra("p1");
            isHtml = getIntent().getBooleanExtra("p2", false);
        }

        setTitle(titleName);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", titleName);
        outState.putString("p1", webUrl);
        outState.putBoolean("p2", isHtml);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The spinner starts before any settings or loading, so it is already running when the
        // first page begins.
        setWebLoading(View.VISIBLE);
        WebSettings webSettings = webContent.getSettings();

// enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置显示 ZoomControls，设置为false则隐藏掉 ZoomControls
        webSettings.setDisplayZoomControls(false);
        //不允许访问本地文件
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //接受缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 允许地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 保存表单数据
        webSettings.setSaveFormData(true);
        // 保存密码
        webSettings.setSavePassword(true);
        // Text is drawn at 200 percent of its normal size.
        webSettings.setTextZoom(200);
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void initData() {
        if(isHtml){
            // Only HTML content gets left and right margins of ScreenUtils.dp2px(12); loaded
            // addresses keep the view's own layout.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) webContent
                    .getLayoutParams();
            lp.leftMargin = ScreenUtils.dp2px(12);
            lp.rightMargin = ScreenUtils.dp2px(12);
            // In HTML mode webUrl holds markup, not an address. The fixed base URL resolves
            // relative links, and the null MIME type makes WebView treat the data as text/html.
            webContent.loadDataWithBaseURL("http://express.example", webUrl, null, "utf-8", null);
        }else {
            // An empty or null address falls back to the same base URL used in HTML mode.
            webContent.loadUrl(TextUtils.isEmpty(webUrl) ? "http://express.example" : webUrl);
        }
    }

    private void setWebLoading(int visibility) {
        // The cast needs the loading image's drawable to be an AnimationDrawable. VISIBLE starts
        // it, while any other value, such as GONE, stops it, and the view's visibility is then set
        // to match.
        AnimationDrawable anim = (AnimationDrawable) loading.getDrawable();
        if (visibility == View.VISIBLE) {
            anim.start();
        } else {
            anim.stop();
        }
        loading.setVisibility(visibility);
    }

    @Override
    public boolean hasEventBus() {
        // Returns true for the base class's event-bus check; this file hides the spinner only in
        // onEventMainThread, so the page depends on receiving those events.
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        if (eventBusInfo.equals(ProgressWebView.class.getName())) {
            setWebLoading(View.GONE);
        }
    }

}
