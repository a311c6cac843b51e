/*
 * Drives a courier's Baidu map screen: it centres the map on the stored location, pages through
 * the nearby orders waiting to be grabbed, groups them by merchant, and draws a marker for each
 * merchant and for each customer. Marker taps become either a merchant order list or a grab-order
 * confirmation. Marker titles link each marker back to the data: a merchant marker holds its group
 * index in shopOrderList, a customer marker holds an encoded group index and position, and the
 * own-location marker holds -1. handleEventBus takes events from elsewhere and either re-centres
 * the map or re-runs the waiting-delivery check and the marker refresh. initView, through
 * initData, sets the lng/lat that the order query sends and registers the marker listener, so it
 * belongs before any refresh; onDestroy drops the view so that late replies to the
 * waiting-delivery and grab requests are ignored.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.Constants;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.view.MapFragmentView;
import com.dorrirel.warehouse9.express.view.activity.ExaminationActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.PayDepositActivity;
import com.dorrirel.warehouse9.express.view.activity.SafeActivity;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;
import com.dorrirel.warehouse9.express.view.widget.MapDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the map's marker listener by initData, so every marker tap lands in onMarkerClick.
 */
public class MapFragmentPresenter implements BaiduMap.OnMarkerClickListener {

    private MapFragmentView view;

    /**
     * Longitude and latitude as stored text; initData and the Location event set them, and
     * initGrabOrderData sends them with each page request.
     */
    private String lng;

    private String lat;

    private Context context;

    private BaiduMap baiduMap;

    /**
     * One options object reused for every marker; addMapMarker overwrites its icon and position
     * before each addOverlay, and z-index 9 is the base that customer and merchant markers raise
     * to 10.
     */
    private MarkerOptions markerOptions;

    /**
     * Orders from all pages of the current refresh, accumulated until the last page arrives and
     * then grouped into shopOrderList.
     */
    private List<GrabOrder> grabOrderList = new ArrayList<>();

    /**
     * Own-location marker, kept outside markers so removeAllMarker leaves it on the map.
     */
    private Marker meMarker;

    /**
     * Number of the next page to request; reset to 1 by refreshGrabOrderData and advanced after
     * each reply.
     */
    private int pageNo = 1;

    /**
     * Last page number reported by the most recent page reply.
     */
    private int totalNo = 1;

    /**
     * Last merchant order dialog shown, kept so confirming a grab can close it.
     */
    private Dialog mapDialog;

    /**
     * Order id of the first order found by initWaitDelivery.
     */
    public String mOrderId;

    /**
     * First order in state 2, or else in state 3, found by initWaitDelivery; a failed grab that
     * returns a pending order also replaces it, and that order's details dialog reads it.
     */
    public GrabOrder waitOrder;

    /**
     * Orders grouped by merchant; the outer index is the number written into merchant marker
     * titles and encoded into customer marker titles, so it must stay in step with the markers
     * drawn from it.
     */
    public List<List<GrabOrder>> shopOrderList = new ArrayList<>();

    /**
     * Customer and merchant markers from the last draw, so removeAllMarker can take them off
     * before the next one.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Reads the context and the map from the view once, so the view must already have its MapView
     * when the presenter is built.
     */
    public MapFragmentPresenter(MapFragmentView view) {
        this.view = view;
        context = view.getContext();
        MapView mapView = view.getMapView();
        baiduMap = mapView.getMap();
    }

    /**
     * Re-centres the map first, then loads data only for a logged-in user; otherwise it clears the
     * merchant groups and markers, so only the own-location marker stays.
     */
    public void initView() {
        initData();
        boolean isLogin = SharedUtils.getBoolean("UserIsLogin",false);
        if (isLogin) {
            initWaitDelivery();
            refreshGrabOrderData();
        } else {
            shopOrderList.clear();
            removeAllMarker();
            view.showWaitDeliveryNote(View.GONE);
        }
    }

    /**
     * 筛选待配送和待取货中的包裹
     */
    private void initWaitDelivery() {
        // Cleared up front so that an older order does not remain when both queries come back
        // empty.
        waitOrder = null;
        // Queries state 2 first, page 1, and falls back to state 3 only when state 2 is empty, so
        // an order in state 2 wins over one in state 3; the first result becomes waitOrder and the
        // note is shown.
        APIManager.pageMemGrabOrderByState(context, 2, 1, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
            @Override
            public void onSuccess(Page<GrabOrder> grabOrderPage, String response) {
                // A reply that comes after onDestroy has no view left to show it.
                if (null == view) return;
                if (grabOrderPage.result.size() > 0) {
                    waitOrder = grabOrderPage.result.get(0);
                    mOrderId = grabOrderPage.result.get(0).mOrderId;
                    view.showWaitDeliveryNote(View.VISIBLE);
                } else {
                    // Nested so that the state 3 query runs only after the state 2 reply proved
                    // empty.
                    APIManager.pageMemGrabOrderByState(context, 3, 1, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
                        @Override
                        public void onSuccess(Page<GrabOrder> grabOrderPage, String response) {
                            if (null == view) return;
                            if (grabOrderPage.result.size() > 0) {
                                waitOrder = grabOrderPage.result.get(0);
                                mOrderId = grabOrderPage.result.get(0).mOrderId;
                                view.showWaitDeliveryNote(View.VISIBLE);
                            } else {
                                // Both states are empty, so the note is hidden.
                                view.showWaitDeliveryNote(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化地图数据
     */
    public void initData() {
        // Stored coordinates with fixed fallbacks, parsed as doubles below.
        lng = SharedUtils.getString("LocationLong", "106.539814");
        lat = SharedUtils.getString("LocationLat", "29.634476");
        LatLng myLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        // true applies zoom 14, the starting zoom level.
        setCenterPoint(myLatLng,true);
        // Registers this presenter so that onMarkerClick receives taps.
        baiduMap.setOnMarkerClickListener(this);
    }

    /**
     * 处理EventBus传入的数据信息
     *
     * @param eventBusInfo
     */
    public void handleEventBus(EventBusInfo eventBusInfo) {
        // Branches are tested top to bottom and only the first match runs; some compare the event
        // itself and some its title, so what matches depends on EventBusInfo.equals and getTitle.
        if (eventBusInfo.equals("Location")) {
            //定位成功
            if ((Boolean) eventBusInfo.getData()) {
                // Re-reads the saved location and moves the map without changing the user's zoom;
                // nothing happens when the event data is false.
                lat = SharedUtils.getString("LocationLat", "29.634476");
                lng = SharedUtils.getString("LocationLong", "106.539814");
                LatLng myLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                setCenterPoint(myLatLng,false);
            }
        } else if (eventBusInfo.getTitle().equals(MQTTService.class.getName())) {
            //MQTT推送数据回来后重新获取附近服务商家数据
            refreshGrabOrderData();
        } else if (eventBusInfo.equals(OrderDetailActivity.class.getName())) {
            // Also posted after a lost grab, so the markers are fetched again.
            refreshGrabOrderData();
        } else if (eventBusInfo.equals("FINISHDELIVERY")) {
            //订单投递完成后刷新待配送状态
            initWaitDelivery();
        } else if (eventBusInfo.getTitle().equals("GRABORDERSUCCESS")) {
            //抢单成功
            initWaitDelivery();
            // A successful grab rebuilds both the waiting-delivery note and the markers.
            refreshGrabOrderData();
        } else if (eventBusInfo.equals("FINISHCARRY")) {
            // Finishing a carry and cancelling only update the waiting-delivery note; the markers
            // are left as they are.
            initWaitDelivery();
        } else if (eventBusInfo.equals("CANCEL")) {
            initWaitDelivery();
        } else if (eventBusInfo.getTitle().equals("MAPGRABORDER")) {
            //当地图上弹出的帖子点击了抢单
            grabOrder((GrabOrder) eventBusInfo.getData());
        } else if (eventBusInfo.equals("UserIsLogin")) {
            // Acts only when the stored flag is true; the cast requires the view's context to be
            // MainActivity, whose footer is switched to tab 0.
            if (SharedUtils.getBoolean("UserIsLogin",false)) {
                initWaitDelivery();
                refreshGrabOrderData();
                ((MainActivity)view.getContext()).changeFooterState(0);
            }
        }else if (eventBusInfo.equals("REFRESHMAP")) {
            // Rebuilds the markers from page 1.
            refreshGrabOrderData();
        }
    }

    /**
     * 设置初始化地图位置
     *
     * @param point
     * @param isFirst 是否第一次进入APP初始化地图位置
     */
    private void setCenterPoint(LatLng point,boolean isFirst) {
        // A null point is ignored, and the map stays unchanged.
        if (point != null) {
            MapStatus mMapStatus;
            // Only the first centring sets zoom 14; later ones pass just a target, so the zoom the
            // user chose is kept.
            if (isFirst) {
                mMapStatus = new MapStatus.Builder()
                        .target(point)
                        .zoom(14)
                        .build();
            }else {
                mMapStatus = new MapStatus.Builder()
                        .target(point)
                        .build();
            }
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.setMapStatus(mMapStatusUpdate);
            // Index -1 marks the own-location marker, which addMapMarker replaces rather than
            // adds.
            addMapMarker(point,R.drawable.map_me_locate,-1,0);
        }
    }

    /**
     * 添加地图覆盖物
     *
     * @param point
     * @param iconId
     */
    private void addMapMarker(LatLng point,int iconId,int index,int orderIndex) {
        // The shared options get the new icon and position; when point is null they keep the
        // previous ones.
        if (point!= null) {
            if (markerOptions == null) {
                markerOptions = new MarkerOptions()
                        .zIndex(9)
                        .draggable(false);
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(iconId));
            markerOptions.position(point);
        }
        //添加自己标记时，需要给自己标记设置一个标记物的索引
        if (index == -1) {
            // Only one own-location marker exists at a time: the old one is removed before the new
            // one is stored.
            if (meMarker != null) {
                meMarker.remove();
            }
            meMarker = (Marker) baiduMap.addOverlay(markerOptions);
            meMarker.setDraggable(true);
            meMarker.setToTop();
            // Title -1 tells onMarkerClick to ignore taps on this marker.
            meMarker.setTitle(String.valueOf(index));
        } else if (index < 0 ) {
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            marker.setDraggable(true);
            marker.setToTop();
            // Z-index 10 puts customer and merchant markers above the base 9 from the shared
            // options.
            marker.setZIndex(10);
            marker.setTitle(index + "," + orderIndex);
            markers.add(marker);
        } else {
            // Merchant markers: index is the group's position in shopOrderList.
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            marker.setDraggable(true);
            marker.setToTop();
            marker.setZIndex(10);
            marker.setTitle(String.valueOf(index));
            markers.add(marker);
        }
    }

    /**
     * 防止重复点击增加的点击标记
     */
    private boolean canClick = true;


    /**
     * 销毁当前View避免内存溢出
     */
    public void onDestroy() {
        // Callbacks that check for a null view stop there once this has run.
        view = null;
    }

    /**
     * 给地图上的标记点添加监听事件
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The title holds the indexes written by addMapMarker; a comma marks a customer marker.
        String title = marker.getTitle();
        int index;
        int orderIndex = 0;
        if (title.contains(",")) {
            String[] indexs = title.split(",");
            index = Integer.valueOf(indexs[0]);
            orderIndex = Integer.valueOf(indexs[1]);
        } else {
            index = Integer.valueOf(marker.getTitle());
        }
        // Own-location marker: the tap is consumed and nothing else happens.
        if (index == -1) {
            return true;
        } else {
            if (index < 0) {
                // Reverses the -i-2 encoding from addAllMapMarker: -5 becomes -(-5+2) = 3, the
                // group index.
                index = -(index + 2);
                GrabOrder grabOrder = shopOrderList.get(index).get(orderIndex);
                grabOrder(grabOrder);
            } else {
                // Taps within 2 seconds of the last merchant dialog are ignored.
                if (canClick) {
                    canClick = false;
                    //延迟2秒设置可以再次点击
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canClick = true;
                        }
                    }, 2000);
                    // Shop marker titles never hold a comma, so this position equals index and
                    // indexes shopOrderList directly.
                    int position = Integer.valueOf(marker.getTitle());
                    // Lists that merchant's orders; the group and this title share an index
                    // because both come from the same pass in addAllMapMarker.
                    mapDialog = new MapDialog.Builder(context, MapDialog.MULTIORDER)
                            .setData(shopOrderList.get(position))
                            .setOnItemClickListener(new MapDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(MapDialog.Builder builder, int position, Object param) {
                                    // Opening an order passes the tapped item's data with mode 2,
                                    // then closes the dialog.
                                    view.startActivity(OrderDetailActivity.class,param, 2,null);
                                    mapDialog.dismiss();
                                }
                            })
                            .setOnClickListener(new MapDialog.OnClickListener() {
                                @Override
                                public void onClick(MapDialog.Builder builder, View view) {
                                    // The parameter named view is the clicked widget and hides the
                                    // field, so the field is reached through
                                    // MapFragmentPresenter.this.
                                    switch (view.getId()) {
                                        case R.id.map_shop_order_number:
                                            MapFragmentPresenter.this.view.changeToList();
                                            break;
                                    }
                                }
                            })
                            .show();
                }
            }
        }
        // true consumes every marker tap.
        return true;
    }

    /**
     * 抢单
     *
     * @param grabOrder
     */
    public void grabOrder(final GrabOrder grabOrder) {
        // Remaining minutes as text, inserted into the notice.
        String time = getRestTime(grabOrder.demandTime);
        String notice = String.format(context.getString(R.string.demand_time_notice), time);
        // The span colours from character 7 to 7 plus the length of time, so the time must begin
        // at offset 7 of the formatted notice; e.g. a time of "15" colours characters 7 and 8.
        SpannableStringBuilder builder = new SpannableStringBuilder(notice);
        //高亮显示开始位置为7
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.order_red)), 7, 7 + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both states are read when the dialog is built, not when the button is pressed; -1 means
        // never stored and counts as not passed.
        final int creditState = SharedUtils.getInt("CREDITSTATE", -1);
        final int simState = SharedUtils.getInt("SIMSTATE", -1);
        new ExamDialog.Builder(context, ExamDialog.GRAB)
                .setGrabNotice(builder)
                .setButtonLeft("不抢了")
                .setButtonRight("我要抢单")
                .setOnClickListener(new ExamDialog.OnClickListener() {
                    @Override
                    public void onClick(ExamDialog.Builder builder, View view,final Object param) {
                        switch (view.getId()) {
                            case R.id.dialog_button_right:
                                // Closes the merchant dialog if it is still open before any
                                // further screen or dialog appears.
                                if (mapDialog!=null&&mapDialog.isShowing()) {
                                    mapDialog.dismiss();
                                }
                                // Checks run in order: credit state, then exam state, then the
                                // request; only a value of 1 for both lets the grab go ahead.
                                if (creditState!=1) {
                                    ToastUtils.show(context,"您尚未通过认证，请确认认证状态");
                                    MapFragmentPresenter.this.view.startActivity(SafeActivity.class,null,null,null);
                                } else if (simState != 1) {
                                    ToastUtils.show(context,"您尚未通过考试，请先通过考试");
                                    MapFragmentPresenter.this.view.startActivity(ExaminationActivity.class,null,null,null);
                                } else {
                                    MapFragmentPresenter.this.view.showProgress(View.VISIBLE);
                                    // Location is re-read here rather than taken from the fields,
                                    // so the request carries the latest stored position.
                                    String lng = SharedUtils.getString("LocationLong", "106.539814");
                                    String lat = SharedUtils.getString("LocationLat", "29.634476");
                                    APIManager.doGrabOrder(context, lng, lat, grabOrder.mOrderId, new OKHttpCallBack<AbsT<List<GrabOrder>>>() {
                                        @Override
                                        public void onSuccess(AbsT<List<GrabOrder>> absT, String response) {
                                            // A reply that comes after onDestroy has no view left to show it.
                                            if (null == MapFragmentPresenter.this.view) return;
                                            if (absT.isSuccess()) {
                                                ToastUtils.show(context, "恭喜您，抢单成功！");
                                                MapFragmentPresenter.this.view.showProgress(View.GONE);
                                                // This event makes handleEventBus rebuild the
                                                // waiting-delivery note and the markers.
                                                EventBus.getDefault().post(new EventBusInfo("GRABORDERSUCCESS", grabOrder));
                                                MapFragmentPresenter.this.view.startActivity(OrderDetailActivity.class, grabOrder, 0, null);
                                            } else {
                                                MapFragmentPresenter.this.view.showProgress(View.GONE);
                                                // The failure message is matched by substring, top
                                                // to bottom, so a message holding several keys takes
                                                // the first matching branch.
                                                if (absT.getMsg().contains("未签收")) {
                                                    // Without a returned order no dialog appears; the
                                                    // progress indicator is already hidden.
                                                    if (absT.target != null && absT.target.size() > 0) {
                                                        // The pending order is kept in waitOrder, which the
                                                        // details button reads.
                                                        waitOrder = absT.target.get(0);
                                                        new ExamDialog.Builder(context, ExamDialog.GRAB)
                                                                .setGrabNotice(absT.getMsg())
                                                                .setButtonLeft("取消")
                                                                .setButtonRight("查看详情")
                                                                .setOnClickListener(new ExamDialog.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(ExamDialog.Builder builder, View view, Object param) {
                                                                        switch (view.getId()) {
                                                                            case R.id.dialog_button_right:
                                                                                // The state name picks the detail mode, 0 or 3; any
                                                                                // other state opens nothing.
                                                                                if (waitOrder.stateName.equals("待取货")) {
                                                                                    MapFragmentPresenter.this.view.startActivity(OrderDetailActivity.class, waitOrder,0,null);
                                                                                } else if (waitOrder.stateName.equals("配送中")) {
                                                                                    MapFragmentPresenter.this.view.startActivity(OrderDetailActivity.class, waitOrder, 3,null);
                                                                                }
                                                                                break;
                                                                        }
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else if (absT.getMsg().contains("抢单失败")) {
                                                    // Mode 1 with a fixed message, and the posted event
                                                    // refreshes the markers through handleEventBus.
                                                    MapFragmentPresenter.this.view.startActivity(OrderDetailActivity.class,grabOrder,1,"不好意思，手慢了");
                                                    EventBus.getDefault().post(new EventBusInfo(OrderDetailActivity.class.getName()));
                                                } else if (absT.getMsg().contains("保证金")) {
                                                    new ExamDialog.Builder(context, ExamDialog.GRAB)
                                                            .setGrabNotice(absT.getMsg())
                                                            .setButtonLeft("取消")
                                                            .setButtonRight("交保证金")
                                                            .setOnClickListener(new ExamDialog.OnClickListener() {
                                                                @Override
                                                                public void onClick(ExamDialog.Builder builder, View view, Object param) {
                                                                    switch (view.getId()) {
                                                                        case R.id.dialog_button_right:
                                                                            // A stored amount of exactly "0.0" opens the deposit
                                                                            // screen without an amount; otherwise the stored
                                                                            // amount is parsed and passed on.
                                                                            if (SharedUtils.getString("BONDAMOUNT","").equals("0.0")) {
                                                                                MapFragmentPresenter.this.view.startActivity(PayDepositActivity.class,null,null,null);
                                                                            } else {
                                                                                MapFragmentPresenter.this.view.startActivity(PayDepositActivity.class, Double.valueOf(SharedUtils.getString("BONDAMOUNT","")),null,null);
                                                                            }
                                                                            break;
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                } else if (absT.getMsg().contains("工作状态")) {
                                                    new ExamDialog.Builder(context, ExamDialog.GRAB)
                                                            .setGrabNotice(absT.getMsg())
                                                            .setButtonLeft("取消")
                                                            .setButtonRight("设置状态")
                                                            .setOnClickListener(new ExamDialog.OnClickListener() {
                                                                @Override
                                                                public void onClick(ExamDialog.Builder builder, View view, Object param) {
                                                                    switch (view.getId()) {
                                                                        case R.id.dialog_button_right:
                                                                            // Opens the view's user layout.
                                                                            MapFragmentPresenter.this.view.showUserLayout();
                                                                            break;
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    // Any other message opens the order in mode 1 with
                                                    // the server's message.
                                                    MapFragmentPresenter.this.view.startActivity(OrderDetailActivity.class,grabOrder,1,absT.getMsg());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String strMsg) {
                                            // super runs before the view check, so its handling
                                            // happens even after onDestroy.
                                            super.onFailure(strMsg);
                                            if (null == MapFragmentPresenter.this.view) return;
                                            ToastUtils.show(context, strMsg);
                                            MapFragmentPresenter.this.view.showProgress(View.GONE);
                                        }
                                    });
                                }
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * 获取送达的剩余时间
     *
     * @param demandTime
     * @return
     */
    public String getRestTime(long demandTime) {
        // Integer division truncates toward zero: 90 s ahead gives 1, 30 s ahead or 30 s past
        // gives 0 and so "1", and only 60 s or more in the past gives a negative value and "0".
        long minute = (demandTime - System.currentTimeMillis()) / (1000 * 60);
        String time;
        if (minute < 0) {
            time = "0";
        } else if (minute < 1) {
            time = "1";
        } else {
            time = String.valueOf(minute);
        }
        return time;
    }


    /**
     * 刷新抢单数据
     */
    public void refreshGrabOrderData() {
        // Resets paging and drops earlier orders and markers, so the fresh pages start again from
        // page 1 instead of being added to old data.
        pageNo = 1;
        grabOrderList.clear();
        shopOrderList.clear();
        removeAllMarker();
        initGrabOrderData();
    }

    /**
     * 初始化抢单数据
     */
    public void initGrabOrderData() {
        // Requests page pageNo, 30 per page, newest orderTime first, around lng/lat; each reply
        // requests the next page itself, so one call fetches the whole list.
        APIManager.pageGrabWaitOrder(context, lng, lat, "orderTime", "desc", pageNo, 30, new OKHttpCallBack<Page<GrabOrder>>() {
            @Override
            public void onSuccess(Page<GrabOrder> grabOrderPage, String response) {
                grabOrderList.addAll(grabOrderPage.result);
                // totalNo is taken from every reply, so the latest reply decides when to stop.
                totalNo = grabOrderPage.lastPageNo;
                pageNo++;
                // True only right after the last page: with lastPageNo 3, pages 1 and 2 leave
                // pageNo at 2 and 3, and page 3 leaves it at 4, so grouping and drawing happen
                // once.
                if (pageNo - totalNo == 1) {
                    for (int i = 0; i < grabOrderList.size(); i++) {
                        // Each order joins the group whose first order has the same merchantId or
                        // starts a new group; groups keep the order in which their merchants first
                        // appear.
                        if (shopOrderList.size() == 0) {
                            List<GrabOrder> shopOrder = new ArrayList<>();
                            shopOrder.add(grabOrderList.get(i));
                            shopOrderList.add(shopOrder);
                        } else {
                            boolean flag = false;
                            for (int j = 0; j < shopOrderList.size(); j++) {
                                List<GrabOrder> shopOrder = shopOrderList.get(j);
                                if (grabOrderList.get(i).merchantId == shopOrder.get(0).merchantId) {
                                    shopOrder.add(grabOrderList.get(i));
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                List<GrabOrder> shopOrder = new ArrayList<>();
                                shopOrder.add(grabOrderList.get(i));
                                shopOrderList.add(shopOrder);
                            }
                        }
                    }
                    // Markers are drawn only when at least one group exists.
                    if (shopOrderList.size() != 0) {
                        addAllMapMarker(shopOrderList);
                    }
                }
                // Stops once pageNo passes totalNo, that is after the last page.
                if (pageNo <= totalNo) {
                    initGrabOrderData();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                // A failed page ends the chain; orders already fetched stay in grabOrderList but
                // are not grouped or drawn.
                ToastUtils.show(context,strMsg);
                super.onFailure(strMsg);
            }
        });
    }

    /**
     * 添加一组地图覆盖物
     * @param shopOrderList
     */
    private void addAllMapMarker(List<List<GrabOrder>> shopOrderList) {
        // Customer markers come first: group i, position j gets index -i-2, so group 0 maps to -2
        // and never clashes with the own-location -1.
        for (int i = 0;i < shopOrderList.size();i++) {
            for (int j = 0;j < shopOrderList.get(i).size();j++) {
                GrabOrder shopOrder = shopOrderList.get(i).get(j);
                // LatLng takes latitude first.
                LatLng custPoint = new LatLng(Double.valueOf(shopOrder.custLatitude), Double.valueOf(shopOrder.custLongitude));
                addMapMarker(custPoint,R.drawable.map_cust_locate,-i - 2,j);
            }
        }
        // Then one merchant marker per group, placed at the merchant coordinates of the group's
        // first order and titled with the group index.
        for (int i = 0;i < shopOrderList.size();i++) {
            GrabOrder grabOrder = shopOrderList.get(i).get(0);
            LatLng shopPoint = new LatLng(Double.valueOf(grabOrder.mchLatitude), Double.valueOf(grabOrder.mchLongitude));
            addMapMarker(shopPoint,R.drawable.map_shop_locate,i,0);
        }
    }

    /**
     * 删除所有的标记
     */
    private void removeAllMarker() {
        // Only tracked markers are removed; the own-location marker is not in this list and stays
        // on the map.
        if (markers.size() != 0) {
            for (Marker marker: markers) {
                marker.remove();
            }
            markers.clear();
        }
    }
}
