/*
 * Shows the courier's orders in four swipeable tabs: orders open for grabbing, awaiting pickup,
 * awaiting delivery and completed. Each tab is a pull-to-refresh list with its own adapter and
 * empty-state label. Page changes, pull gestures and several EventBus messages call getOrderData,
 * which picks a request by the selected tab, and refreshGoodsData then writes the response into
 * that tab's views. The fields orderTab and pageNo are shared state read both when a request is
 * made and when its answer arrives, so callers set them before calling getOrderData. grabOrder and
 * the DELIVERY and CARRY events drive order actions through confirmation dialogs, stored-state
 * checks and follow-up events.
 */
package com.dorrirel.warehouse9.express.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.widget.TabPagerView;
import com.dorrirel.library.view.widget.pulltorefresh.PullToRefreshView;
import com.dorrirel.library.view.widget.pulltorefresh.PullableListView;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.Constants;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.view.activity.ExaminationActivity;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.PayDepositActivity;
import com.dorrirel.warehouse9.express.view.activity.SafeActivity;
import com.dorrirel.warehouse9.express.view.adapter.OrderAdapter;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance acts as the refresh and item-click listener for every list, so its callbacks
 * tell the tabs apart only through orderTab.
 */
public class ListFragment extends AbsActionbarFragment implements PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Index of the selected tab, from 0 to 3. It selects both the request in getOrderData and
     * which entry of the three parallel lists a response is written to. It is saved under "p0"
     * when the fragment is recreated.
     */
    private int orderTab = 0;
    /**
     * The 1-based page being requested or last loaded for the current tab; the value 1 means a
     * fresh load that clears the list.
     */
    private int pageNo = 1;

    /**
     * The sort order and sort field are sent only with the tab 0 request; the other tabs ignore
     * them.
     */
    public String sortType = "desc";
    public String sortField = "orderTime";
    @InjectView(R.id.navigator_tab_view)
    TabPagerView navigatorTabView;
    /**
     * These are parallel lists indexed by tab. Each call to initPagerView appends one entry to
     * each list, and initView calls it for tabs 0 to 3 in order, so index n in every list belongs
     * to tab n.
     */
    private List<OrderAdapter> orderAdapters;
    private List<PullToRefreshView> orderPulltorefreshs;
    private List<TextView> orderNodatas;

    public static ListFragment newInstance() {
        return new ListFragment();
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, ViewGroup container, LayoutInflater inflater) {
        // The view is inflated without being attached to the container. ButterKnife.inject then
        // fills navigatorTabView, which initView needs afterwards.
        View inflateView = inflater.inflate(R.layout.layout_tabpager, container, false);
        ButterKnife.inject(this, inflateView);

        return inflateView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hasBack(View.GONE);
        hasActionBar(View.GONE);

        // Restores the tab saved in onSaveInstanceState before initView runs, because initView
        // uses orderTab to reselect the pager page and to choose the first request.
        if (savedInstanceState != null) {
            orderTab = savedInstanceState.getInt("p0", 0);
        }
        initView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tab is kept; pageNo is not saved, so a recreated fragment starts again from
        // page 1.
        outState.putInt("p0", orderTab);
        super.onSaveInstanceState(outState);
    }

    private void initView() {

        // These lists must exist before initPagerView appends to them.
        orderAdapters = new ArrayList<>();
        orderPulltorefreshs = new ArrayList<>();
        orderNodatas = new ArrayList<>();

        navigatorTabView.addTabTitles("我要抢单", "待取货", "待配送", "已完成");

        List<View> pagerViews = new ArrayList<>();
        // There are four pages, one per title. The count must match the four titles above and the
        // four cases in getOrderData and initPagerView.
        for (int n = 0; n < 4; ++n) {
            pagerViews.add(initPagerView(n));
        }

        navigatorTabView.addPagerViews(pagerViews);

        navigatorTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before getOrderData, which reads orderTab; a newly selected tab starts from page 1.
                orderTab = position;
                pageNo = 1;
                // The progress indicator is shown before the request, and refreshGoodsData hides
                // it when the answer arrives.
                hasProgress(null, View.VISIBLE);
                getOrderData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only a restored tab other than 0 needs reselecting, because a ViewPager starts on item
        // 0. Both the tab strip and the pager are moved to that tab.
        if (orderTab > 0) {
            navigatorTabView.onPageSelected(orderTab);
            navigatorTabView.getViewPager().setCurrentItem(orderTab);
        }


        // The indicator appears only when a network is connected, but the request is sent either
        // way. If the request fails, onFailure passes null to refreshGoodsData, which hides the
        // indicator and marks the refresh as failed.
        if (NetUtils.isConnected())
            hasProgress(null, View.VISIBLE);
        getOrderData();
    }

    public void getOrderData() {

        // Maps the tab to the server's order state: tab 1 maps to 2, tab 2 to 3 and tab 3 to 1.
        // These match the states onItemClick handles: 2 is awaiting pickup, 3 is picked up and 1
        // is completed. The value is sent only for tabs 1 to 3, because tab 0 uses a different
        // request.
        int orderState = 0;
        switch (orderTab) {
            case 0:
                orderState = 0;
                break;
            case 1:
                orderState = 2;
                break;
            case 2:
                orderState = 3;
                break;
            case 3:
                orderState = 1;
                break;
        }

        if (orderTab == 0) {

            // Tab 0 lists the orders open for grabbing around the last stored location, and the
            // fixed defaults are used when no location has been saved.
            String lng = SharedUtils.getString("LocationLong", "106.539814");
            String lat = SharedUtils.getString("LocationLat", "29.634476");

            // Both requests send success and failure into refreshGoodsData, with failure passed as
            // null, so the indicators and the page counter are settled on every outcome.
            APIManager.pageGrabWaitOrder(mActivity, lng, lat, sortField, sortType, pageNo, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
                @Override
                public void onSuccess(Page<GrabOrder> grabOrderPage, String jsonString) {
                    refreshGoodsData(grabOrderPage);
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    ToastUtils.show(mActivity, strMsg);
                    refreshGoodsData(null);
                }
            });

        } else
            APIManager.pageMemGrabOrderByState(mActivity, orderState, pageNo, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
                @Override
                public void onSuccess(Page<GrabOrder> grabOrderPage, String jsonString) {
                    refreshGoodsData(grabOrderPage);
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    ToastUtils.show(mActivity, strMsg);
                    refreshGoodsData(null);
                }
            });

    }


    /**
     * Applies a response to whichever tab orderTab names when it arrives. A null page (a failed
     * request) stops the refresh or load-more indicator as failed; a failed load-more keeps the
     * existing rows and steps the page counter back, so the next one asks for the same page.
     */
    private void refreshGoodsData(Page<GrabOrder> grabOrderPage) {

        hasProgress(null, View.GONE);

        boolean success = false;
        if (grabOrderPage != null)
            success = true;

        PullToRefreshView orderRefresh = orderPulltorefreshs.get(orderTab);
        TextView orderNodata = orderNodatas.get(orderTab);
        OrderAdapter orderAdapter = orderAdapters.get(orderTab);

        // Page 1 is a refresh, so the old rows are cleared even when the request failed. A failed
        // refresh therefore leaves the tab empty and shows its no-data label.
        if (pageNo == 1) {
            orderRefresh.refreshFinish(success);
            orderAdapter.clearDatas();
        } else {
            orderRefresh.loadmoreFinish(success);
        }

        if (success) {

            orderAdapter.addDatas(grabOrderPage.result);
            // Load-more stays enabled only while pages remain. For example, currentPageNo 2 of
            // lastPageNo 5 keeps it on, while 5 of 5 turns it off.
            orderRefresh.setPullLoadEnable(grabOrderPage.currentPageNo >= grabOrderPage.lastPageNo ? false : true);
            // Sets the counter to the page number the server reports it returned, which can differ
            // from the page requested.
            pageNo = grabOrderPage.currentPageNo;
        } else if (pageNo > 1) {
            // Example: onLoadMore raised pageNo from 2 to 3 and that request failed. The counter
            // drops back to 2, so the next pull asks for page 3 again.
            pageNo -= 1;
        }

        orderAdapter.notifyDataSetChanged();
        // The empty label depends on the adapter's total row count after the update, not on this
        // page alone, so an empty later page keeps the label hidden.
        if (orderAdapter.getCount() == 0) {
            orderNodata.setVisibility(View.VISIBLE);
        } else {
            orderNodata.setVisibility(View.GONE);
        }

    }


    private View initPagerView(int index) {

        // Each page inflates its own copy of the same layout, so the ids below resolve only inside
        // that copy.
        View view = mActivity.getLayoutInflater().inflate(R.layout.activity_order, null);

        PullToRefreshView orderRefresh = (PullToRefreshView) view.findViewById(R.id.common_pulltorefresh);
        orderPulltorefreshs.add(orderRefresh);
        // The fragment listens to every page's pull gestures. onRefresh and onLoadMore ignore
        // which view fired and reload whichever tab orderTab names.
        orderRefresh.setOnRefreshListener(this);

        PullableListView orderList = (PullableListView) view.findViewById(R.id.common_list);
        TextView orderNodata = (TextView) view.findViewById(R.id.order_nodata);

        OrderAdapter orderAdapter = new OrderAdapter(mActivity);
        orderList.setAdapter(orderAdapter);
        orderList.setOnItemClickListener(this);

        orderAdapters.add(orderAdapter);

        // Sets the empty-state text by tab index; any index outside 0 to 3 keeps the text from the
        // layout.
        switch (index) {

            case 0:
                orderNodata.setText("暂无已抢订单");
                break;
            case 1:
                orderNodata.setText("暂无待取货订单");
                break;

            case 2:
                orderNodata.setText("暂无待配送订单");
                break;

            case 3:
                orderNodata.setText("暂无已完成订单");
                break;
        }

        // The label is appended after the refresh view and the adapter, which keeps all three
        // lists the same length.
        orderNodatas.add(orderNodata);
        return view;
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusInfo eventBusInfo) {

        if (eventBusInfo.equals(OrderDetailActivity.class.getName())) {
            pageNo = 1;
            getOrderData();

        } else if (eventBusInfo.getTitle().equals("GRABORDERSUCCESS")) {
            pageNo = 1;
            getOrderData();

        } else if (eventBusInfo.getTitle().equals("DELIVERY")) {

            // The event data must be a GrabOrder; it is captured here for the dialog's callback.
            final GrabOrder grabOrder = (GrabOrder) eventBusInfo.getData();

            new ExamDialog.Builder(mActivity, ExamDialog.TAKECODE)
                    .setCodeTitle(R.string.input_confirm_code)
                    .setButtonLeft(getString(R.string.cancel_take_goods))
                    .setButtonRight(getString(R.string.confirm))
                    .setOnClickListener(new ExamDialog.OnClickListener() {

                        @Override
                        public void onClick(ExamDialog.Builder dialog, View which, Object data) {
                            // isCanClick filters clicks before any button is handled. Only the
                            // right button sends a request; any other id falls through the switch
                            // with no action here.
                            if (!isCanClick(which))
                                return;
                            switch (which.getId()) {

                                case R.id.dialog_button_right:
                                    hasProgress(null, View.GONE);
                                    hasProgress(null, View.VISIBLE);

                                    // data is the code entered in the dialog, sent through
                                    // toString. The server's abs result decides between the
                                    // success path and showing its error message.
                                    APIManager.finishOrderDelivery(mActivity, grabOrder.mOrderId, data.toString(), new OKHttpCallBack<Abs>() {
                                        @Override
                                        public void onSuccess(Abs abs, String jsonString) {

                                            if (abs.isSuccess()) {

                                                ToastUtils.show(mActivity, "恭喜，配送成功");
                                                // On success two events are posted for subscribers.
                                                // The progress indicator is hidden after both the
                                                // success and failure paths.
                                                EventBus.getDefault().post(new EventBusInfo(OrderDetailActivity.class.getName()));
                                                EventBus.getDefault().post(new EventBusInfo("FINISHDELIVERY"));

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
                    })
                    .show();

        } else if (eventBusInfo.getTitle().equals("CARRY")) {

            final GrabOrder grabOrder = (GrabOrder) eventBusInfo.getData();
            hasProgress(null, View.VISIBLE);
            // Pickup is completed without asking the user for a code: a fixed code is sent.
            // Success posts FINISHCARRY, and every outcome hides the indicator.
            APIManager.finishOrderCarry(mActivity, grabOrder.mOrderId, "999999", new OKHttpCallBack<Abs>() {
                @Override
                public void onSuccess(Abs abs, String jsonString) {

                    if (abs.isSuccess()) {
                        ToastUtils.show(mActivity, "恭喜，取货成功");
                        EventBus.getDefault().post(new EventBusInfo("FINISHCARRY"));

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

        } else if (eventBusInfo.equals("TIPFEEMSG")) {

            pageNo = 1;
            getOrderData();

        } else if(eventBusInfo.equals("FINISHCARRY")){
            pageNo = 1;
            getOrderData();
        }else if(eventBusInfo.getTitle().equals("GRABORDER")){

            // Opens the grab confirmation for the order carried in the event.
            grabOrder((GrabOrder)eventBusInfo.getData());

        }else if(eventBusInfo.equals(MQTTService.class.getName())){
            pageNo=1;
            getOrderData();
        }else if(eventBusInfo.equals("PICKEDORDER")){
            // Moves to tab 1, awaiting pickup, by setting orderTab and the pager's current item.
            // This branch does not call getOrderData itself.
            orderTab=1;
            navigatorTabView.getViewPager().setCurrentItem(orderTab);

        }else if(eventBusInfo.equals("UserIsLogin")){
            // Reloads only when the stored login flag is true; otherwise the event is ignored.
            if(SharedUtils.getBoolean("UserIsLogin",false)){
                pageNo=1;
                getOrderData();
            }

        }
    }

    @Override
    public void onRefresh(PullToRefreshView pullToRefreshLayout) {
        // A pull-down always restarts at page 1 of the tab that orderTab names.
        pageNo = 1;
        getOrderData();
    }

    @Override
    public void onLoadMore(PullToRefreshView pullToRefreshLayout) {
        // The counter is advanced before the request. Afterwards refreshGoodsData replaces it with
        // the page number the server returned, or steps it back when the request fails.
        pageNo += 1;
        getOrderData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isCanClick can veto the click before any order is read. The calls below require
        // mActivity to be a MainActivity.
        if (!isCanClick(view))
            return;

        // On tab 0, an open order goes to the detail screen in mode 2 with an empty message. On
        // the other tabs the mode follows the order's state: state 1 (completed) gives mode 4,
        // state 2 (awaiting pickup) gives mode 0, state 3 (picked up) gives mode 3, and any other
        // state opens nothing.
        if(orderTab!=0) {

            GrabOrder grabOrder = orderAdapters.get(orderTab).getItem(position);
            switch (grabOrder.state) {

                case 1://已完成
                    ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 4);
                    break;
                case 2://待取货
                    ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 0);
                    break;

                case 3://已取货
                    ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 3);
                    break;

            }
        }else{
            GrabOrder grabOrder = orderAdapters.get(orderTab).getItem(position);
            ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 2,"");

        }

    }


    /**
     * Returns the minutes from now until demandTime as text, never below "0". Integer division
     * truncates toward zero. So 90 s ahead gives 1, and 30 s ahead gives 0, which is shown as "1".
     * 30 s overdue also truncates to 0 and shows "1", while 2 min overdue gives -2 and shows "0".
     */
    public String getRestTime(long demandTime) {

        long timer = (demandTime - System.currentTimeMillis()) / (1000 * 60);

        String time = "0";
        if (timer < 0)
            time = "0";
        else if (timer < 1)
            time = "1";
        else
            time = String.valueOf(timer);

        return time;
    }


    public void grabOrder(final GrabOrder grabOrder) {

        // The minute count is formatted into the demand_time_notice text and then colored with
        // order_red.
        String time=getRestTime(grabOrder.demandTime);
        String notice = String.format(mActivity.getString(R.string.demand_time_notice),time);
        SpannableStringBuilder builder = new SpannableStringBuilder(notice);
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.order_red));
        // The highlight starts at character 7 and is as long as time, so it covers the count only
        // while the resource text places its placeholder at index 7. A two-digit count such as
        // "15" colors characters 7 to 9.
        builder.setSpan(span, 7, 7+time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Nothing is sent until the right button is pressed. That path checks the stored
        // certification and exam states and then requests the grab.
        new ExamDialog.Builder(mActivity, ExamDialog.GRAB)
                .setGrabNotice(builder)
                .setButtonLeft("不抢了")
                .setButtonRight("我要抢单")
                .setOnClickListener(new ExamDialog.OnClickListener() {

                    @Override
                    public void onClick(ExamDialog.Builder dialog, View which, Object data) {

                        if (!isCanClick(which))
                            return;
                        switch (which.getId()) {

                            case R.id.dialog_button_right:
                                int creditState = SharedUtils.getInt("CREDITSTATE", -1);

                                // A missing key reads as -1 and fails just like any value other
                                // than 1. The user is sent to SafeActivity, and the break skips
                                // the grab.
                                if (creditState == -1 || creditState != 1) {
                                    ToastUtils.show(mActivity, "您尚未通过认证，请确认认证状态");
                                    ((MainActivity) mActivity).StartActivity(SafeActivity.class);
                                    break;
                                }

                                int SIMState = SharedUtils.getInt("SIMSTATE", -1);

                                // This is checked only after the certification state passes; a
                                // failure sends the user to ExaminationActivity instead of
                                // grabbing.
                                if (SIMState == -1 || SIMState != 1) {
                                    ToastUtils.show(mActivity, "您尚未通过考试，请先通过考试");
                                    ((MainActivity) mActivity).StartActivity(ExaminationActivity.class);

                                    break;

                                }

                                // As in initView, the indicator is shown only when connected, and
                                // both callbacks hide it again.
                                if (NetUtils.isConnected())
                                    hasProgress(null, View.VISIBLE);

                                // Uses the same stored location, with the same defaults, as the
                                // tab 0 list request.
                                String lng = SharedUtils.getString("LocationLong", "106.539814");
                                String lat = SharedUtils.getString("LocationLat", "29.634476");

                                APIManager.doGrabOrder(mActivity, lng, lat, grabOrder.mOrderId, new OKHttpCallBack<AbsT<List<GrabOrder>>>() {

                                    @Override
                                    public void onSuccess(AbsT<List<GrabOrder>> absT, String jsonString) {

                                        if (absT.isSuccess()) {

                                            ToastUtils.show(mActivity, "恭喜您，抢单成功！");
                                            // GRABORDERSUCCESS is one of the titles
                                            // onEventMainThread checks, and that branch reloads
                                            // page 1 of the current tab. The order then opens in
                                            // detail mode 0.
                                            EventBus.getDefault().post(new EventBusInfo("GRABORDERSUCCESS", grabOrder));
                                            ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 0);
                                            hasProgress(null, View.GONE);

                                        } else {

                                            hasProgress(null, View.GONE);
                                            // A refused grab is classified by substrings of the
                                            // server message, tested in order so the first match
                                            // wins. The checks are: an unsigned earlier order
                                            // (未签收), a deposit (保证金), a lost race (抢单失败) and the
                                            // work status (工作状态). Any other message opens the
                                            // detail screen in mode 1 with the raw text.
                                            if (absT.getMsg().contains("未签收")) {

                                                // This dialog is shown only when the server also
                                                // returned the blocking order, and the first such
                                                // order is offered for viewing. With a null or empty
                                                // list, only the hidden indicator results.
                                                if (absT.target != null && absT.target.size() > 0) {

                                                    final GrabOrder waitOrder = absT.target.get(0);
                                                    new ExamDialog.Builder(mActivity, ExamDialog.GRAB)
                                                            .setGrabNotice(absT.getMsg())
                                                            .setButtonLeft("取消")
                                                            .setButtonRight("查看详情")
                                                            .setOnClickListener(new ExamDialog.OnClickListener() {
                                                                @Override
                                                                public void onClick(ExamDialog.Builder dialog, View which, Object data) {

                                                                    switch (which.getId()) {

                                                                        case R.id.dialog_button_right:

                                                                            // The blocking order opens in mode 0 when awaiting
                                                                            // pickup (待取货) or in mode 3 when in delivery (配送中).
                                                                            // Any other state name opens nothing.
                                                                            if (waitOrder.stateName.equals("待取货")) {
                                                                                ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, waitOrder, 0);
                                                                            } else if (waitOrder.stateName.equals("配送中")) {
                                                                                ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, waitOrder, 3);

                                                                            }
                                                                            break;
                                                                    }

                                                                }
                                                            }).show();

                                                }
                                            } else if (absT.getMsg().contains("保证金")) {
                                                new ExamDialog.Builder(mActivity, ExamDialog.GRAB)
                                                        .setGrabNotice(absT.getMsg())
                                                        .setButtonLeft("取消")
                                                        .setButtonRight("交保证金")
                                                        .setOnClickListener(new ExamDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(ExamDialog.Builder dialog, View which, Object data) {

                                                                switch (which.getId()) {

                                                                    case R.id.dialog_button_right:

                                                                        // A stored BONDAMOUNT of exactly "0.0" opens the
                                                                        // deposit screen without an amount. Any other value
                                                                        // is parsed as a double and passed on; for example,
                                                                        // "200.0" passes 200.0.
                                                                        if (SharedUtils.getString("BONDAMOUNT", "").equals("0.0"))
                                                                            ((MainActivity) mActivity).StartActivity(PayDepositActivity.class);
                                                                        else
                                                                            ((MainActivity) mActivity).StartActivity(PayDepositActivity.class, Double.valueOf(SharedUtils.getString("BONDAMOUNT", "")));
                                                                        break;
                                                                }

                                                            }
                                                        }).show();
                                            } else if (absT.getMsg().contains("抢单失败")) {
                                                ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 1, "不好意思，手慢了");
                                                // The lost order is shown in mode 1 with a fixed
                                                // apology, and an event named after
                                                // OrderDetailActivity is posted for its subscribers.
                                                EventBus.getDefault().post(new EventBusInfo(OrderDetailActivity.class.getName()));

                                            } else if (absT.getMsg().contains("工作状态")) {
                                                // Offers a button that calls showUserView on the
                                                // hosting MainActivity; the left button does nothing
                                                // here.
                                                new ExamDialog.Builder(mActivity, ExamDialog.GRAB)
                                                        .setGrabNotice(absT.getMsg())
                                                        .setButtonLeft("取消")
                                                        .setButtonRight("设置状态")
                                                        .setOnClickListener(new ExamDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(ExamDialog.Builder dialog, View which, Object data) {

                                                                switch (which.getId()) {

                                                                    case R.id.dialog_button_right:
                                                                        ((MainActivity) mActivity).showUserView();
                                                                        break;
                                                                }
                                                            }
                                                        }).show();
                                            } else {
                                                ((MainActivity) mActivity).StartActivity(OrderDetailActivity.class, grabOrder, 1, absT.getMsg());

                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String strMsg) {
                                        hasProgress(null, View.GONE);
                                        // The indicator is hidden first, before the base failure
                                        // handling and the toast.
                                        super.onFailure(strMsg);
                                        ToastUtils.show(mActivity, strMsg);
                                    }
                                });
                                break;
                        }
                    }
                }).show();
    }
}
