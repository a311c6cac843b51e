/*
 * Runs the bank card screen: onCreate fetches the user's deposit cards into a list adapter. An
 * edit menu item then either offers to bind a card when none are loaded or slides up a panel with
 * delete and cancel. Deleting removes the first card on the server and then locally, posts an
 * event carrying this class's name, and offers binding again. Slide-in and slide-out share one
 * animation listener, and animType, set before each animation starts, tells onAnimationEnd whether
 * to show or hide the panel and its background. The adapter masks card numbers so only the last
 * four characters stay readable.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyBankCardActivity extends AbsActionbarActivity implements Animation.AnimationListener {

    @InjectView(R.id.show_listview)
    ListView showListview;
    @InjectView(R.id.mybandcard_select)
    LinearLayout mybandcardSelect;
    @InjectView(R.id.mybandcard_bg)
    View mybandcardBg;
    /**
     * This list stays null until a fetch returns at least one card, and the edit item treats null
     * and empty alike.
     */
    List<DepositCard> listCards;
    private TextView editor;
    /**
     * A value of 1 marks a slide-in and 2 a slide-out. Any other value leaves visibility unchanged
     * when an animation ends.
     */
    private int animType;
    private CardAdapter cardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        ButterKnife.inject(this);
        setTitle(R.string.my_bankcard);
        setBackgroundByRes(R.color.mycard_bg);
        hintActionBarLine();
        setTint(R.color.mycard_bg);
        // The card fetch starts before the edit item is added. The item's handler reads listCards,
        // which remains null until that fetch succeeds with cards.
        initView();
        editor = addMenuTextItme(R.string.editor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick(v)) {
                    if (listCards == null || listCards.size() <= 0) {
                        showBindCard();
                    } else {
                        setViewAnimation(mybandcardSelect, 1, R.anim.view_in_from_bottom);
                    }

                }
            }
        });
    }


    private void setViewAnimation(View view, int type, int anim) {
        // animType is stored before the animation starts so onAnimationEnd sees this call's type.
        // A second call made before the first animation ends overwrites it.
        animType = type;
        Animation animation = AnimationUtils.loadAnimation(mActivity, anim);
        animation.setAnimationListener(this);
        view.startAnimation(animation);
    }

    private void initView() {
        hasProgress(null, View.VISIBLE);
        APIManager.listDepositCard(mActivity, new OKHttpCallBack<List<DepositCard>>() {
            @Override
            public void onSuccess(List<DepositCard> depositCards, String response) {
                hasProgress(null, View.GONE);
                // A null or empty result sets no adapter and leaves listCards unchanged, so the
                // edit item then opens the bind dialog instead of the panel.
                if (depositCards != null && depositCards.size() > 0) {
                    listCards = depositCards;
                    cardAdapter = new CardAdapter(mActivity);
                    cardAdapter.setDatas(depositCards);
                    showListview.setAdapter(cardAdapter);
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

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (animType) {
            case 1:
                // The panel and background become visible only once the slide-in finishes, and the
                // slide-out case below hides them at its end.
                mybandcardBg.setVisibility(View.VISIBLE);
                mybandcardSelect.setVisibility(View.VISIBLE);
                break;
            case 2:
                mybandcardBg.setVisibility(View.GONE);
                mybandcardSelect.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @OnClick({R.id.delete_text, R.id.cancel_text})
    public void onClick(View view) {
        if (isCanClick(view)) {
            if (view != null) {
                switch (view.getId()) {
                    case R.id.delete_text:
                        hasProgress(null, View.VISIBLE);
                        // The request always names the card at index 0. The edit item opens this
                        // panel only when listCards holds at least one card, so get(0) then has an
                        // element.
                        APIManager.deleteDepositCard(mActivity, listCards.get(0).cardNo, new OKHttpCallBack<Abs>() {
                            @Override
                            public void onSuccess(Abs data, String response) {
                                hasProgress(null, View.GONE);
                                if (data.isSuccess()) {//删除成功，刷新集合
                                    // The panel is hidden, then the same first card is dropped
                                    // locally and the adapter refreshed so the list matches the
                                    // server.
                                    setViewAnimation(mybandcardSelect, 2, R.anim.view_out_to_bottom);
                                    listCards.remove(0);
                                    cardAdapter.notifyDataSetChanged();
                                    // The event's only payload is this class's name.
                                    EventBus.getDefault().post(new EventBusInfo(MyBankCardActivity.class.getName()));
                                    showBindCard();

                                } else {
                                    ToastUtils.show(mActivity, data.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(String strMsg) {
                                super.onFailure(strMsg);
                                hasProgress(null, View.GONE);
                                ToastUtils.show(mActivity  , strMsg);
                            }
                        });
                        break;
                    case R.id.cancel_text:
                        setViewAnimation(mybandcardSelect, 2, R.anim.view_out_to_bottom);
                        break;
                }
            }

        }
    }


    private void showBindCard() {
        new ExamDialog.Builder(mActivity, ExamDialog.SUCCESS)
                .setTitle(R.string.bound_bank_card)
                .setErrorText(R.string.binding_bank)
                .setButtonRight(R.string.confirm)
                .setButtonLeft(R.string.cancel)
                .setCancelable(false)
                .setOnClickListener(new ExamDialog.OnClickListener() {
                    @Override
                    public void onClick(ExamDialog.Builder mBluider, View view, Object objs) {
                        if (isCanClick(view)) {
                            switch (view.getId()) {
                                case R.id.dialog_button_right:
                                    // Only the right button acts: it calls Back and then opens
                                    // BindBankCardActivity, and any other id does nothing here.
                                    Back();
                                    StartActivity(BindBankCardActivity.class);
                                    break;
                            }
                        }

                    }
                }).show();
    }


    private class CardAdapter extends AdapterViewAdapter<DepositCard> {

        public CardAdapter(Context context) {
            super(context, R.layout.item_mybankcard_list);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, DepositCard data) {
            if (data != null) {
                helper.setText(R.id.bank_name, data.bankName);
                StringBuffer buffer = new StringBuffer(data.cardNo);
                String newCardNo;
                // Mask all but the last four digits
                switch (buffer.length()) {
                    // Each listed length replaces everything before the last four characters with
                    // the 15-character prefix. A 16-digit number ending 5678 has characters 0 to
                    // 11 replaced, giving **** **** **** 5678, and 17 to 19 digits replace 13 to
                    // 15 characters the same way.
                    case 16:
                        newCardNo = buffer.replace(0, 12, "**** **** **** ").toString();
                        helper.setText(R.id.card_number, newCardNo);
                        break;
                    case 17:
                        newCardNo = buffer.replace(0, 13, "**** **** **** ").toString();
                        helper.setText(R.id.card_number, newCardNo);
                        break;
                    case 18:
                        newCardNo = buffer.replace(0, 14, "**** **** **** ").toString();
                        helper.setText(R.id.card_number, newCardNo);
                        break;
                    case 19:
                        newCardNo = buffer.replace(0, 15, "**** **** **** ").toString();
                        helper.setText(R.id.card_number, newCardNo);
                        break;
                    default:
                        // Other lengths derive the end index from the length, so 20 characters
                        // replace 16 and keep four. Under four characters the index clamps to 0
                        // and the prefix is inserted in front of all of them, so 123 becomes ****
                        // **** **** 123.
                        newCardNo = buffer.replace(0, Math.max(buffer.length() - 4, 0), "**** **** **** ").toString();
                        helper.setText(R.id.card_number, newCardNo);
                        break;


                }
            }
        }
    }
}
