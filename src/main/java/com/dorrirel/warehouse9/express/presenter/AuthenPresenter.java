/*
 * Validates the fields of the card verification form in a fixed order and, once all of them pass,
 * stores part of the card locally and submits it to the server. Only the first failing check is
 * reported, through a helper that turns a string resource into the matching error on the view. On
 * server success the view moves on to its next step. onDestroy clears the view, after which the
 * error helpers do nothing.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CreditCard;
import com.dorrirel.warehouse9.express.view.AuthenView;

public class AuthenPresenter extends BasePresenter {
	private AuthenView authenView;
	private CreditCard creditCard;

	public AuthenPresenter(AuthenView authenView) {
		super(authenView);
		this.authenView = authenView;
	}

	/**
	 * 提交身份验证
	 */
    public void attemptAuthentication(String realname, String idNumber, String cardNumber, String putThreeNumber, String putPhonenum, String indate) {
			// Check for a valid name
			if (TextUtils.isEmpty(realname)) {
				// Checks run in the order name, ID number, card number, CVN, expiry, phone; only
				// the first failure is shown and later fields are not examined.
				onRealNameError(R.string.error_field_required);
			}

			else if (TextUtils.isEmpty(idNumber)) {
				onIdNumberError(R.string.error_field_required);
			} else if (!ValidUtils.isIDCard(idNumber)) {
				onIdNumberError(R.string.error_field_format);
			}

			else if(TextUtils.isEmpty(cardNumber))
            {
                onCardNumberError(R.string.error_field_required);
            }
            else if ( !ValidUtils.isBankCard( cardNumber ) )
            {
                onCardNumberError( R.string.error_field_format);
            }

			else if(TextUtils.isEmpty(putThreeNumber))
            {
                onPutThreeNumberError(R.string.error_field_required);
            }
            else if(!putThreeNumber.matches("\\d{3}"))
            {
                // The code must be exactly three digits, since matches tests the whole string:
                // "123" passes, while "12a" or "1234" fail.
                onPutThreeNumberError(R.string.error_field_format);
            }

			else if ( TextUtils.isEmpty( indate ) )
			{
				// Expiry is checked only for being empty; its layout is relied on by the substring
				// step below.
				onCarIndateError(R.string.error_field_required);
			}

			else if ( TextUtils.isEmpty(putPhonenum) )
			{
				onPutPhonenumError(R.string.error_field_required);
			}
			else if ( !ValidUtils.isMobileNO( putPhonenum ) )
			{
				onPutPhonenumError(R.string.error_field_format);
			}
			else {
                creditCard = new CreditCard();
                creditCard.custName = realname;
                creditCard.cardNo = cardNumber;
                creditCard.certId = idNumber;
                creditCard.cvn2 = putThreeNumber;
				// Keeps characters 0–1 and 7–8 of the expiry text, so "0123456789" becomes "0178";
				// text shorter than 9 characters throws StringIndexOutOfBoundsException here.
				creditCard.expired = indate.substring( 0, 2 ) + indate.substring( 7,9 );
                creditCard.mobile = putPhonenum;

                //信用卡信息写入本地(卡号、CVN2、身份证号和手机号不写入)
                String creditCardJson = JSON.toJSONString(creditCard, new SimplePropertyPreFilter("custName", "expired"));
                // The record is keyed by the stored account name followed by "creditCard"; when no
                // account is stored, string concatenation makes the prefix the text "null".
                String userAccount = SharedUtils.getString("UserAccount" , null);
                // The local copy is saved before the request, so it exists even if the server
                // rejects the card.
                SharedUtils.put(userAccount + "creditCard" , creditCardJson);

				APIManager.addCreditCard(context, creditCard, new OKHttpCallBack<Abs>() {
					@Override
					public void onSuccess(Abs abs, String response) {
						if (abs.isSuccess()) {
							ToastUtils.show(context, "添加信用卡成功，请完善身份证信息");
							// On success the view moves to the next step; a rejected card only
							// shows the server message.
							authenView.goNextView();
						} else {
							ToastUtils.show(context, abs.getMsg());
						}
					}

					@Override
					public void onFailure(String strMsg) {
						// Transport failures get only the base callback's handling, and no extra
						// message is added here.
						super.onFailure(strMsg);
					}
				});
            }
    }

    /**
     * Each error helper resolves the string resource with the presenter's context and skips the
     * view once it has been cleared.
     */
    private void onPutPhonenumError(@StringRes int strRes)
	{
		if (authenView != null) {
			authenView.setPutPhonenumError(context.getString(strRes));
		}
	}

	private void onCarIndateError(@StringRes int strRes)
	{
		if ( authenView != null )
			authenView.setCarIndateError( context.getString( strRes ) );
	}

    private void onPutThreeNumberError(@StringRes int strRes)
    {
        if (authenView != null) {
            authenView.setPutThreeNumberError(context.getString(strRes));
        }
    }
    private void onCardNumberError(@StringRes int strRes)
    {
        if (authenView != null) {
            authenView.setCardNumberError(context.getString(strRes));
        }
    }
	private void onIdNumberError(@StringRes int strRes)
	{
		if (authenView != null) {
			authenView.setIdNumberError(context.getString(strRes));
		}
	}

	//设置姓名错误信息
    private void onRealNameError(@StringRes int strRes)
    {
        if (authenView != null) {
            authenView.setRealNameError(context.getString(strRes));
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, the error helpers stop touching the view.
		authenView = null;
	}
}
