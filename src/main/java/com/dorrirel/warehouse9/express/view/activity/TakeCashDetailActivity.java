/*
 * Shows a confirmation of a cash withdrawal: the bank name with the last four card characters, the
 * amount with two decimals, and a finish button that leaves through Back. The card and the amount
 * arrive as intent extras "p0" and "p1" on first launch and come from the saved state under the
 * same keys after recreation. onCreate must read both before initView renders them. An action bar
 * menu icon opens a popup whose item clicks either post bus events or open the bank card list.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class TakeCashDetailActivity extends AbsActionbarActivity {

    @InjectView(R.id.cash_detail_card)
    TextView cashDetailCard;

    @InjectView(R.id.cash_detail_money)
    TextView cashDetailMoney;

    //提现金额
    private double cashNumber;
    //储蓄卡信息
    private DepositCard depositCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takecash_detail);
        ButterKnife.inject(this);
        setTitle(R.string.cash_detail);

        // A new popup is built on each tap, with one action added to whatever getDefaultMenu
        // supplies, and the clicked index alone decides what happens.
        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPopup menuPopup = MenuPopup.getDefaultMenu(TakeCashDetailActivity.this);
                menuPopup.addAction(R.drawable.card_edit, getString(R.string.update_credit_card));

                menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(String menuString, int position) {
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

                menuPopup.show(v);
            }
        });


        // Saved state takes priority over the intent, so a recreated screen keeps the values
        // written in onSaveInstanceState. The amount falls back to 0 when the extra is missing.
        if (savedInstanceState != null) {
            depositCard = (DepositCard) savedInstanceState.getSerializable("p0");
            cashNumber = savedInstanceState.getDouble("p1");
        } else {
            depositCard = (DepositCard) getIntent().getSerializableExtra("p0");
            cashNumber = getIntent().getDoubleExtra("p1", 0);
        }

        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("p0", depositCard);
        outState.putDouble("p1", cashNumber);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Shows the bank name, two spaces, then the last four characters in parentheses; for
        // example, a cardNo ending in 5678 shows "(5678)". It needs a non-null card whose cardNo
        // has at least four characters.
        String cardNO = depositCard.cardNo;
        cashDetailCard.setText(depositCard.bankName + "  (" + cardNO.substring(cardNO.length() - 4, cardNO.length()) + ")");
        // The 0.00 pattern always prints two decimals and at least one integer digit; for example,
        // 5 becomes 5.00 and 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("0.00");
        cashDetailMoney.setText(getResources().getString(R.string.rmb_mark) + " " + df.format(cashNumber));
    }

    /**
     * 按钮监听
     *
     * @param view
     */
    @OnClick(R.id.cash_detail_finish)
    public void OnClick(View view) {
        // Clicks that isCanClick rejects are dropped before the id switch.
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.cash_detail_finish:
                Back();
                break;
        }
    }

}
