/*
 * Shows a single delivery order on a map and takes the courier through grabbing, picking up,
 * delivering or cancelling it. The order, a numeric state and a failure reason arrive as intent
 * extras or from saved state. initView redraws every field and sets visibility for that state,
 * places the markers, loads the goods list and starts a driving-route search. The route result
 * draws an overlay and two distance bubbles; in states other than 1 and 2, tapping a bubble starts
 * turn-by-turn navigation, setting up the navigation SDK first if it is not yet ready. Button
 * handlers call the server, change state, run initView again and post EventBus messages. The
 * show/hide animations pass their follow-up step to onAnimationEnd through animIndex.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.TimeUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.bean.MemMerchantOrderMsg;
import com.dorrirel.warehouse9.express.bean.OrderGoodsMsg;
import com.dorrirel.warehouse9.express.utils.DrivingRouteOverlay;
import com.dorrirel.warehouse9.express.utils.LocationUtils;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own AnimationListener for the detail-panel animations and its own
 * marker-click listener for the map.
 */
public class OrderDetailActivity extends AbsActionbarActivity implements Animation.AnimationListener, BaiduMap.OnMarkerClickListener {

    /**
     * A static list of live instances of this activity. Each one adds itself in onCreate and
     * removes itself in onDestroy. DemoRoutePlanListener searches the list for a guide activity
     * before it opens another one.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * The order on screen. It is restored under key "p0" and can be replaced by the first order
     * the grab response returns.
     */
    private GrabOrder grabOrder;
    /**
     * Saved under "p1". It decides the visibility set up in initView, what the detail button does
     * in onClick, and whether the distance bubbles lead to navigation.
     */
    private int state;          //0:待取货  1:抢单失败  2:可抢单  3:配送中  4:已完成
    @InjectView(R.id.order_detail_map)
    MapView orderDetailMap;
    private BaiduMap baiduMap;
    /**
     * A single options object that addMapMarker reuses for every fixed marker; its icon and
     * position are overwritten on each call.
     */
    private MarkerOptions markerOptions;
    /**
     * meMarker, shopMarker and custMarker each hold at most one marker, because addMapMarker
     * removes the old one before adding a new one.
     */
    private Marker meMarker;
    private Marker shopMarker;
    /**
     * shopDistance and custDistance are the distance bubbles from the last route. onMarkerClick
     * matches a tapped marker against them by identity.
     */
    private Marker shopDistance;
    private Marker custMarker;
    private Marker custDistance;
    /**
     * The courier's position, read from stored preferences in initView and updated by the location
     * event.
     */
    private LatLng myLatLng;
    private LatLng shopLating;
    private LatLng custLating;
    @InjectView(R.id.map_shop_address)
    TextView mapShopAddress;
    @InjectView(R.id.map_auto_dial_shop)
    TextView mapAutoDialShop;
    @InjectView(R.id.map_auto_dial_shop_fail)
    TextView mapAutoDialShopFail;//失败时候的电话
    @InjectView(R.id.map_customer_address)
    TextView mapCustomerAddress;
    @InjectView(R.id.map_auto_dial_customer)
    TextView mapAutoDialCustomer;
    @InjectView(R.id.map_auto_dial_customer_fail)
    TextView mapAutoDialCustomerFail;//失败时候的电话
    @InjectView(R.id.map_detail_list)
    ListView mapDetailList;
    @InjectView(R.id.map_detail_total)
    TextView mapDetailTotal;
    @InjectView(R.id.map_grab_add_top)
    LinearLayout mapGrabAddTop;
    @InjectView(R.id.map_add_arrow)
    ImageView mapAddArrow;
    @InjectView(R.id.map_grab_add)
    LinearLayout mapGrabAdd;
    @InjectView(R.id.map_delivery_fee)
    TextView mapDeliveryFee;
    @InjectView(R.id.map_tip_fee)
    TextView mapTipFee;
    @InjectView(R.id.map_take_code)
    TextView mapTakeCode;//取货码
    @InjectView(R.id.map_take_code_layout)
    LinearLayout mapTakeCodeLayout;
    @InjectView(R.id.map_pick_success)
    RelativeLayout mapPickSuccess;
    @InjectView(R.id.map_pick_fail_button)
    TextView mapPickFailButton;//失败时候的返回按钮
    @InjectView(R.id.map_pick_detail_button)
    TextView mapPickDetailButton;//抢单、送达或完成按钮
    @InjectView(R.id.map_pick_fail_bottom)
    LinearLayout mapPickFailBottom;
    @InjectView(R.id.map_pick_success_cancel)
    TextView mapPickSuccessCancel;
    @InjectView(R.id.map_pick_success_time)
    TextView mapPickSuccessTime;
    @InjectView(R.id.map_pick_success_pick)
    LinearLayout mapPickSuccessPick;
    @InjectView(R.id.map_pick_success_bottom)
    LinearLayout mapPickSuccessBottom;//成功的几个底部按钮
    @InjectView(R.id.map_order_time)
    TextView mapOrderTime;//下单时间
    @InjectView(R.id.map_pick_fail_reason)
    TextView mapPickFailReason;//抢单失败的原因
    @InjectView(R.id.map_pick_success_text)
    TextView mapPickSuccessText;//取货按钮文字
    @InjectView(R.id.map_pick_bg)
    View mapPickBg;
    @InjectView(R.id.map_order_number)
    TextView mapOrderNumber;
    @InjectView(R.id.map_shop_name)
    TextView mapShopName;
    @InjectView(R.id.map_shop_number)
    TextView mapShopNumber;
    @InjectView(R.id.map_customer_name)
    TextView mapCustomerName;
    @InjectView(R.id.map_customer_number)
    TextView mapCustomerNumber;
    private RoutePlanSearch routePlanSearch;
    /**
     * Tells onAnimationEnd what to do next: 0 does nothing, 1 hides the top bar, 2 slides the
     * goods panel out. It is shared by every animation that uses this listener, so its value when
     * an animation ends is what counts.
     */
    private int animIndex = 0;
    /**
     * Restored under "p2"; the text shown in the failure-reason view while state is 1.
     */
    private String failReason = "";
    /**
     * Rebuilt on every successful route result and removed from the map before each new search.
     */
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Filled in by initDirs and passed to the navigation SDK as its root directory.
     */
    private String mSDCardPath = null;
    /**
     * Written by the navigation SDK's authorisation callback.
     */
    String authinfo = null;

    @SuppressLint("HandlerLeak")
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.inject(this);
        setTitle(R.string.order_detail);
        if (!SharedUtils.getBoolean("UserIsLogin", false)) {
            StartActivity(UserLoginActivity.class);
            finish();
        }

        //如果是重新初始化
        if (savedInstanceState != null) {
            grabOrder = (GrabOrder) savedInstanceState.getSerializable("p0");
            state = savedInstanceState.getInt("p1", 0);
            failReason = savedInstanceState.getString("p2", "").trim();
        } else {
            grabOrder = (GrabOrder) getIntent().getSerializableExtra("p0");
            state = getIntent().getIntExtra("p1", 0);
            failReason = getIntent().getStringExtra("p2");
        }

        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanClick(view)) {
                    MenuPopup menuPopup = MenuPopup.getDefaultMenu(OrderDetailActivity.this);
                    menuPopup.show(view);
                }
            }
        });
        // The map, its marker listener and the route search are set up before initView, because
        // initView places markers and starts a route search.
        baiduMap = orderDetailMap.getMap();
        baiduMap.setOnMarkerClickListener(this);
        routePlanSearch = RoutePlanSearch.newInstance();
        orderDetailMap.showZoomControls(false);
        initView();
    }

    @Override
    public void onPause() {
        // The map view gets pause and resume from the activity's own lifecycle, as the map SDK
        // expects.
        orderDetailMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        orderDetailMap.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the overlays, destroys the map view, then releases the route search, nulling each
        // one. The instance leaves the static list only after that.
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }

        if (orderDetailMap != null) {
            orderDetailMap.onDestroy();
            orderDetailMap = null;
        }

        if (routePlanSearch != null) {
            routePlanSearch.destroy();
            routePlanSearch = null;
        }

        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void Back() {
        super.Back();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three values that onCreate reads back, under the same keys.
        outState.putSerializable("p0", grabOrder);
        outState.putInt("p1", state);
        outState.putString("p2", failReason);
        super.onSaveInstanceState(outState);
    }

    private void setRoutePlanListener() {
        // Handles driving results only; the walking, transit and biking callbacks are empty.
        // initView calls this each time it runs, so the listener is replaced rather than added.
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult != null) {
                    // Any error result sends the same search again with the current points. An
                    // ambiguous-address error also shows a toast.
                    if (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        searchProcess();
                    }
                    if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        ToastUtils.show(mActivity, "起终点或途经点地址有岐义");
                    } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<DrivingRouteLine> drivingRouteLines = drivingRouteResult.getRouteLines();
                        if (drivingRouteLines != null && drivingRouteLines.size() > 0) {
                            // Only the first route line is drawn. It also becomes the start point
                            // for the shop distance.
                            DrivingRouteLine drivingRouteLine = drivingRouteLines.get(0);
                            drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                            // The new overlay takes over from the listener that onCreate set on
                            // the map.
                            baiduMap.setOnMarkerClickListener(drivingRouteOverlay);
                            drivingRouteOverlay.setData(drivingRouteLine);
                            drivingRouteOverlay.addToMap();
                            drivingRouteOverlay.zoomToSpan();
                            // A straight-line distance from the route's start to the shop, not the
                            // length of the route.
                            double ceShopDistance = DistanceUtil.getDistance(drivingRouteLine.getStarting().getLocation(), shopLating);
                            if (mActivity != null) {
                                View shopBubble = LayoutInflater.from(mActivity).inflate(R.layout.layout_map_distance, null);
                                LinearLayout naviButton = (LinearLayout) shopBubble.findViewById(R.id.navi_button);
                                // The navigation button inside the bubble is hidden in states 1
                                // and 2, the same states in which onMarkerClick ignores taps.
                                if (state == 1 || state == 2) {
                                    naviButton.setVisibility(View.GONE);
                                } else {
                                    naviButton.setVisibility(View.VISIBLE);
                                }
                                TextView from = (TextView) shopBubble.findViewById(R.id.text_from);
                                from.setText("我");
                                TextView to = (TextView) shopBubble.findViewById(R.id.text_to);
                                String position = "";
                                // When the shop position starts with that city name, the first
                                // three characters are dropped before display; three is the length
                                // of the name.
                                if (grabOrder.mchPosition.startsWith("厦门市")) {
                                    position = grabOrder.mchPosition.substring(3, grabOrder.mchPosition.length());
                                } else {
                                    position = grabOrder.mchPosition;
                                }
                                to.setText(position);
                                TextView textDistance = (TextView) shopBubble.findViewById(R.id.text_distance);
                                // Distances over 1000 m are shown in km with one decimal, and the
                                // rest are rounded up to whole metres. For example, 1234.5 gives
                                // "1.2km", 1000 gives "1000m" and 356.2 gives "357m".
                                textDistance.setText(ceShopDistance > 1000 ? String.format("%.1f", ceShopDistance / 1000) + "km" : String.valueOf((int) Math.ceil(ceShopDistance)) + "m");
                                MarkerOptions option = new MarkerOptions()
                                        .position(shopLating)
                                        .zIndex(10).draggable(false);
                                View custBubble = LayoutInflater.from(mActivity).inflate(R.layout.layout_map_distance, null);
                                LinearLayout naviButton2 = (LinearLayout) custBubble.findViewById(R.id.navi_button);
                                if (state == 1 || state == 2) {
                                    naviButton2.setVisibility(View.GONE);
                                } else {
                                    naviButton2.setVisibility(View.VISIBLE);
                                }
                                TextView from2 = (TextView) custBubble.findViewById(R.id.text_from);
                                from2.setText("店铺");
                                TextView to2 = (TextView) custBubble.findViewById(R.id.text_to);
                                // With no detail line, the customer bubble joins the location
                                // address and the address, skipping any that are null.
                                if (grabOrder.custLocationDetail == null) {
                                    StringBuilder address = new StringBuilder();
                                    if (grabOrder.custLocationAddress != null) {
                                        address.append(grabOrder.custLocationAddress);
                                    }
                                    if (grabOrder.custAddress != null) {
                                        address.append(grabOrder.custAddress);
                                    }
                                    to2.setText(address);
                                } else {
                                    to2.setText(grabOrder.custLocationDetail);
                                }
                                double custAndShopDistance = DistanceUtil.getDistance(shopLating, custLating);
                                TextView textDistance2 = (TextView) custBubble.findViewById(R.id.text_distance);
                                textDistance2.setText(custAndShopDistance > 1000 ? String.format("%.1f", custAndShopDistance / 1000) + "km" : String.valueOf((int) Math.ceil(custAndShopDistance)) + "m");
                                MarkerOptions option2 = new MarkerOptions()
                                        .position(custLating)
                                        .zIndex(10).draggable(false);
                                // The bubble further south gets the down-pointing background and
                                // an anchor of (0.5, 0), so it hangs below its point while the
                                // other keeps its default anchor. For example, a shop at latitude
                                // 10.0 and a customer at 10.2 give a negative difference, so the
                                // shop bubble is drawn below the shop.
                                double latitudeDiff = shopLating.latitude - custLating.latitude;
                                if (latitudeDiff < 0) {           //店比客户纬度小,在下面
                                    LinearLayout layout = (LinearLayout) shopBubble.findViewById(R.id.bubble_layout);
                                    layout.setBackgroundResource(R.drawable.map_locate_bubble_down);
                                    option.anchor(0.5f, 0f);
                                } else {                                    //店比客户纬度大,在上面
                                    LinearLayout layout2 = (LinearLayout) custBubble.findViewById(R.id.bubble_layout);
                                    layout2.setBackgroundResource(R.drawable.map_locate_bubble_down);
                                    option2.anchor(0.5f, 0f);
                                }
                                // fromView turns each inflated bubble into a bitmap icon, so the
                                // bubble's buttons are not live views on the map.
                                option.icon(BitmapDescriptorFactory
                                        .fromView(shopBubble));
                                option2.icon(BitmapDescriptorFactory
                                        .fromView(custBubble));
                                // Kept so onMarkerClick can tell which bubble was tapped. The
                                // bubbles of an earlier route are removed first.
                                if (shopDistance != null) shopDistance.remove();
                                if (custDistance != null) custDistance.remove();
                                shopDistance = (Marker) baiduMap.addOverlay(option);
                                custDistance = (Marker) baiduMap.addOverlay(option2);
                            }
                        }
                    }
                } else {
                    // A null result only shows a toast and does not search again.
                    ToastUtils.show(mActivity, "路线规划失败，请驾驶至开阔地带");
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        });
    }

    /**
     * Returns the whole minutes left, rounded toward zero by integer division, and clamps a
     * negative result to 0. The "< 1" branch catches exactly 0, so 30 seconds before or after the
     * deadline both give 1. Only 60 or more seconds past the deadline gives 0, and 150 seconds
     * ahead gives 2.
     */
    public long getRestTimeNumber(long demandTime) {
        long time = 0;
        time = (demandTime - System.currentTimeMillis()) / (60 * 1000);
        if (time < 0)
            time = 0;
        else if (time < 1)
            time = 1;
        return time;
    }


    /**
     * Uses the same truncated minute count, with countdown wording in state 3 and delivery-time
     * wording in every other state. As in getRestTimeNumber, less than a full minute late still
     * counts as 0 and is not shown as overdue.
     */
    public String getRestTime(long demandTime) {
        String time = "";
        long minute = (demandTime - System.currentTimeMillis()) / (60 * 1000);
        if (state == 3) {
            if (minute < 0)
                time = "已超时";
            else if (minute < 1)
                time = "还剩1分钟";
            else
                time = "还剩" + minute + "分钟";
        } else {
            if (minute < 0)
                time = "已超时";
            else if (minute < 1)
                time = "1分钟内送到";
            else
                time = minute + "分钟内送到";
        }
        return time;
    }

    /**
     * Draws the whole screen from grabOrder and state, and runs again after every state change.
     * Double.valueOf throws if a stored or order coordinate string cannot be parsed.
     */
    private void initView() {
        // When no location has been stored yet, these fixed fallback coordinates are used.
        String locationLong = SharedUtils.getString("LocationLong", "106.539814");
        String locationLat = SharedUtils.getString("LocationLat", "29.634476");
        myLatLng = new LatLng(Double.valueOf(locationLat), Double.valueOf(locationLong));
        // Centres the map on the courier at zoom 14 and places the courier marker.
        setCenterPoint(myLatLng, true);
        shopLating = new LatLng(Double.valueOf(grabOrder.mchLatitude), Double.valueOf(grabOrder.mchLongitude));
        custLating = new LatLng(Double.valueOf(grabOrder.custLatitude), Double.valueOf(grabOrder.custLongitude));
        addMapMarker(shopLating, R.drawable.map_shop_locate);
        // The customer marker starts with the delivery icon. States 1 and 2 swap it for the plain
        // icon further down, and since both icons map to custMarker, the first one is replaced.
        addMapMarker(custLating, R.drawable.map_cust_locate_delivery);
        mapPickSuccess.setVisibility(View.VISIBLE);
        mapGrabAdd.setVisibility(View.VISIBLE);
        mapDeliveryFee.setText(grabOrder.expressFee);
        // When the order has no pickup code, it is fetched from the server. The callback saves it
        // into grabOrder and only updates the code text, so the rest of the screen is not redrawn.
        if (grabOrder.carryCode == null || grabOrder.carryCode.equals("")) {
            APIManager.getGrabOrderByMOrderId(mActivity, locationLong, locationLat, grabOrder.mOrderId, new OKHttpCallBack<GrabOrder>() {
                @Override
                public void onSuccess(GrabOrder order, String response) {
                    grabOrder.carryCode = order.carryCode;
                    mapTakeCode.setText(grabOrder.carryCode);
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    ToastUtils.show(mActivity, strMsg);
                }
            });
        } else {
            mapTakeCode.setText(grabOrder.carryCode);
        }
        mapOrderTime.setText(String.format(getString(R.string.order_time_add), TimeUtils.mdhm(grabOrder.orderTime)));
        if (grabOrder.tipFee != null) {
            mapTipFee.setText("含小费" + grabOrder.tipFee + "元");
            mapTipFee.setVisibility(View.VISIBLE);
        }
        mapOrderNumber.setText("订单号：" + grabOrder.mOrderId);
        // Sets every toggled view back to the state-0 layout before the branches below, so calling
        // initView again after a state change leaves nothing from the previous state.
        mapPickDetailButton.setVisibility(View.GONE);
        mapPickSuccessBottom.setVisibility(View.VISIBLE);
        mapPickFailBottom.setVisibility(View.GONE);
        mapTakeCodeLayout.setVisibility(View.VISIBLE);
        mapAutoDialCustomer.setVisibility(View.VISIBLE);
        mapAutoDialCustomerFail.setVisibility(View.GONE);
        mapAutoDialShop.setVisibility(View.VISIBLE);
        mapAutoDialShopFail.setVisibility(View.GONE);
        mapPickFailButton.setVisibility(View.VISIBLE);
        mapPickFailReason.setVisibility(View.GONE);
        mapPickSuccessTime.setText(getRestTime(grabOrder.demandTime));

        // In state 1, the dialog's left button expands the goods panel in the same way as the
        // arrow button, and the right button leaves the screen.
        if (state == 1) {       //抢单失败
            mapPickFailBottom.setVisibility(View.VISIBLE);
            mapPickSuccessBottom.setVisibility(View.GONE);
            mapTakeCodeLayout.setVisibility(View.GONE);
            addMapMarker(custLating, R.drawable.map_cust_locate);
            mapPickFailReason.setVisibility(View.VISIBLE);
            mapPickFailReason.setText(failReason);
            mapAutoDialCustomer.setVisibility(View.GONE);
            mapAutoDialCustomerFail.setVisibility(View.VISIBLE);
            mapAutoDialShop.setVisibility(View.GONE);
            mapAutoDialShopFail.setVisibility(View.VISIBLE);
            new ExamDialog.Builder(mActivity, ExamDialog.GRAB).setGrabNotice(failReason).setButtonLeft("查看详情").setButtonRight("抢其他单").setOnClickListener(new ExamDialog.OnClickListener() {
                @Override
                public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                    if (isCanClick(button)) {
                        switch (button.getId()) {
                            case R.id.dialog_button_left:
                                mapGrabAdd.setVisibility(View.GONE);
                                mapGrabAddTop.setVisibility(View.VISIBLE);
                                showViewFromBottom(false, mapGrabAdd);
                                showViewByAlpha(mapPickBg);
                                mapAddArrow.setImageResource(R.drawable.product_arrow_folded);
                                break;
                            case R.id.dialog_button_right:
                                Back();
                                break;
                        }
                    }
                }
            }).show();
        } else if (state == 2) {     //可抢单
            mapPickSuccessBottom.setVisibility(View.GONE);
            mapPickFailBottom.setVisibility(View.VISIBLE);
            addMapMarker(custLating, R.drawable.map_cust_locate);
            mapTakeCodeLayout.setVisibility(View.GONE);
            mapPickFailButton.setVisibility(View.GONE);
            mapPickDetailButton.setVisibility(View.VISIBLE);
            mapAutoDialCustomer.setVisibility(View.GONE);
            mapAutoDialCustomerFail.setVisibility(View.VISIBLE);
            mapAutoDialShop.setVisibility(View.GONE);
            mapAutoDialShopFail.setVisibility(View.VISIBLE);
            mapPickDetailButton.setBackgroundResource(R.drawable.common_round_rect_orange);
            mapPickDetailButton.setText("抢 单");
        } else if (state == 3) {        //配送中
            mapPickSuccessBottom.setVisibility(View.GONE);
            mapPickFailBottom.setVisibility(View.VISIBLE);
            mapPickFailButton.setVisibility(View.GONE);
            mapPickDetailButton.setVisibility(View.VISIBLE);
            mapPickDetailButton.setBackgroundResource(R.drawable.order_round_rect_green);
            mapPickDetailButton.setText("已送达");
        } else if (state == 4) {        //已完成
            shopMarker.remove();
            custMarker.remove();
            mapPickSuccessBottom.setVisibility(View.GONE);
            mapTakeCodeLayout.setVisibility(View.GONE);
            mapPickFailBottom.setVisibility(View.VISIBLE);
            mapPickFailButton.setVisibility(View.GONE);
            mapPickDetailButton.setVisibility(View.VISIBLE);
            mapPickDetailButton.setBackgroundResource(R.drawable.common_round_rect_gray_light);
            mapPickDetailButton.setText("已完成");
            if (drivingRouteOverlay != null) {
                drivingRouteOverlay.removeFromMap();
                shopDistance.remove();
                custDistance.remove();
            }
        }
        mapShopName.setText(grabOrder.mchName);
        mapShopNumber.setText(grabOrder.mchRelaPhone);
        mapCustomerName.setText(grabOrder.custName);
        mapCustomerNumber.setText(grabOrder.custMobile);
        mapShopAddress.setText(grabOrder.mchPosition);
        // The customer address text is the detail line, then the location address, then the
        // address, with nulls skipped.
        StringBuilder address = new StringBuilder();
        StringBuilder custAddress = new StringBuilder();
        if (grabOrder.custLocationAddress != null) {
            custAddress.append(grabOrder.custLocationAddress);
        }
        if (grabOrder.custAddress != null) {
            custAddress.append(grabOrder.custAddress);
        }
        if (grabOrder.custLocationDetail != null) {
            address.append(grabOrder.custLocationDetail);
        }
        address.append(custAddress);
        mapCustomerAddress.setText(address);
        mapDetailTotal.setText(String.valueOf(grabOrder.finalPrice));
        // Shows a progress indicator while the goods list loads. Both callbacks hide it.
        hasProgress(null, View.VISIBLE);
        APIManager.getMerchantOrderMsg(mActivity, grabOrder.mOrderId, new OKHttpCallBack<MemMerchantOrderMsg>() {
            @Override
            public void onSuccess(MemMerchantOrderMsg orderMsg, String response) {
                hasProgress(null, View.GONE);
                if (orderMsg != null) {
                    // A new adapter is built for each response. changeListHeight is called after
                    // setAdapter so that it can see the rows.
                    GoodsAdapter adapter = new GoodsAdapter(mActivity);
                    adapter.setDatas(orderMsg.goodsMsg);
                    mapDetailList.setAdapter(adapter);
                    adapter.changeListHeight(mapDetailList);
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
            }
        });
        // The listener must be in place before searchProcess so the asynchronous result is not
        // lost.
        setRoutePlanListener();
        if (state != 4)
            searchProcess();
    }


    /**
     * 从底部或顶部进入
     */
    public void showViewFromBottom(boolean isBottom, View animView) {
        animIndex = 0;
        if (animView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, isBottom ? R.anim.view_in_from_bottom : R.anim.view_in_from_top);
            animation.setAnimationListener(this);
            animView.startAnimation(animation);
            animView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从底部或顶部退出
     */
    public void hideViewFromBottom(boolean isBottom, View animView) {
        if (animView.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, isBottom ? R.anim.view_out_to_bottom : R.anim.view_out_to_top);
            animation.setAnimationListener(this);
            animView.startAnimation(animation);
            animView.setVisibility(View.GONE);
        }
        if (animView == mapGrabAdd) {
            animIndex = 1;
        } else {
            animIndex = 0;
        }
    }

    /**
     * 渐变显示
     */
    public void showViewByAlpha(View animView) {
        if (animView.getVisibility() != View.VISIBLE) {
            animIndex = 0;
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.view_in_alpha);
            animation.setAnimationListener(this);
            animView.startAnimation(animation);
            animView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 渐变隐藏
     */
    public void hideViewByAlpha(View animView) {
        if (animView.getVisibility() != View.GONE) {
            animIndex = 2;
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.view_out_alpha);
            animation.setAnimationListener(this);
            animView.startAnimation(animation);
            animView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first call sets zoom 14; later calls keep the current zoom and only move the
     * centre. Each call also moves the courier marker to the point.
     */
    private void setCenterPoint(LatLng point, boolean isFirst) {
        if (point != null) {
            MapStatus mMapStatus;
            if (isFirst) {
                mMapStatus = new MapStatus.Builder().target(point).zoom(14f).build();
            } else {
                mMapStatus = new MapStatus.Builder().target(point).build();
            }
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.setMapStatus(mMapStatusUpdate);
            addMapMarker(point, R.drawable.map_me_locate);
        }
    }

    /**
     * The resource id decides which marker field receives the new marker. Ids outside the four
     * handled here add nothing. The marker uses zIndex 9, which puts it under the distance bubbles
     * at zIndex 10.
     */
    private void addMapMarker(LatLng point, int resId) {
        if (point != null) {
            if (markerOptions == null) {
                markerOptions = new MarkerOptions().zIndex(9).draggable(false);
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(resId));
            markerOptions.position(point);
            if (resId == R.drawable.map_me_locate) {
                if (meMarker != null) {
                    meMarker.remove();
                }
                meMarker = (Marker) baiduMap.addOverlay(markerOptions);
                meMarker.setDraggable(true);
                meMarker.setToTop();
            } else if (resId == R.drawable.map_cust_locate || resId == R.drawable.map_cust_locate_delivery) {
                if (custMarker != null) {
                    custMarker.remove();
                }
                custMarker = (Marker) baiduMap.addOverlay(markerOptions);
                custMarker.setDraggable(true);
                custMarker.setToTop();
            } else if (resId == R.drawable.map_shop_locate) {
                if (shopMarker != null) {
                    shopMarker.remove();
                }
                shopMarker = (Marker) baiduMap.addOverlay(markerOptions);
                shopMarker.setDraggable(true);
                shopMarker.setToTop();
            }
        }
    }

    @OnClick({R.id.map_pick_locate, R.id.map_pick_bg, R.id.map_auto_dial_shop, R.id.map_auto_dial_customer, R.id.map_add_arrow, R.id.map_pick_fail_button, R.id.map_pick_detail_button, R.id.map_pick_success_cancel, R.id.map_pick_success_pick})
    public void onClick(View view) {
        if (isCanClick(view)) {
            switch (view.getId()) {
                case R.id.map_pick_locate:
                    LocationUtils.newInstance().locationStart();
                    break;
                case R.id.map_pick_bg:
                    hideViewByAlpha(mapPickBg);
                    mapAddArrow.setImageResource(R.drawable.product_arrow_expand);
                    break;
                case R.id.map_auto_dial_shop:
                    contact(grabOrder.mchRelaPhone);
                    break;
                case R.id.map_auto_dial_customer:
                    contact(grabOrder.custMobile);
                    break;
                case R.id.map_add_arrow:
                    // A visible top bar means the panel is expanded, so this tap runs the
                    // fade-and-slide collapse. Otherwise the panel is expanded the same way as by
                    // the state-1 dialog.
                    if (mapGrabAddTop.getVisibility() == View.VISIBLE) {
                        hideViewByAlpha(mapPickBg);
                        mapAddArrow.setImageResource(R.drawable.product_arrow_expand);
                    } else {
                        mapGrabAdd.setVisibility(View.GONE);
                        mapGrabAddTop.setVisibility(View.VISIBLE);
                        showViewFromBottom(false, mapGrabAdd);
                        showViewByAlpha(mapPickBg);
                        mapAddArrow.setImageResource(R.drawable.product_arrow_folded);
                    }
                    break;
                case R.id.map_pick_fail_button:
                    Back();
                    break;
                case R.id.map_pick_detail_button:
                    // In state 3 this button delivers, in state 4 it leaves, and in any other
                    // state (in practice 2) it asks for confirmation before grabbing.
                    if (state == 3) {
                        delivery();
                    } else if (state == 4) {
                        Back();
                    } else {
                        long t = getRestTimeNumber(grabOrder.demandTime);
                        String time = String.valueOf(t);
                        String content = String.format(mActivity.getString(R.string.demand_time_notice), time);
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        ForegroundColorSpan spanRed = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.order_red));
                        // Colours time.length() characters from index 7 of the formatted notice
                        // red. For example, "12" colours characters 7 and 8.
                        builder.setSpan(spanRed, 7, 7 + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        new ExamDialog.Builder(mActivity, ExamDialog.GRAB).setGrabNotice(builder).setButtonLeft("不抢了").setButtonRight("我要抢单").setOnClickListener(new ExamDialog.OnClickListener() {
                            @Override
                            public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                                if (isCanClick(button)) {
                                    switch (button.getId()) {
                                        case R.id.dialog_button_right:
                                            // A grab needs CREDITSTATE and then SIMSTATE to be 1.
                                            // If either is not 1, the courier is sent to the
                                            // matching screen.
                                            int isPassAuth = SharedUtils.getInt("CREDITSTATE", -1);
                                            if (isPassAuth != -1 && isPassAuth == 1) {
                                                int isPassSim = SharedUtils.getInt("SIMSTATE", -1);
                                                if (isPassSim != -1 && isPassSim == 1) {
                                                    hasProgress(View.VISIBLE);
                                                    String locationLong = SharedUtils.getString("LocationLong", "106.539814");
                                                    String locationLat = SharedUtils.getString("LocationLat", "29.634476");
                                                    APIManager.doGrabOrder(mActivity, locationLong, locationLat, grabOrder.mOrderId, new OKHttpCallBack<AbsT<List<GrabOrder>>>() {
                                                        @Override
                                                        public void onSuccess(final AbsT<List<GrabOrder>> grabOrderAbsT, String response) {
                                                            // On success, the screen is redrawn as state 0,
                                                            // ready for pickup. Other screens are told through
                                                            // the "GRABORDERSUCCESS" event.
                                                            if (grabOrderAbsT.isSuccess()) {
                                                                ToastUtils.show(mActivity, "恭喜您，抢单成功！");
                                                                hasProgress(View.GONE);
                                                                EventBus.getDefault().post(new EventBusInfo("GRABORDERSUCCESS", grabOrder));
                                                                hasProgress(View.GONE);
                                                                state = 0;
                                                                initView();
                                                            } else {
                                                                hasProgress(View.GONE);
                                                                // Every rejection sets state 1 and takes the trimmed
                                                                // server message as the reason. The substring checks
                                                                // below then choose the dialog or the redraw.
                                                                state = 1;
                                                                failReason = grabOrderAbsT.getMsg().trim();
                                                                if (grabOrderAbsT.getMsg().contains("未签收")) {
                                                                    if (grabOrderAbsT.target != null && grabOrderAbsT.target.size() > 0) {
                                                                        // The first returned order replaces the one on
                                                                        // screen. In the dialog, its stateName redraws the
                                                                        // screen as state 0 or 3, and any other name leaves
                                                                        // the screen as it is.
                                                                        grabOrder = grabOrderAbsT.target.get(0);
                                                                        new ExamDialog.Builder(mActivity, ExamDialog.GRAB).setGrabNotice(grabOrderAbsT.getMsg()).setButtonLeft("取消").setButtonRight("查看详情").setOnClickListener(new ExamDialog.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                                                                                switch (button.getId()) {
                                                                                    case R.id.dialog_button_right:
                                                                                        if (grabOrder.stateName.equals("待取货")) {
                                                                                            state = 0;      //显示可以去取货
                                                                                            initView();
                                                                                        } else if (grabOrder.stateName.equals("配送中")) {
                                                                                            state = 3;      //显示配送中,可以送达了
                                                                                            initView();
                                                                                        }
                                                                                        break;
                                                                                }
                                                                            }
                                                                        }).show();
                                                                    }
                                                                } else {
                                                                    // A "too slow" rejection swaps in a short reason,
                                                                    // tells other screens, and redraws in state 1.
                                                                    if (grabOrderAbsT.getMsg().contains("抢单失败")) {
                                                                        failReason = "不好意思，手慢了";
                                                                        EventBus.getDefault().post(new EventBusInfo(OrderDetailActivity.class.getName()));
                                                                        initView();
                                                                    } else if (grabOrderAbsT.getMsg().contains("保证金")) {
                                                                        new ExamDialog.Builder(mActivity, ExamDialog.GRAB).setGrabNotice(grabOrderAbsT.getMsg()).setButtonLeft("取消").setButtonRight("交保证金").setOnClickListener(new ExamDialog.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                                                                                switch (button.getId()) {
                                                                                    case R.id.dialog_button_right:
                                                                                        //交保证金
                                                                                        if (SharedUtils.getString("BONDAMOUNT", "").equals("0.0")) {          //无保证金，交纳保证金
                                                                                            StartActivity(PayDepositActivity.class);
                                                                                        } else {      //有保证金，未通过审核或通过审核
                                                                                            StartActivity(DepositActivity.class, Double.valueOf(SharedUtils.getString("BONDAMOUNT", "")));
                                                                                        }
                                                                                        break;
                                                                                }
                                                                            }
                                                                        }).show();
                                                                    } else if (grabOrderAbsT.getMsg().contains("工作状态")) {
                                                                        new ExamDialog.Builder(mActivity, ExamDialog.GRAB).setGrabNotice(grabOrderAbsT.getMsg()).setButtonLeft("取消").setButtonRight("设置状态").setOnClickListener(new ExamDialog.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                                                                                switch (button.getId()) {
                                                                                    case R.id.dialog_button_right:
                                                                                        //设置状态(通知显示用户页面)
                                                                                        EventBus.getDefault().post(new EventBusInfo("SHOWUSER"));
                                                                                        Back();
                                                                                        break;
                                                                                }
                                                                            }
                                                                        }).show();
                                                                    } else {
                                                                        initView();
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(String strMsg) {
                                                            super.onFailure(strMsg);
                                                            ToastUtils.show(mActivity, strMsg);
                                                            hasProgress(View.GONE);
                                                        }
                                                    });
                                                } else {
                                                    ToastUtils.show(mActivity, "您尚未通过考试，请先通过考试");
                                                    StartActivity(ExaminationActivity.class);
                                                }
                                            } else {
                                                ToastUtils.show(mActivity, "您尚未通过认证，请确认认证状态");
                                                StartActivity(SafeActivity.class);
                                            }
                                            break;
                                    }
                                }
                            }
                        }).show();
                    }
                    break;
                case R.id.map_pick_success_cancel:
                    // After confirmation, a successful cancel posts both the class-name event and
                    // "CANCEL" and then leaves the screen. A refused cancel only shows the server
                    // message.
                    new ExamDialog.Builder(mActivity, ExamDialog.GRAB).setGrabNotice("确认要取消已抢订单？").setButtonLeft("不取消").setButtonRight("取消此单").setOnClickListener(new ExamDialog.OnClickListener() {
                        @Override
                        public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                            if (isCanClick(button)) {
                                switch (button.getId()) {
                                    case R.id.dialog_button_right:
                                        hasProgress(null, View.VISIBLE);
                                        APIManager.cancelOrderCarry(mActivity, grabOrder.mOrderId, new OKHttpCallBack<Abs>() {
                                            @Override
                                            public void onSuccess(Abs abs, String response) {
                                                hasProgress(null, View.GONE);
                                                if (abs.isSuccess()) {
                                                    ToastUtils.show(mActivity, "取消订单成功");
                                                    EventBus.getDefault().post(new EventBusInfo(OrderDetailActivity.class.getName()));
                                                    EventBus.getDefault().post(new EventBusInfo("CANCEL"));
                                                    Back();
                                                } else {
                                                    ToastUtils.show(mActivity, abs.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onFailure(String strMsg) {
                                                super.onFailure(strMsg);
                                                ToastUtils.show(mActivity, strMsg);
                                                hasProgress(null, View.GONE);
                                            }
                                        });
                                        break;
                                }
                            }
                        }
                    }).show();
                    break;
                case R.id.map_pick_success_pick:
                    // After a successful pickup the button label becomes goods_arrived, so the
                    // next tap on it goes to delivery() instead of pickup.
                    if (mapPickSuccessText.getText().equals(getString(R.string.goods_arrived))) {
                        delivery();
                    } else {
                        hasProgress(null, View.VISIBLE);
                        APIManager.finishOrderCarry(mActivity, grabOrder.mOrderId, "999999", new OKHttpCallBack<Abs>() {
                            @Override
                            public void onSuccess(Abs abs, String response) {
                                if (abs.isSuccess()) {
                                    ToastUtils.show(mActivity, "恭喜，取货成功");
                                    // Once the goods are picked up, the cancel button is greyed
                                    // out and stops taking taps.
                                    mapPickSuccessCancel.setTextColor(getResources().getColor(R.color.map_pick_fail_gray));
                                    mapPickSuccessCancel.setClickable(false);
                                    mapPickSuccessText.setText(R.string.goods_arrived);
                                    EventBus.getDefault().post(new EventBusInfo("FINISHCARRY"));
                                    mapPickSuccessPick.setBackgroundResource(R.color.order_button_green);
                                    mapPickSuccessTime.setText(getRestTime(grabOrder.demandTime));
                                    // Swaps the customer marker back to the delivery icon.
                                    addMapMarker(custLating, R.drawable.map_cust_locate_delivery);
                                } else {
                                    ToastUtils.show(mActivity, abs.getMsg());
                                }
                                hasProgress(null, View.GONE);
                            }

                            @Override
                            public void onFailure(String strMsg) {
                                super.onFailure(strMsg);
                                ToastUtils.show(mActivity, strMsg);
                                hasProgress(null, View.GONE);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Asks for a confirmation code. The object passed back by the dialog's right button is turned
     * into a string and sent to the server. On success, state becomes 4 and the screen is redrawn
     * as finished.
     */
    public void delivery() {
        new ExamDialog.Builder(mActivity, ExamDialog.TAKECODE).setCodeTitle(R.string.input_confirm_code).setButtonLeft(getString(R.string.cancel_take_goods)).setButtonRight(getString(R.string.confirm)).setOnClickListener(new ExamDialog.OnClickListener() {
            @Override
            public void onClick(ExamDialog.Builder dialog, View button, Object object) {
                if (isCanClick(button)) {
                    switch (button.getId()) {
                        case R.id.dialog_button_right:
                            hasProgress(null, View.VISIBLE);
                            APIManager.finishOrderDelivery(mActivity, grabOrder.mOrderId, object.toString(), new OKHttpCallBack<Abs>() {
                                @Override
                                public void onSuccess(Abs abs, String response) {
                                    if (abs.isSuccess()) {
                                        hasProgress(null, View.GONE);
                                        ToastUtils.show(mActivity, "恭喜，配送成功");
                                        EventBus.getDefault().post(new EventBusInfo(OrderDetailActivity.class.getName()));
                                        EventBus.getDefault().post(new EventBusInfo("FINISHDELIVERY"));
                                        state = 4;
                                        initView();
                                    } else {
                                        ToastUtils.show(mActivity, abs.getMsg());
                                    }
                                    hasProgress(null, View.GONE);
                                }

                                @Override
                                public void onFailure(String strMsg) {
                                    super.onFailure(strMsg);
                                    ToastUtils.show(mActivity, strMsg);
                                    hasProgress(null, View.GONE);
                                }
                            });
                            break;
                    }
                }
            }
        }).show();
    }

    /**
     * Searches a driving route from the courier through the shop, as a waypoint, to the customer.
     * The old overlay is removed first, and the result arrives on the listener set in
     * setRoutePlanListener.
     */
    private void searchProcess() {
        PlanNode stNode = PlanNode.withLocation(myLatLng);
        PlanNode preNode = PlanNode.withLocation(shopLating);
        PlanNode enNode = PlanNode.withLocation(custLating);
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        List<PlanNode> plans = new ArrayList<PlanNode>();
        plans.add(preNode);
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).passBy(plans).to(enNode));
    }


    /**
     * When CALL_PHONE has not been granted, this asks for it with request code 1000 and returns
     * without dialling, so the number has to be tapped again. ACTION_CALL dials at once instead of
     * opening the dialer.
     */
    private void contact(String phoneNumber) {
        String perm = "android.permission.CALL_PHONE";
        int hasPermission = ActivityCompat.checkSelfPermission(mActivity, perm);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm);
            ActivityCompat.requestPermissions(mActivity, new String[]{perm}, 1000);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        mActivity.startActivity(intent);
    }

    /**
     * Plans navigation between two BD09LL points, passing longitude first as BNRoutePlanNode's
     * constructor expects. A distance under 50 m shows a toast, and the launch still follows.
     */
    private void routeplanToNavi(LatLng firstPosition, LatLng secondPosition) {
        if (DistanceUtil.getDistance(firstPosition, secondPosition) < 50) {
            ToastUtils.show(mActivity, "目的地就在附近，无需导航");
        }
        BNRoutePlanNode sNode = new BNRoutePlanNode(firstPosition.longitude, firstPosition.latitude, "导航起点", null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(secondPosition.longitude, secondPosition.latitude, "导航终点", null, BNRoutePlanNode.CoordinateType.BD09LL);
        List<BNRoutePlanNode> sList = new ArrayList<BNRoutePlanNode>();
        sList.add(sNode);
        sList.add(eNode);
        BaiduNaviManager.getInstance().launchNavigator(this, sList, 1, true, new DemoRoutePlanListener(sNode));
    }

    /**
     * One row per goods item, showing its name, quantity and price as text.
     */
    private class GoodsAdapter extends AdapterViewAdapter<OrderGoodsMsg> {

        public GoodsAdapter(Context context) {
            super(context, R.layout.item_order_detail);
        }

        @Override
        protected void setItemData(ViewHolderHelper viewHolderHelper, int position, OrderGoodsMsg orderGoodsMsg) {
            viewHolderHelper.setText(R.id.item_order_detail_goods, orderGoodsMsg.goodsName);
            viewHolderHelper.setText(R.id.item_order_detail_package, String.valueOf(orderGoodsMsg.goodsNum));
            viewHolderHelper.setText(R.id.item_order_detail_price, String.valueOf(orderGoodsMsg.goodsPrice));
        }
    }

    /**
     * Carries the start node so it can be handed to the guide screen once the route is ready.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // If an instance whose class name ends in "BNGuideActivity" is already in
            // activityList, no second guide screen is started.
            boolean needIntent = true;
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNGuideActivity")) {
                    needIntent = false;
                    break;
                }
            }
            if (!needIntent) {
                return;
            }
            Intent intent = new Intent(OrderDetailActivity.this, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ROUTE_PLAN_NODE", mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(OrderDetailActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns false when external storage is not mounted or creating the folder throws. That is
     * the only case where onMarkerClick skips navigation setup.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, "APP_FOLDER_NAME");
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * naviType records which leg was tapped so that initSuccess can plan it once setup ends. The
     * progress indicator is shown on start and hidden on success or failure.
     */
    private void initNavi(final int naviType) {
        BaiduNaviManager.getInstance().init(this, mSDCardPath, "APP_FOLDER_NAME", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                OrderDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void initSuccess() {
                // The navigation settings are applied before the first route is planned.
                initSetting();
                hasProgress(View.GONE);
                if (naviType == 1) {        //1:我到店,2:店到客
                    routeplanToNavi(myLatLng, shopLating);
                } else if (naviType == 2) {
                    routeplanToNavi(shopLating, custLating);
                }
            }

            @Override
            public void initStart() {
                hasProgress(View.VISIBLE);
            }

            @Override
            public void initFailed() {
                hasProgress(View.GONE);
            }
        }, null, ttsHandler, null);

    }

    private void initSetting() {
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        if (eventBusInfo.equals("Location")) {     //刷新定位
            double latitude = Double.valueOf(SharedUtils.getString("LocationLat", "29.634476"));
            double longitude = Double.valueOf(SharedUtils.getString("LocationLong", "106.539814"));
            myLatLng = new LatLng(latitude, longitude);
            setCenterPoint(myLatLng, false);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (animIndex) {
            case 0:
                break;
            case 1:
                mapGrabAddTop.setVisibility(View.GONE);
                break;
            case 2:
                hideViewFromBottom(false, mapGrabAdd);
                mapGrabAdd.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (state != 1 && state != 2) {
            if (marker == shopDistance) {
                if (BaiduNaviManager.isNaviInited()) {
                    routeplanToNavi(myLatLng, shopLating);
                } else {
                    if (initDirs()) {
                        initNavi(1);
                    }
                }
            } else if (marker == custDistance) {
                if (BaiduNaviManager.isNaviInited()) {
                    routeplanToNavi(shopLating, custLating);
                } else {
                    if (initDirs()) {
                        initNavi(2);
                    }
                }
            }
        }
        return true;
    }
}
