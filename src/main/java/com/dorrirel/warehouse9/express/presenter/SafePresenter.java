/*
 * Loads and shows the account's safety status: verification state, deposit, mobile number and
 * whether a deposit card exists. init reads the stored openId first, because initData and the
 * member-data refresh look records up by it. It then fires the credit-detail request, the local
 * database read, the member-data request and the card-list request without waiting on each other.
 * Credit details are kept in a field and in preferences, and startAuthen later uses that field to
 * choose which screen to open.
 */
package com.dorrirel.warehouse9.express.presenter;

import com.dorrirel.library.db.DbException;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.view.SafeView;
import com.dorrirel.warehouse9.express.view.activity.AuthenActivity;
import com.dorrirel.warehouse9.express.view.activity.AuthenDetailActivity;

import java.util.List;

public class SafePresenter extends BasePresenter {

    /**
     * Last credit details from the server, or a default record with state -1 when the server
     * returned nothing; null until the first reply arrives.
     */
    private CreditDetail creditDetail;
    private MemDetail memDetail;
    /**
     * Key of the local MemDetail record, read from preferences in init; init must run before
     * initData or getMemData use it.
     */
    private String OpenId=null;
    private SafeView view;

    public SafePresenter(SafeView safeView) {
        super(safeView);
        this.view=safeView;
    }

    public void init(){
        OpenId = SharedUtils.getString("UserOpenId", null);
        getAuthenDetail();
        initData();
        getMemData();
        getCardState();
    }

    public void getAuthenDetail() {
        showProgress();
        APIManager.getCreditDetail(context, new OKHttpCallBack<CreditDetail>() {
            @Override
            public void onSuccess(CreditDetail detail, String response) {
                // A null body is replaced by a record with credit and SIM state -1 and a bond of
                // 0.0, so the screen shows not verified and not paid.
                if (null != detail) {
                    creditDetail = detail;
                } else {
                    creditDetail=new CreditDetail();
                    creditDetail.creditState=-1;
                    creditDetail.bondAmount=0.0;
                    creditDetail.simState=-1;
                }
                // Stored under CREDITSTATE, SIMSTATE and BONDAMOUNT whichever branch ran above.
                SharedUtils.put("CREDITSTATE",creditDetail.creditState);
                SharedUtils.put("SIMSTATE",creditDetail.simState);
                SharedUtils.put("BONDAMOUNT",creditDetail.bondAmount);
                initAuthenState();
                hindPrgress();
            }

            @Override
            public void onFailure(String strMsg) {
                onFail(strMsg);
                super.onFailure(strMsg);
            }
        });
    }

    /**
     * Maps creditState to a label: 1 means verified with the customer name, 2 means failed with
     * the credit note, 0 means pending, and any other value, such as -1, means not verified. A
     * positive bondAmount marks the deposit as paid and shows the amount; 0.0 shows it as not
     * paid.
     */
    private void initAuthenState() {
        if (creditDetail != null) {
            if (creditDetail.creditState == 1) {
                view.setAuthenStateTrue("(已认证)",creditDetail.custName);
            } else if (creditDetail.creditState == 2) {
                view.setAuthenStateFail("认证失败,重新提交认证",R.color.common_rad,creditDetail.creditNote);
            } else if(creditDetail.creditState==0){
                view.setAuthenStateTrue("(认证中)","待认证");
            }else {
                view.setAuthenStateFalse("(未认证)",R.color.common_rad);
            }
        } else {
            view.setAuthenStateFalse("(未认证)",R.color.common_rad);
        }
        if (creditDetail.bondAmount > 0) {
            view.setDepositState("(已交纳)",R.color.authen_green);
            view.setDepositNumber(creditDetail.bondAmount);
        } else {
            view.setDepositState("(未交纳)",R.color.common_rad);
        }
    }

    public void initData(){
        try {
            // Reads the cached member record by openId. A missing record leaves the mobile field
            // unset, and a database error is only printed.
            memDetail= DBUtils.getInstance().findById(MemDetail.class,OpenId);
            if (null != memDetail) {
                view.setMobile(memDetail.mobile);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void getMemData(){
        // The spinner is shown only when the device is online, but the request is sent either way,
        // and both callbacks hide the spinner.
        if (NetUtils.isConnected()) {
            showProgress();
        }
        APIManager.getMemData(context, new OKHttpCallBack<MemDetail>() {
            @Override
            public void onSuccess(MemDetail detail, String response) {
                hindPrgress();
                if (detail!=null) {
                    try {
                        // The record stored before the save is read first. After the server copy
                        // is saved, that earlier record is passed to update limited to the
                        // authToken column.
                        MemDetail oldMemDetail = DBUtils.getInstance().findById(MemDetail.class, OpenId);
                        DBUtils.getInstance().saveOrUpdate(detail);
                        DBUtils.getInstance().update(oldMemDetail,"authToken");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hindPrgress();
            }
        });
    }

    public void startAuthen(){
        if (creditDetail != null) {
            // States 0 and 1 open the detail screen with the record. State 2, state -1 or no
            // record yet opens the submission screen instead.
            if (creditDetail.creditState==0||creditDetail.creditState==1) {
                view.startActivity(AuthenDetailActivity.class, creditDetail);
            } else {
                view.startActivity(AuthenActivity.class, null);
            }
        } else {
            view.startActivity(AuthenActivity.class,null);
        }
    }

    public void getCardState(){
        APIManager.listDepositCard(context, new OKHttpCallBack<List<DepositCard>>() {
            @Override
            public void onSuccess(List<DepositCard> depositCards, String response) {
                // A null or empty list marks the card state as false.
                if (null != depositCards && depositCards.size() > 0) {
                    view.setCardStateTrue();
                }else{
                    view.setCardStateFalse();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
            }
        });
    }
}
