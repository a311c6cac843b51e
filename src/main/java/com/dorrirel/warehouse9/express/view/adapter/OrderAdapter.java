/*
 * Binds grab orders to rows showing merchant and customer distances, addresses, fee, tip and time
 * left, and styles the action button by the order's numeric state. A click on that button passes
 * the same 300 ms and isOnClick check as the map order list. It is then posted on EventBus with a
 * tag chosen from stateName. The button's look comes from state but the event comes from
 * stateName, so the two fields must agree for the label to match the event sent.
 */
package com.dorrirel.warehouse9.express.view.adapter;

import android.content.Context;
import android.view.View;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.OnItemChildClickListener;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class OrderAdapter extends AdapterViewAdapter<GrabOrder> implements OnItemChildClickListener {
	public String failReason = "";
	private Context context;
	private long oldClickTime = 0;
	private boolean isOnClick = true;
	public OrderAdapter(Context context) {
		super(context, R.layout.item_order);
		this.context = context;
	}


	/**
	 * demandTime is itself the deadline, with no added hour. Truncation toward zero makes anything
	 * up to 59 s overdue read as 0 and show the under-one-minute text. For example, a demandTime
	 * 30 s ago gives -30000 / 60000 = 0.
	 */
	public String getRestTime(long demandTime) {
		String time = "";
		long rest = (demandTime - System.currentTimeMillis()) / (1000*60);
		if (rest < 0) {
			time = "已超时";
		}else if(rest < 1) {
			time = "1分钟内送到";
		}else {
			time = rest + "分钟内送到";
		}
		return time;
	}

	 public void setOnClick(boolean isOnClick) {
	        this.isOnClick = isOnClick;
	    }
	 
	   public boolean isCanClick(View v) {
	        boolean flag = false;
	        long currentClickTime = System.currentTimeMillis();
	        // 两次点击时间差
	        long timeD = currentClickTime - oldClickTime;
	        if (timeD >= 300) {
	            oldClickTime = currentClickTime;
	            if (v.getId() == R.id.actionbar_back) {  // 返回键不受isOnClick限制
	                flag = true;
	            }else if (isOnClick) {
	                flag = true;
	            }
	        }
	        return flag;
	    }
	@Override
	protected void setItemData(ViewHolderHelper viewHolderHelper, int position, GrabOrder grabOrder) {
		viewHolderHelper.setVisibility(R.id.item_order_top, View.VISIBLE);
		StringBuilder builder = new StringBuilder();
		// Below 1 km, the metres are rounded up to a whole number, for example 350.2 gives "351米".
		// From 1 km, the text is kilometres with one decimal, for example 2460 gives "2.5公里".
		if (grabOrder.mchDistance/1000d < 1.0) {
			builder.delete(0, builder.length()).append(String.valueOf(Double.valueOf(Math.ceil(grabOrder.mchDistance)).intValue())).append("米");
		}else {
			DecimalFormat df = new DecimalFormat("0.0");
			builder.append(df.format(grabOrder.mchDistance/1000d)).append("公里");
		}
		viewHolderHelper.setText(R.id.item_order_shop_distance, builder.toString());
	// The builder is cleared before the customer distance is added, so the merchant text does not
	// carry over.
	if (grabOrder.custDistance/1000d < 1.0) {
		builder.delete(0, builder.length()).append(String.valueOf(Double.valueOf(Math.ceil(grabOrder.custDistance)).intValue())).append("米");
		}else {
			DecimalFormat df = new DecimalFormat("0.0");
		builder.delete(0, builder.length()).append(df.format(grabOrder.custDistance/1000d)).append("公里");
		}
		viewHolderHelper.setText(R.id.item_order_customer_distance, builder.toString());
		viewHolderHelper.setText(R.id.item_order_start_address,grabOrder.mchPosition);

		// Without custLocationDetail, the end address is custLocationAddress followed by
		// custAddress, with null parts skipped. If both are null, the text is empty.
		if (grabOrder.custLocationDetail == null){
			StringBuilder custDetail = new StringBuilder();
			if(grabOrder.custLocationAddress != null)
				custDetail.append(grabOrder.custLocationAddress);
			if(grabOrder.custAddress != null)
				custDetail.append(grabOrder.custAddress);

			viewHolderHelper.setText(R.id.item_order_end_address,custDetail.toString());
		}
		else
			viewHolderHelper.setText(R.id.item_order_end_address,grabOrder.custLocationDetail);

		viewHolderHelper.setOnItemChildClickListener(this);
		viewHolderHelper.setItemChildClickListener(R.id.item_order_button);


		// The fee shows two decimals, for example "8.5" shows "8.50". Double.valueOf throws
		// NumberFormatException when expressFee is not numeric.
		DecimalFormat df = new DecimalFormat("0.00");
		if (grabOrder.tipFee != null){
			viewHolderHelper.setText(R.id.item_order_tip_fee, "含小费"+ grabOrder.tipFee + "元");
			viewHolderHelper.setVisibility(R.id.item_order_tip_fee, View.VISIBLE);
		}else {
			viewHolderHelper.setVisibility(R.id.item_order_tip_fee, View.GONE);
		}
		viewHolderHelper.setText(R.id.item_order_button_time, getRestTime(grabOrder.demandTime));
		// State 0 shows the orange grab button, and state 1 hides the button but keeps its space.
		// States 2 and 3 show the pick-up and arrived buttons. Any other state leaves the money
		// text, colours and button as the reused row had them.
		switch (grabOrder.state) {
			case 0:
				viewHolderHelper.setText(R.id.item_order_money, df.format(Double.valueOf(grabOrder.expressFee)));
				viewHolderHelper.setTextColorRes(R.id.item_order_money, R.color.order_red);
				viewHolderHelper.setVisibility(R.id.item_order_button, View.VISIBLE);
				viewHolderHelper.setBackgroundRes(R.id.item_order_button, R.drawable.common_round_rect_orange);
				viewHolderHelper.setText(R.id.item_order_button_text, R.string.pick_order);
				viewHolderHelper.setTextColorRes(R.id.item_order_tip_fee, R.color.map_pick_tip_fee_orange);

				break;
			case 1:
				viewHolderHelper.setText(R.id.item_order_money, df.format(Double.valueOf(grabOrder.expressFee)));
				viewHolderHelper.setTextColorRes(R.id.item_order_money, R.color.common_black_light);
				viewHolderHelper.setVisibility(R.id.item_order_button, View.INVISIBLE);
				viewHolderHelper.setTextColorRes(R.id.item_order_tip_fee, R.color.background_gray_normal);

				break;
			case 2:
				viewHolderHelper.setText(R.id.item_order_money, df.format(Double.valueOf(grabOrder.expressFee)));
				viewHolderHelper.setTextColorRes(R.id.item_order_money, R.color.common_black_light);
				viewHolderHelper.setVisibility(R.id.item_order_button, View.VISIBLE);
				viewHolderHelper.setBackgroundRes(R.id.item_order_button, R.drawable.common_round_rect_theme);
				viewHolderHelper.setText(R.id.item_order_button_text, R.string.pick_goods);
				viewHolderHelper.setTextColorRes(R.id.item_order_tip_fee, R.color.background_gray_normal);

				break;
			case 3:
				viewHolderHelper.setText(R.id.item_order_money, df.format(Double.valueOf(grabOrder.expressFee)));
				viewHolderHelper.setTextColorRes(R.id.item_order_money, R.color.common_black_light);
				viewHolderHelper.setVisibility(R.id.item_order_button, View.VISIBLE);
				viewHolderHelper.setBackgroundRes(R.id.item_order_button, R.drawable.order_round_rect_green);
				viewHolderHelper.setText(R.id.item_order_button_text, R.string.goods_arrived);
				viewHolderHelper.setTextColorRes(R.id.item_order_tip_fee, R.color.background_gray_normal);
				break;
			default:
				break;
		}
	}


	@Override
	public void onItemChildClick(View v, int position) {
		GrabOrder grabOrder = mDatas.get(position);
		if (isCanClick(v)) {
			switch (v.getId()) {
				case R.id.item_order_button:
					// stateName must be non-null because equals is called on it. A name that
					// matches none of the three values posts nothing.
					if (grabOrder.stateName.equals("待抢单")) {
						EventBus.getDefault().post(new EventBusInfo("GRABORDER", grabOrder));
					} else if (grabOrder.stateName.equals("待取货")) {
						EventBus.getDefault().post(new EventBusInfo("CARRY", grabOrder));
					} else if (grabOrder.stateName.equals("配送中")) {
						EventBus.getDefault().post(new EventBusInfo("DELIVERY", grabOrder));
					}
					break;
				default:
					break;
			}
		}
	}
}
