/*
 * Fills the verification detail screen from a CreditDetail handed in by the caller and from the
 * member record fetched from the server, which supplies only the mobile number.
 */
package com.dorrirel.warehouse9.express.presenter;

import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.view.AuthenDetailView;

public class AuthenDetailPresenter extends BasePresenter {

    private AuthenDetailView view;
    private CreditDetail creditDetail;
    private String OpenId;

    public AuthenDetailPresenter(AuthenDetailView view, CreditDetail creditDetail) {
        super(view);
        this.view = view;
        this.creditDetail = creditDetail;
    }

    public void init() {
        OpenId = SharedUtils.getString("UserOpenId", null);
        // The request starts before the local fields are filled, and the mobile number arrives
        // later in the callback.
        getMemData();
        // With no CreditDetail, only the mobile number from the server is shown.
        if ( creditDetail != null ) {
            view.setName( creditDetail.custName, creditDetail.creditState );
            view.setAuthenNumber(creditDetail.certId );
            view.setContactName(creditDetail.contactName );
            view.setContactMobile( creditDetail.contactMobile );
        }
    }



    /**
     * 获取账户详细信息
     */
    public void getMemData() {
		// The progress shown here is hidden on both the success and the failure path.
		showProgress();
        APIManager.getMemData(context, new OKHttpCallBack<MemDetail>() {
            @Override
            public void onSuccess(final MemDetail detail, String response) {
                hindPrgress();
                if (detail != null) {
                    view.setMobile( detail.mobile  );
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hindPrgress();
            }
        });
    }

}
