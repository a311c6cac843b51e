/*
 * Shows the WeChat account bound to the user and lets them authorize again through the WeChat SDK.
 * onCreate reads the account from the "p0" extra, or from saved state after a restart, and
 * initView shows it and reads the stored open id. A click on bind_again sends an authorization
 * request and shows progress. The reply arrives as a "UserWXBack" event, which hides progress and,
 * when it carries data, writes that data into the MemDetail record found by the open id.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WxDetailActivity extends AbsActionbarActivity {


    @InjectView(R.id.bind_account)
    TextView bindAccount;
    private String wxAccount;
    private String openId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_detail);
        ButterKnife.inject(this);
        setTitle(R.string.bounded_wx);

        // Saved state wins over the intent, so the account that onSaveInstanceState stores under
        // the same key survives a recreation.
        if (savedInstanceState != null) {
            wxAccount = savedInstanceState.getString("p0");
        } else {
            wxAccount = getIntent().getStringExtra("p0");
        }
        initView();

    }

    /**
     * Hides the progress indicator whenever the screen stops, so it does not stay up if the
     * activity is left while waiting for the reply.
     */
    @Override
    protected void onStop() {
        hasProgress(View.GONE);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", wxAccount);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        String name = "微信号：" + wxAccount;
        bindAccount.setText(name);
        // Read once here and null when nothing was stored; it is the key used to find the
        // MemDetail record after binding.
        openId = SharedUtils.getString("UserOpenId", null);
    }

    @OnClick({R.id.bind_again})
    public void OnClick(View v) {
        if (!isCanClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.bind_again: {//重新绑定

                // Without the WeChat app no request is sent and no progress is shown, only a
                // toast.
                if (getMyApplication().getIWXAPI().isWXAppInstalled()) {
                    showProgress();
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for access to the user's profile; WeChat returns the
                    // state value unchanged in its reply.
                    req.scope = "snsapi_userinfo";
                    req.state = "warehouse9_customer";
                    getMyApplication().getIWXAPI().sendReq(req);
                } else {
                    ToastUtils.show(mActivity, "您还未安装微信,请安装后再试.");
                }
            }
            break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo evbusInfo) {
        if (evbusInfo.equals("UserWXBack")) {
            hideProgress();
            // Only a reply with the bound WeChat data is a success; an empty one ends a failure.
            // A missing record is not created, and database errors are only printed.
            if (evbusInfo.getData() != null) {
                ToastUtils.show(mActivity, "绑定成功");
                try {
                    MemDetail entity = DBUtils.getInstance().findById(MemDetail.class, openId);
                    if (entity != null) {
                        entity.wxLoginInfo = evbusInfo.getData().toString();
                        DBUtils.getInstance().saveOrUpdate(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void showProgress() {
        hasProgress(null, View.VISIBLE);
    }

    public void hideProgress(){
        hasProgress(null, View.GONE);
    }

}
