/*
 * Collects the bank, card number and phone number needed to bind a deposit card, and submits them.
 * On start the page fetches the supported banks into bankNames and styles the service-agreement
 * line, whose tap loads text through getBankProtocol and opens it in CommonWebActivity. Tapping
 * the bank name opens an ExamDialog over bankNames; a pick fills bankNo and bankName in the shared
 * depositCard and remembers the index. Tapping next copies the two inputs into depositCard and
 * validates everything in a fixed order before calling addDepositCard. Success posts an event,
 * calls Back and opens MyBankCardActivity.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.bean.KeyLabel;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends AbsActionbarActivity {

    @InjectView(R.id.bank_name)
    TextView bankName;
    @InjectView(R.id.put_bankcard_edit)
    DrawableEditText putBankcardEdit;
    @InjectView(R.id.put_phonenum_edit)
    DrawableEditText putPhonenumEdit;
    @InjectView(R.id.agree_service_text)
    TextView agreeServiceText;
    @InjectView(R.id.next_text)
    TextView nextText;

    /**
     * Value substituted into the bankcard_agree format; its length also fixes how many trailing
     * characters are colored blue.
     */
    private String protocolName = "《服务协议》";
    /**
     * Null until supportedDepositBanks returns a non-empty list; the bank dialog reads from it by
     * position.
     */
    private List<KeyLabel> bankNames;
    BankNameAdapter bankNameAdapter;
    /**
     * Built up in two steps: the dialog sets bankNo and bankName, and bindCard sets cardNo and
     * mobile just before validating.
     */
    DepositCard depositCard;
    /**
     * Stays -1 until a bank is picked, then holds the index of the last pick; it is passed to the
     * dialog each time the dialog opens.
     */
    private int selectedPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        ButterKnife.inject(this);

        setTitle(R.string.bound_bank_card);

        initView();
    }

    private void initView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format(getString(R.string.bankcard_agree), protocolName));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.examination_blue_text));

        // Colors the last protocolName.length() characters. With the six-character name and a
        // formatted text of 20 characters, the span covers 14 to 20, which is the name only when
        // the format ends with its placeholder.
        spannableStringBuilder.setSpan(blueSpan, spannableStringBuilder.length() - protocolName.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeServiceText.setText(spannableStringBuilder);

        agreeServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanClick(v))
                    return;
                // Progress stays visible until either callback fires, and both callbacks hide it
                // before doing anything else.
                hasProgress(View.VISIBLE);
                APIManager.getBankProtocol(mActivity, new OKHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String bankProtocol, String response) {
                        hasProgress(View.GONE);
                        StartActivity(CommonWebActivity.class, "示例快运银行卡服务协议", bankProtocol, true);
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(View.GONE);
                        ToastUtils.show(mActivity, strMsg);
                    }
                });
            }
        });

        // Created before the bank list request, so the dialog and bindCard have an object to fill.
        depositCard = new DepositCard();
        getBankNames();
    }

    private void getBankNames() {
        hasProgress(null, View.VISIBLE);

        APIManager.supportedDepositBanks(mActivity, new OKHttpCallBack<List<KeyLabel>>() {
            @Override
            public void onSuccess(List<KeyLabel> keyLabels, String response) {
                 hasProgress(null, View.GONE);
                // A null or empty reply keeps the previous list, so bankNames stays null if no
                // request ever returned banks.
                if (null != keyLabels && keyLabels.size() > 0) {
                    bankNames = keyLabels;
                }

            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hasProgress(null, View.GONE);
                ToastUtils.show(mActivity, strMsg);
            }
        });
    }


    @OnClick({R.id.next_text, R.id.bank_name})
    public void onClick(View v) {
        if (!isCanClick(v))
            return;
        switch (v.getId()) {
            case R.id.next_text:
                bindCard();
                break;
            case R.id.bank_name:
                initPopupWindow();
                break;
        }
    }

    private void initPopupWindow() {
        ExamDialog.Builder builder = new ExamDialog.Builder(mActivity, ExamDialog.BANK)
                .setSelectedPosition(selectedPosition)
                .setItems(bankNames)
                .setOnItemClickListener(new ExamDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(ExamDialog.Builder builder, int position, Object data) {
                        // Label and key come from the same entry, so the shown name, bankNo and
                        // bankName stay in step with selectedPosition.
                        bankName.setText(bankNames.get(position).label);
                        depositCard.bankNo = bankNames.get(position).key;
                        depositCard.bankName = bankNames.get(position).label;
                        selectedPosition = position;
                    }
                });
        builder.show();
    }

    private void bindCard() {
        // Read at submit time, so the latest text in each input is what gets validated and sent.
        depositCard.cardNo = putBankcardEdit.getText().toString();
        depositCard.mobile = putPhonenumEdit.getText().toString();

        // Checks run in this order and stop at the first failure with a single toast: no bank
        // chosen, empty card number, card number rejected by isBankCard, empty mobile, then mobile
        // rejected by isMobileNO. For example, an empty card number with a valid mobile reports
        // only the card number.
        if (TextUtils.isEmpty(depositCard.bankNo)) {
            ToastUtils.show(mActivity, "请选择银行");
        } else if (TextUtils.isEmpty(depositCard.cardNo)) {
            ToastUtils.show(mActivity, "请输入银行卡号");
        } else if (!ValidUtils.isBankCard(depositCard.cardNo)) {
            ToastUtils.show(mActivity, "银行卡号格式错误");
        } else if (TextUtils.isEmpty(depositCard.mobile)) {
            ToastUtils.show(mActivity, "请输入手机号");
        } else if (!ValidUtils.isMobileNO(depositCard.mobile)) {
            ToastUtils.show(mActivity, "手机号格式错误");
        } else {
            APIManager.addDepositCard(mActivity, depositCard.cardNo, depositCard.bankNo, depositCard.bankName,
                    depositCard.mobile, new OKHttpCallBack<Abs>() {
                        @Override
                        public void onSuccess(Abs abs, String response) {
                            // A reply can reach onSuccess and still be a refusal; isSuccess
                            // decides, and a refusal shows the server message while the page stays
                            // open.
                            if (abs.isSuccess()) {
                                // 绑定银行卡界面通知我的银行卡界面刷新
                                EventBus.getDefault().post(new EventBusInfo(BindBankCardActivity.class.getName()));
                                Back();
                                StartActivity(MyBankCardActivity.class);
                            } else {
                                ToastUtils.show(mActivity, abs.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String strMsg) {
                            super.onFailure(strMsg);
                            ToastUtils.show(mActivity, strMsg);
                        }
                    });
        }
    }


    /**
     * Puts the error_field_required message on the given view and ignores a null view;
     * setFormatError below does the same with error_field_format.
     */
    private void setNullError(TextView textView) {
        if (null != textView) {
            textView.setError(getResources().getString(R.string.error_field_required));
        }
    }

    private void setFormatError(TextView textView) {
        if (null != textView) {
            textView.setError(getResources().getString(R.string.error_field_format));
        }
    }


    /**
     * Row adapter for KeyLabel entries using item_banknamespinner. Each row holds both the key and
     * the label, but the key view is hidden, so only the label is seen.
     */
    class BankNameAdapter extends AdapterViewAdapter<KeyLabel> {

        public BankNameAdapter(Context context) {
            super(context, R.layout.item_banknamespinner);
        }

        @Override
        protected void setItemData(ViewHolderHelper holderHelper, int position, KeyLabel keyLabel) {
            View bankNo = holderHelper.getView(R.id.bankno);
            holderHelper.getView(R.id.bankname);
            setVisibility(View.GONE, bankNo);
            holderHelper.setText(R.id.bankno, keyLabel.key);
            holderHelper.setText(R.id.bankname, keyLabel.label);
        }

    }
}
