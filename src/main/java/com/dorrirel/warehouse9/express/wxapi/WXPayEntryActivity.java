/*
 * Receives the WeChat payment callback intent, spins the shared loading animation while the SDK
 * parses it, and relays the result. A response of type 5 is posted whole on the event bus under
 * wxpay and the screen closes via Back(); other requests and responses are only logged.
 */
package com.dorrirel.warehouse9.express.wxapi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.Log;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.AbsActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends AbsActivity implements IWXAPIEventHandler {

    @InjectView(R.id.loading)
    ImageView loading;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        ButterKnife.inject(this);
        initView();
        Log.e("微信支付结果返回");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes initView hand the SDK the newest callback rather than the
        // launching one.
        setIntent(intent);
        initView();
    }

    private void initView() {
        IWXAPI mWeixinAPI = myApplication.getIWXAPI();
        mWeixinAPI.handleIntent(getIntent(), this);
        // Taken once and reused when later intents arrive; the layout must give loading an
        // AnimationDrawable.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) loading.getDrawable();
        }
        animationDrawable.start();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("onReq 回执类型：" + baseReq.getType() + " 回执编码：" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp 回执类型：" + baseResp.getType() + " 回执编码：" + baseResp.errCode);
        // 5: 微信支付回执
        if (baseResp.getType()== 5){
            // Subscribers receive the raw BaseResp and must read errCode themselves to tell
            // success from failure.
            EventBus.getDefault().post(new EventBusInfo("wxpay",baseResp));
            Back();
        }
    }

    @Override
    public boolean hasSwipeFinish() {
        return false;
    }
}
