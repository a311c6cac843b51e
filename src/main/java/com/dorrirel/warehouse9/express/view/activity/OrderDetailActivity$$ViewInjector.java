/*
 * Connects the order-detail screen's layout views to the matching fields of an OrderDetailActivity
 * and routes taps on several of those views to its onClick method. inject is meant to run once the
 * layout has been set, and reset clears the view fields afterwards. The layout ids, field names
 * and the click method all have to stay in step with the @InjectView and @OnClick annotations in
 * OrderDetailActivity, because each lookup names them in its description string.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

/**
 * ButterKnife injector for OrderDetailActivity and its subclasses. The generic bound lets the same
 * code write into the fields of any subclass.
 */
public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and its message includes the quoted
    // description. castView throws the same way when the view's class does not fit the field type,
    // so a layout that drifts from the fields fails here rather than later.
    view = finder.findRequiredView(source, R.id.order_detail_map, "field 'orderDetailMap'");
    target.orderDetailMap = finder.castView(view, R.id.order_detail_map, "field 'orderDetailMap'");
    view = finder.findRequiredView(source, R.id.map_shop_address, "field 'mapShopAddress'");
    target.mapShopAddress = finder.castView(view, R.id.map_shop_address, "field 'mapShopAddress'");
    // This description names both the field and the click method because the same view is assigned
    // and then gets a listener below.
    view = finder.findRequiredView(source, R.id.map_auto_dial_shop, "field 'mapAutoDialShop' and method 'onClick'");
    target.mapAutoDialShop = finder.castView(view, R.id.map_auto_dial_shop, "field 'mapAutoDialShop'");
    // DebouncingOnClickListener drops a click that comes in before its previous click has been
    // released on the main thread. Fast double taps therefore reach onClick once, and onClick
    // receives the tapped view so it can branch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_auto_dial_shop_fail, "field 'mapAutoDialShopFail'");
    target.mapAutoDialShopFail = finder.castView(view, R.id.map_auto_dial_shop_fail, "field 'mapAutoDialShopFail'");
    view = finder.findRequiredView(source, R.id.map_customer_address, "field 'mapCustomerAddress'");
    target.mapCustomerAddress = finder.castView(view, R.id.map_customer_address, "field 'mapCustomerAddress'");
    view = finder.findRequiredView(source, R.id.map_auto_dial_customer, "field 'mapAutoDialCustomer' and method 'onClick'");
    target.mapAutoDialCustomer = finder.castView(view, R.id.map_auto_dial_customer, "field 'mapAutoDialCustomer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_auto_dial_customer_fail, "field 'mapAutoDialCustomerFail'");
    target.mapAutoDialCustomerFail = finder.castView(view, R.id.map_auto_dial_customer_fail, "field 'mapAutoDialCustomerFail'");
    view = finder.findRequiredView(source, R.id.map_detail_list, "field 'mapDetailList'");
    target.mapDetailList = finder.castView(view, R.id.map_detail_list, "field 'mapDetailList'");
    view = finder.findRequiredView(source, R.id.map_detail_total, "field 'mapDetailTotal'");
    target.mapDetailTotal = finder.castView(view, R.id.map_detail_total, "field 'mapDetailTotal'");
    view = finder.findRequiredView(source, R.id.map_grab_add_top, "field 'mapGrabAddTop'");
    target.mapGrabAddTop = finder.castView(view, R.id.map_grab_add_top, "field 'mapGrabAddTop'");
    view = finder.findRequiredView(source, R.id.map_add_arrow, "field 'mapAddArrow' and method 'onClick'");
    target.mapAddArrow = finder.castView(view, R.id.map_add_arrow, "field 'mapAddArrow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_grab_add, "field 'mapGrabAdd'");
    target.mapGrabAdd = finder.castView(view, R.id.map_grab_add, "field 'mapGrabAdd'");
    view = finder.findRequiredView(source, R.id.map_delivery_fee, "field 'mapDeliveryFee'");
    target.mapDeliveryFee = finder.castView(view, R.id.map_delivery_fee, "field 'mapDeliveryFee'");
    view = finder.findRequiredView(source, R.id.map_tip_fee, "field 'mapTipFee'");
    target.mapTipFee = finder.castView(view, R.id.map_tip_fee, "field 'mapTipFee'");
    view = finder.findRequiredView(source, R.id.map_take_code, "field 'mapTakeCode'");
    target.mapTakeCode = finder.castView(view, R.id.map_take_code, "field 'mapTakeCode'");
    view = finder.findRequiredView(source, R.id.map_take_code_layout, "field 'mapTakeCodeLayout'");
    target.mapTakeCodeLayout = finder.castView(view, R.id.map_take_code_layout, "field 'mapTakeCodeLayout'");
    view = finder.findRequiredView(source, R.id.map_pick_success, "field 'mapPickSuccess'");
    target.mapPickSuccess = finder.castView(view, R.id.map_pick_success, "field 'mapPickSuccess'");
    view = finder.findRequiredView(source, R.id.map_pick_fail_button, "field 'mapPickFailButton' and method 'onClick'");
    target.mapPickFailButton = finder.castView(view, R.id.map_pick_fail_button, "field 'mapPickFailButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_pick_detail_button, "field 'mapPickDetailButton' and method 'onClick'");
    target.mapPickDetailButton = finder.castView(view, R.id.map_pick_detail_button, "field 'mapPickDetailButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_pick_fail_bottom, "field 'mapPickFailBottom'");
    target.mapPickFailBottom = finder.castView(view, R.id.map_pick_fail_bottom, "field 'mapPickFailBottom'");
    view = finder.findRequiredView(source, R.id.map_pick_success_cancel, "field 'mapPickSuccessCancel' and method 'onClick'");
    target.mapPickSuccessCancel = finder.castView(view, R.id.map_pick_success_cancel, "field 'mapPickSuccessCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_pick_success_time, "field 'mapPickSuccessTime'");
    target.mapPickSuccessTime = finder.castView(view, R.id.map_pick_success_time, "field 'mapPickSuccessTime'");
    view = finder.findRequiredView(source, R.id.map_pick_success_pick, "field 'mapPickSuccessPick' and method 'onClick'");
    target.mapPickSuccessPick = finder.castView(view, R.id.map_pick_success_pick, "field 'mapPickSuccessPick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_pick_success_bottom, "field 'mapPickSuccessBottom'");
    target.mapPickSuccessBottom = finder.castView(view, R.id.map_pick_success_bottom, "field 'mapPickSuccessBottom'");
    view = finder.findRequiredView(source, R.id.map_order_time, "field 'mapOrderTime'");
    target.mapOrderTime = finder.castView(view, R.id.map_order_time, "field 'mapOrderTime'");
    view = finder.findRequiredView(source, R.id.map_pick_fail_reason, "field 'mapPickFailReason'");
    target.mapPickFailReason = finder.castView(view, R.id.map_pick_fail_reason, "field 'mapPickFailReason'");
    view = finder.findRequiredView(source, R.id.map_pick_success_text, "field 'mapPickSuccessText'");
    target.mapPickSuccessText = finder.castView(view, R.id.map_pick_success_text, "field 'mapPickSuccessText'");
    // map_pick_bg is declared as a plain View, so the found view is stored without calling
    // castView.
    view = finder.findRequiredView(source, R.id.map_pick_bg, "field 'mapPickBg' and method 'onClick'");
    target.mapPickBg = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_order_number, "field 'mapOrderNumber'");
    target.mapOrderNumber = finder.castView(view, R.id.map_order_number, "field 'mapOrderNumber'");
    view = finder.findRequiredView(source, R.id.map_shop_name, "field 'mapShopName'");
    target.mapShopName = finder.castView(view, R.id.map_shop_name, "field 'mapShopName'");
    view = finder.findRequiredView(source, R.id.map_shop_number, "field 'mapShopNumber'");
    target.mapShopNumber = finder.castView(view, R.id.map_shop_number, "field 'mapShopNumber'");
    view = finder.findRequiredView(source, R.id.map_customer_name, "field 'mapCustomerName'");
    target.mapCustomerName = finder.castView(view, R.id.map_customer_name, "field 'mapCustomerName'");
    view = finder.findRequiredView(source, R.id.map_customer_number, "field 'mapCustomerNumber'");
    target.mapCustomerNumber = finder.castView(view, R.id.map_customer_number, "field 'mapCustomerNumber'");
    // map_pick_locate has no field, only a click binding, so it is looked up for its listener
    // alone and reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.map_pick_locate, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets every injected field back to null so the activity stops pointing at its views. The click
   * listeners already attached to those views are left in place. Each field assigned in inject
   * appears here once.
   */
  @Override public void reset(T target) {
    target.orderDetailMap = null;
    target.mapShopAddress = null;
    target.mapAutoDialShop = null;
    target.mapAutoDialShopFail = null;
    target.mapCustomerAddress = null;
    target.mapAutoDialCustomer = null;
    target.mapAutoDialCustomerFail = null;
    target.mapDetailList = null;
    target.mapDetailTotal = null;
    target.mapGrabAddTop = null;
    target.mapAddArrow = null;
    target.mapGrabAdd = null;
    target.mapDeliveryFee = null;
    target.mapTipFee = null;
    target.mapTakeCode = null;
    target.mapTakeCodeLayout = null;
    target.mapPickSuccess = null;
    target.mapPickFailButton = null;
    target.mapPickDetailButton = null;
    target.mapPickFailBottom = null;
    target.mapPickSuccessCancel = null;
    target.mapPickSuccessTime = null;
    target.mapPickSuccessPick = null;
    target.mapPickSuccessBottom = null;
    target.mapOrderTime = null;
    target.mapPickFailReason = null;
    target.mapPickSuccessText = null;
    target.mapPickBg = null;
    target.mapOrderNumber = null;
    target.mapShopName = null;
    target.mapShopNumber = null;
    target.mapCustomerName = null;
    target.mapCustomerNumber = null;
  }
}
