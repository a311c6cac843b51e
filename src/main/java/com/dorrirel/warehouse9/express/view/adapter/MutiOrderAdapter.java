/*
 * Shows grab orders as rows with distance, fee and time left, and turns a click on a row's order
 * button into an EventBus post tagged "MAPGRABORDER". Clicks pass through isCanClick, which
 * rejects any click that comes less than 300 ms after the last accepted one. After
 * setOnClick(false), isCanClick also rejects every click except one on actionbar_back.
 */
package com.dorrirel.warehouse9.express.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.OnItemChildClickListener;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class MutiOrderAdapter extends AdapterViewAdapter<GrabOrder> implements OnItemChildClickListener {
	/**
	 * Time of the last click that passed the 300 ms gap, starting at 0 so the first click passes.
	 * It is updated whenever the gap is met, even when isOnClick then rejects the click.
	 */
	private long oldClickTime = 0;
	private boolean isOnClick = true;
	public MutiOrderAdapter(Context context) {
		super(context,R.layout.item_maporder_dialog);
	}
	
	/**
	 * The deadline is one hour after orderTime, and integer division rounds the minutes left
	 * toward zero. For example, 90 s after orderTime leaves 3510000 ms, which gives 58. Up to 59 s
	 * overdue also gives 0, so rest is negative only after a full minute overdue.
	 */
	public String getRestTime(long orderTime) {
		String time = "";
		long rest = (orderTime + 1000*60*60 - System.currentTimeMillis()) / (1000*60);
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
	protected void setItemData(ViewHolderHelper viewHolderHelper, int position, GrabOrder model) {
		TextView distanceTextView = viewHolderHelper.getView(R.id.maporder_distance);
		TextView unitTextView = viewHolderHelper.getView(R.id.unit);
		// Under 100 m shows a fixed string resource and hides the unit. From 100 to 999 m shows
		// whole metres. From 1000 m it shows km with one decimal, for example 1260 gives "1.3".
		if (model.custDistance < 100) {
			distanceTextView.setText(mContext.getString(R.string.mapoorder_distance));
			unitTextView.setVisibility(View.GONE);
		}else if (model.custDistance<1000 && model.custDistance >= 100) {
			distanceTextView.setText(String.valueOf((int)model.custDistance));
			unitTextView.setText("m");
			unitTextView.setVisibility(View.VISIBLE);
		}else if (model.custDistance >= 1000 ) {
			DecimalFormat df = new DecimalFormat("0.0");
			distanceTextView.setText(df.format(model.custDistance/1000d));
			unitTextView.setText("km");
			unitTextView.setVisibility(View.VISIBLE);
		}
		TextView moneyTextView;
		String money = model.expressFee;
		// expressFee must be non-null, since length() is called on it. All three branches fetch
		// the same view.
		if (money.length() == 4) {
			moneyTextView = viewHolderHelper.getView(R.id.maporder_money);
			
		}else if (money.length() == 5) {
			moneyTextView = viewHolderHelper.getView(R.id.maporder_money);
		}else {
			moneyTextView = viewHolderHelper.getView(R.id.maporder_money);
		}
		
		// The fee string is shown as received, without number formatting.
		viewHolderHelper.setText(R.id.maporder_money,money);
		viewHolderHelper.setText(R.id.maporder_time, getRestTime(model.orderTime));
		viewHolderHelper.setOnItemChildClickListener(this);
		viewHolderHelper.setItemChildClickListener(R.id.item_map_order_button);
	}

	@Override
	public void onItemChildClick(View v, int position) {
		GrabOrder grabOrder = mDatas.get(position);
		if (isCanClick(v)) {
			switch (v.getId()) {
				case R.id.item_map_order_button:
					EventBus.getDefault().post(new EventBusInfo("MAPGRABORDER",grabOrder));
					break;

				default:
					break;
				}
			}
		}

}
