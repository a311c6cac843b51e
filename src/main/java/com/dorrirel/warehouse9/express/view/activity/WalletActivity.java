/*
 * Shows the signed-in user's wallet: the balance, a paged list of income and withdrawal entries, a
 * menu that leads to bank card screens, and a withdrawal button. onCreate sends users who are not
 * logged in to the login screen. Otherwise initView sets up the adapter and loads the balance, and
 * a successful balance reply then loads the first transaction page. pageNo and lastPage are shared
 * by getAccountTrans, which updates them, and WalletAdapter, which reads them to decide whether
 * the last row is the load-more button. A "MESSAGE" event resets both and reloads everything, and
 * the withdrawal button parses the shown balance text back into a number.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.OnItemChildClickListener;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.Constants;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.AccountBalance;
import com.dorrirel.warehouse9.express.bean.AccountTransData;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的钱包
 */
public class WalletActivity extends AbsActionbarActivity {
    /**
     * Filled by ButterKnife.inject in onCreate from the activity_wallet layout; null before that
     * and after the injector's reset.
     */
    @InjectView(R.id.wallet_list)
    ListView walletList;
    @InjectView(R.id.balance)
    TextView balance;
    @InjectView(R.id.wallet_no_info)
    TextView walletNoInfo;
    @InjectView(R.id.wallet_all_layout)
    LinearLayout walletAllLayout;
    private WalletAdapter walletAdapter;
    /**
     * The transaction page last loaded. It starts at 1 and only a page that the load-more row
     * asked for and that arrived increases it.
     */
    private int pageNo = 1;
    /**
     * The last page number the server reported. 0 means no page with rows has arrived since start
     * or the last reset, which tells getAccountTrans that there is no load-more row to remove.
     */
    private int lastPage = 0;
    /**
     * Two fixed decimals with a point whatever the device's locale, for example 12.5 shows as
     * 12.50. The take_cash handler parses this text back into a number.
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Must follow setContentView, since the injected views are looked up in the content just
        // set.
        ButterKnife.inject(this);
        setTitle(R.string.my_wallet);

        // Without a login the screen hands over to UserLoginActivity and returns before the menu,
        // the list or any request is set up.
        if (!SharedUtils.getBoolean("UserIsLogin", false)){
            StartActivity(UserLoginActivity.class);
            finish();
            return;
        }

        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPopup menuPopup =        MenuPopup.getDefaultMenu(WalletActivity.this);
                menuPopup.addAction(R.drawable.card_edit, getString(R.string.update_credit_card));
                // Positions 0 and 1 only post named EventBusInfo events. Position 2 asks the
                // server for deposit cards, then opens the card list if there is at least one and
                // the card binding screen if there is none.
                menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(String item, int position) {
                        switch (position) {
                            case 0:
                                EventBus.getDefault().post(new EventBusInfo("MAPFRAGMENT"));
                                break;
                            case 1:
                                EventBus.getDefault().post(new EventBusInfo("LISTFRAGMENT"));
                                break;
                            case 2:
                                hasProgress(View.VISIBLE);
                                APIManager.listDepositCard(mActivity, new OKHttpCallBack<List<DepositCard>>() {
                                    @Override
                                    public void onSuccess(List<DepositCard> depositCards, String response) {
                                        hasProgress(View.GONE);
                                        if (depositCards.size() > 0) {
                                            StartActivity(MyBankCardActivity.class);
                                        } else {
                                            StartActivity(BindBankCardActivity.class);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String strMsg) {
                                        hasProgress(View.GONE);
                                        ToastUtils.show(mActivity, strMsg);
                                        super.onFailure(strMsg);
                                    }
                                });
                                break;
                        }

                    }
                });
                menuPopup.show(v);

            }
        });

        initView();
        // Posted after setup, with this class's full name as the event text.
        EventBus.getDefault().post(new EventBusInfo(WalletActivity.class.getName()));
    }

    private void initView() {
        walletAdapter = new WalletAdapter(mActivity);
        walletList.setAdapter(walletAdapter);
        // An empty list is in place before any page arrives, so getAccountTrans only ever appends
        // to it.
        walletAdapter.setDatas(new ArrayList<AccountTransData>());
        walletList.setDivider(null);
        getAccountBalance();
    }

    /**
     * Shows progress and fetches the balance. On success it writes the balance with df, for
     * example 0 as 0.00, and only then loads transaction page pageNo, so the list always follows a
     * balance. A null balance hides progress and loads no transactions; a failure shows the server
     * message.
     */
    private void getAccountBalance() {
        hasProgress(View.VISIBLE);
        APIManager.getAccountBalance(mActivity, new OKHttpCallBack<AccountBalance>() {
            @Override
            public void onSuccess(AccountBalance accountBalance, String response) {
                hasProgress(View.GONE);
                if (accountBalance != null) {
                    balance.setText(df.format(accountBalance.balance));
                    getAccountTrans(pageNo);
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
            }
        });
    }

    /**
     * Requests the given page with 10 rows and appends it to the list; pageNo becomes that page
     * once its rows arrive. While more pages remain, an empty AccountTransData is kept as the last
     * row, and the adapter draws it as the load-more button.
     */
    private void getAccountTrans(final int page) {
        hasProgress(View.VISIBLE);
        APIManager.pageAccountTrans(mActivity, page, Constants.PAGESIZE, new OKHttpCallBack<Page<AccountTransData>>() {
            @Override
            public void onSuccess(Page<AccountTransData> accountTransDatas, String response) {
                hasProgress(View.GONE);
                // A null page, or one with no rows, keeps the current rows and shows the no-info
                // text instead; pageNo and lastPage stay as they were.
                if (accountTransDatas != null && accountTransDatas.result.size() > 0) {
                    // A previous page was loaded, so its trailing load-more row is dropped before
                    // new rows are added. Example with lastPage 3: page 1 gives 10 rows plus the
                    // load-more row, 11 items. Tapping it asks for page 2; when it arrives pageNo
                    // becomes 2, item 10 is removed, 10 rows are added, and a new load-more row
                    // follows because 3 > 2. Page 3 adds none.
                    if (lastPage != 0)
                        walletAdapter.removeItem(walletAdapter.getCount() - 1);
                    pageNo = page;
                    lastPage = accountTransDatas.lastPageNo;
                    walletAdapter.addDatas(accountTransDatas.result);
                    walletAdapter.notifyDataSetChanged();
                    if (lastPage > pageNo) {//如果还有更多数据，添加更多按钮
                        // The placeholder carries no data; setItemData recognises it only by its
                        // being the last row while lastPage > pageNo.
                        ArrayList<AccountTransData> list = new ArrayList<>();
                        list.add(new AccountTransData());
                        walletAdapter.addDatas(list);
                        walletAdapter.notifyDataSetChanged();
                    }
                    walletNoInfo.setVisibility(View.GONE);
                } else {
                    walletNoInfo.setVisibility(View.VISIBLE);
                }
                // Shown after every successful reply, whether or not it had rows; a failure leaves
                // it as it was.
                walletAllLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(String strMsg) {
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
                super.onFailure(strMsg);
            }
        });

    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Only the MESSAGE event reloads the balance, and the transactions from the first page.
        if (eventBusInfo.equals("MESSAGE")) {
            pageNo = 1;
            lastPage = 0;
            // Clearing the rows also drops any load-more row. That is why lastPage goes back to 0:
            // when page 1 arrives again, getAccountTrans must not remove a row from the empty
            // list.
            walletAdapter.setDatas(new ArrayList<AccountTransData>());
            getAccountBalance();
        }
    }

    @OnClick({R.id.take_cash})
    public void onClick(View v) {
        if (!isCanClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.take_cash:
                // The shown text is parsed, so this relies on df's fixed point format. "0.00"
                // parses to 0.0 and stops here with a toast and no request.
                if (Double.valueOf(balance.getText().toString()) == 0) {
                    ToastUtils.show(mActivity, "对不起，您没有可提现的余额");
                    return;
                }
                hasProgress(View.VISIBLE);
                APIManager.listDepositCard(mActivity, new OKHttpCallBack<List<DepositCard>>() {
                    @Override
                    public void onSuccess(List<DepositCard> depositCards, String response) {
                        // Progress is hidden before the pending-order check, which runs without
                        // its own indicator.
                        hasProgress(View.GONE);
                        if (depositCards.size() > 0) {
                            APIManager.judgeHasWithDrawOrder(mActivity, new OKHttpCallBack<Abs>() {
                                @Override
                                public void onSuccess(Abs entity, String response) {
                                    // isSuccess() true is treated as an existing withdrawal order
                                    // and blocks a new one. false opens TakeCashActivity with the
                                    // first deposit card and the balance parsed again from the
                                    // text.
                                    if (!entity.isSuccess()) {
                                        StartActivity(TakeCashActivity.class, depositCards.get(0), Double.valueOf(balance.getText().toString()));
                                    } else {
                                        hasProgress(View.GONE);
                                        ToastUtils.show(mActivity, "已有提现订单，请等待提现完成后重试");
                                    }
                                }

                                @Override
                                public void onFailure(String strMsg) {
                                    hasProgress(View.GONE);
                                    ToastUtils.show(mActivity, strMsg);
                                    super.onFailure(strMsg);
                                }
                            });
                        } else {//没有绑定银行卡
                            ToastUtils.show(mActivity, "您未绑定银行卡，请先绑定银行卡");
                            StartActivity(BindBankCardActivity.class);
                        }

                    }

                    @Override
                    public void onFailure(String strMsg) {
                        hasProgress(View.GONE);
                        ToastUtils.show(mActivity, strMsg);
                        super.onFailure(strMsg);
                    }
                });


                break;
        }
    }

    /**
     * Draws each AccountTransData row. As an inner class it reads the activity's pageNo, lastPage
     * and df, so those fields must be updated before notifyDataSetChanged redraws.
     */
    private class WalletAdapter extends AdapterViewAdapter<AccountTransData> {


        public WalletAdapter(Context context) {
            super(context, R.layout.item_wallet);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, AccountTransData transData) {
            // Example: pageNo 1, lastPage 3 and 11 items make position 10 the load-more row. Once
            // page 3 is loaded, lastPage equals pageNo and no position is treated this way.
            if (lastPage > pageNo && position == mDatas.size() - 1) {//如果还有更多，并且是正在加载中的显示
                helper.setVisibility(R.id.wallet_load_more_layout, View.VISIBLE);
                helper.setVisibility(R.id.item_wallet_nomal_layout, View.GONE);
                helper.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View v, int position) {
                        //点击加载更多
                        // When the next page arrives, getAccountTrans removes this row before
                        // appending.
                        getAccountTrans(pageNo + 1);
                    }
                });
                // Registers the load-more layout as the child whose click reaches the listener
                // above.
                helper.setItemChildClickListener(R.id.wallet_load_more_layout);

            } else {//正常item
                helper.setVisibility(R.id.wallet_load_more_layout, View.GONE);
                helper.setVisibility(R.id.item_wallet_nomal_layout, View.VISIBLE);
                // enterType 2 rows are outgoing. Only the WITHDRAW type fills in the title and
                // amount here; for other types only the time below is set.
                if (transData.enterType == 2) {
                    if ("WITHDRAW".equals(transData.transType)) {//提现订单
                        helper.setVisibility(R.id.item_wallet_money, View.GONE);
                        helper.setVisibility(R.id.item_wallet_from, View.GONE);
                        helper.setVisibility(R.id.item_wallet_take_cash, View.VISIBLE);
                        helper.setText(R.id.item_wallet_title, R.string.took_cash);
                        // amount is a string parsed to a double, so "12.5" shows as -12.50.
                        helper.setText(R.id.item_wallet_take_cash, "-" + df.format(Double.valueOf(transData.amount)));
                    }
                } else {//入账
                    // Every other enterType is income: the title embeds the transaction id through
                    // the order_add format string, and the amount gets a plus, for example +8.00.
                    helper.setText(R.id.item_wallet_title, String.format(getString(R.string.order_add), transData.transId));
                    helper.setText(R.id.item_wallet_money, "+" + df.format(Double.valueOf(transData.amount)));
                    helper.setVisibility(R.id.item_wallet_from, View.VISIBLE);
                    helper.setVisibility(R.id.item_wallet_money, View.VISIBLE);
                    helper.setVisibility(R.id.item_wallet_take_cash, View.GONE);
                    // TIPFEE rows name customer tips as the source and JHSD rows name the
                    // merchant; other types set no source text here.
                    if ("TIPFEE".equals(transData.transType)) {
                        helper.setText(R.id.item_wallet_from, "来自 客户小费");
                    } else if ("JHSD".equals(transData.transType)) {
                        helper.setText(R.id.item_wallet_from, "来自 " + transData.mchName);

                    }
                }
                // transTime is taken as milliseconds since the epoch and formatted in the device's
                // default time zone.
                Date date = new Date(transData.transTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                helper.setText(R.id.item_wallet_time, sdf.format(date));

            }
        }
    }
}
