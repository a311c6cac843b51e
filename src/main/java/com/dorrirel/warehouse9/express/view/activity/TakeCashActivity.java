/*
 * Withdrawal screen that takes a bank card and an available balance and creates a withdrawal
 * order. onCreate restores the card and balance from saved state, or else from the intent extras
 * "p0" and "p1", before initView shows them. Tapping take cash validates the typed amount against
 * the balance, stores it in cashNumber and posts the order; on success it opens the detail screen
 * with the card and amount and finishes. When a bank-card screen posts its event, the card list is
 * fetched again and the first card replaces the current one.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.bean.OrderResult;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TakeCashActivity extends AbsActionbarActivity {

    @InjectView(R.id.cash_amount)
    DrawableEditText cashAmount;
    @InjectView(R.id.cash_blance)
    TextView cashBlance;
    @InjectView(R.id.bank_name)
    TextView bankName;

    /**
     * Defaults to 0 when the extra is absent; it caps the withdrawal and fills the field for the
     * all-amount button.
     */
    private double balance;
    /**
     * initView dereferences this, so it must be non-null before initView runs, whether it came
     * from the intent, saved state or a refresh.
     */
    private DepositCard depositCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takecash);
        ButterKnife.inject(this);
        setTitle(R.string.take_cash);
        // Saved state takes priority, so a recreated activity keeps a card that getNewBankInfo may
        // have replaced after launch.
        if (savedInstanceState != null) {
            depositCard = (DepositCard) savedInstanceState.getSerializable("p0");
            balance = savedInstanceState.getDouble("p1");
        } else {
            depositCard = (DepositCard) getIntent().getSerializableExtra("p0");
            balance = getIntent().getDoubleExtra("p1", 0);
        }
        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPopup defaultMenu = MenuPopup.getDefaultMenu(TakeCashActivity.this);
                defaultMenu.addAction(R.drawable.card_edit, getString(R.string.update_credit_card));
                defaultMenu.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(String data, int position) {
                        // Positions 0 and 1 post map or list events, and position 2 opens
                        // MyBankCardActivity; other positions do nothing.
                        switch (position) {
                            case 0:
                                EventBus.getDefault().post(new EventBusInfo("MAPFRAGMENT"));
                                break;
                            case 1:
                                EventBus.getDefault().post(new EventBusInfo("LISTFRAGMENT"));
                                break;
                            case 2:
                                StartActivity(MyBankCardActivity.class);
                                break;
                        }
                    }
                });
                defaultMenu.show(v);
            }
        });
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match those read in onCreate, so restore and first launch share one path.
        outState.putSerializable("p0", depositCard);
        outState.putDouble("p1", balance);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        String cardNo = depositCard.cardNo;
        // Shows the last four digits, for example cardNo 6222021234567890 with bank X gives
        // "X(7890)"; a cardNo shorter than four characters makes substring throw.
        bankName.setText(depositCard.bankName + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");
        // The double is printed with String.valueOf, so 1200.5 shows as "￥1200.5,".
        cashBlance.setText("￥" + String.valueOf(balance) + ",");
    }

    @OnClick({R.id.bank_name, R.id.edit_card, R.id.all_takecash, R.id.take_cash})
    public void onClick(View view) {
        if (isCanClick(view)) {
            switch (view.getId()) {
                case R.id.bank_name:
                    StartActivity(MyBankCardActivity.class);
                    break;
                case R.id.edit_card:
                    StartActivity(MyBankCardActivity.class);
                    break;
                case R.id.all_takecash:
                    // Fills the field with the raw balance text, for example "1200.5", which then
                    // goes through the same checks on submit.
                    cashAmount.setText(String.valueOf(balance));
                    break;
                case R.id.take_cash:
                    // The checks run in this order: empty, price format, positive, not above
                    // balance. Each failure toasts and returns before any request; with a balance
                    // of 100, "150" fails only the last check and "0" fails the third.
                    String money = cashAmount.getText().toString();
                    if (TextUtils.isEmpty(money)) {
                        ToastUtils.show(mActivity, "提现金额不能为空");
                        return;
                    }
                    if (!ValidUtils.isPrice(money)) {
                        ToastUtils.show(mActivity, "提现金额格式错误");
                        return;
                    }
                    cashNumber = Double.valueOf(money);
                    // Written as !(x > 0), so zero, negatives and NaN all fail here.
                    if (!(cashNumber > 0)) {
                        ToastUtils.show(mActivity, "提现金额不能为零");
                        return;
                    }
                    if (cashNumber > balance) {
                        ToastUtils.show(mActivity, "提现金额不能超过余额");
                        return;
                    }
                    attemptTakeCash();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Either bank-card screen's event refreshes the card shown here.
        if (eventBusInfo.equals(MyBankCardActivity.class.getName())) {
            getNewBankInfo();
        } else if (eventBusInfo.equals(BindBankCardActivity.class.getName())) {
            getNewBankInfo();
        }
    }

    private void getNewBankInfo() {
        // The progress view is hidden in both callbacks, so it never stays up after the request
        // ends.
        hasProgress(View.VISIBLE);
        APIManager.listDepositCard(mActivity, new OKHttpCallBack<List<DepositCard>>() {

            @Override
            public void onSuccess(List<DepositCard> data, String response) {
                hasProgress(View.GONE);
                // An empty list leaves no card to show, so the screen goes back; otherwise the
                // first card is used and the labels are redrawn.
                if (data.size() == 0) {
                    Back();
                } else {
                    depositCard = data.get(0);
                    initView();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
            }
        });
    }

    /**
     * Set in onClick just before attemptTakeCash and read again in the success callback for the
     * detail screen.
     */
    private double cashNumber;

    private void attemptTakeCash() {
        APIManager.createWithDrawOrder(mActivity, cashNumber, new OKHttpCallBack<AbsT<OrderResult>>() {

            @Override
            public void onSuccess(AbsT<OrderResult> data, String response) {
                // Both branches hide progress; only a success result opens TakeCashDetailActivity
                // and closes this screen, and otherwise the server message is toasted.
                if (data.isSuccess()) {
                    hasProgress(View.GONE);
                    StartActivity(TakeCashDetailActivity.class, depositCard, cashNumber);
                    finish();
                } else {
                    hasProgress(View.GONE);
                    ToastUtils.show(mActivity, data.getMsg());
                }
            }

            @Override
            public void onFailure(String strMsg) {
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
                // After the toast, the base callback's onFailure still runs.
                super.onFailure(strMsg);
            }
        });
    }
}
