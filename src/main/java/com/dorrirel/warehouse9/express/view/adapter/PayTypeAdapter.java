/*
 * Lists payment method keys as rows, each with a name and icon, and keeps one row marked as
 * selected. A click stores the row's position and calls notifyDataSetChanged. Rebinding that row
 * then records its key, which getSelectType returns.
 */
package com.dorrirel.warehouse9.express.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.OnItemChildClickListener;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;

public class PayTypeAdapter extends AdapterViewAdapter<String> implements OnItemChildClickListener{
	/**
	 * Position of the selected row. Starting at 0 makes the first row selected before any click.
	 */
	private int selectType = 0;
	/**
	 * Set only while the selected row is being bound, so it stays null until that row has been
	 * bound at least once.
	 */
	private String selectTypeName = null;
	public PayTypeAdapter(Context context) {
		super(context, R.layout.item_pay_type);
	}

	@Override
	protected void setItemData(ViewHolderHelper viewHolderHelper, int position,String model) {
		LinearLayout rl_pay_type = viewHolderHelper.getView(R.id.pay_type_layout);
		ImageView mImageView = viewHolderHelper.getView(R.id.pay_type_select);
		viewHolderHelper.setOnItemChildClickListener(this);
		viewHolderHelper.setItemChildClickListener(R.id.pay_type_layout);
		// Any key other than the four listed keeps the reused row's name and icon.
		switch (model) {
			case "alipay":
				viewHolderHelper.setText(R.id.pay_type_name, R.string.pay_alipay);
				viewHolderHelper.setImageResource(R.id.pay_type_icon, R.drawable.icon_payment_alipay);
				break;
			case "wxpay":
				viewHolderHelper.setText(R.id.pay_type_name, R.string.pay_wx);
				viewHolderHelper.setImageResource(R.id.pay_type_icon, R.drawable.icon_payment_wachat);
				break;
			case "unionpay":
				viewHolderHelper.setText(R.id.pay_type_name, R.string.pay_union);
				viewHolderHelper.setImageResource(R.id.pay_type_icon, R.drawable.icon_payment_union);
				break;
			case "local":
				viewHolderHelper.setText(R.id.pay_type_name, R.string.pay_account);
				viewHolderHelper.setImageResource(R.id.pay_type_icon, R.drawable.icon_payment_account);
				break;

		}

		if(selectType == position){
			selectTypeName = model;
			mImageView.setImageResource(R.drawable.icon_check_selected);
			rl_pay_type.setSelected(true);
		}else {
			mImageView.setImageResource(R.drawable.icon_check_unselected);
			rl_pay_type.setSelected(false);
		}
	}

	@Override
	public void onItemChildClick(View v, int position) {
		// Only the position is stored here. selectTypeName changes later, when the refresh rebinds
		// the chosen row.
		selectType = position;
		notifyDataSetChanged();
	}
	public String getSelectType() {
		return selectTypeName;
	}
}
