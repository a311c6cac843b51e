/*
 * Shows the pickup map screen. It inflates the layout, binds the Baidu MapView and the
 * waiting-delivery banner, and hands setup and event handling to a MapFragmentPresenter that is
 * created once the views exist. The fragment implements MapFragmentView, so the presenter drives
 * the screen back through these callbacks, most of which forward to the host MainActivity. The
 * map's pause, resume and destroy calls follow the fragment's own. EventBusInfo events are passed
 * to the presenter, so they need a non-null presenter, which is set in onViewCreated and cleared
 * in onDestroyView.
 */
package com.dorrirel.warehouse9.express.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.MapView;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.MapFragmentPresenter;
import com.dorrirel.warehouse9.express.utils.LocationUtils;
import com.dorrirel.warehouse9.express.view.MapFragmentView;
import com.dorrirel.warehouse9.express.view.activity.MainActivity;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;

import de.greenrobot.event.EventBus;

public class MapFragment extends AbsFragment implements MapFragmentView {

    @InjectView(R.id.map_pick_map)
    MapView mapPickMap;

    @InjectView(R.id.map_wait_delivery)
    LinearLayout mapWaitDelivery;

    public MapFragmentPresenter presenter;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_pick, container, false);
        // Fills mapPickMap and mapWaitDelivery and wires both click handlers; onViewCreated relies
        // on these fields being set.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the map's built-in zoom buttons.
        mapPickMap.showZoomControls(false);
        // Created after binding, so any presenter call back into getMapView or
        // showWaitDeliveryNote finds the views set.
        presenter = new MapFragmentPresenter(this);
        presenter.initView();
    }

    @Override public void onPause() {
        mapPickMap.onPause();
        super.onPause();
    }

    @Override public void onResume() {
        mapPickMap.onResume();
        super.onResume();
    }

    @Override public void onDestroy() {
        // After onDestroyView, reset has already nulled mapPickMap, so this check skips a second
        // onDestroy on the map.
        if(mapPickMap != null){
            mapPickMap.onDestroy();
            mapPickMap = null;
        }
        super.onDestroy();
    }

    @OnClick({ R.id.map_pick_locate, R.id.map_wait_delivery})
    public void onClick(View view) {
        // A click is handled only when isCanClick returns true for the view.
        if (isCanClick(view)) {
            switch (view.getId()) {
                case R.id.map_pick_locate: {
                    LocationUtils.newInstance().locationStart();
                    // Posts REFRESHMAP on the default bus for any subscriber after starting a new
                    // location fix.
                    EventBus.getDefault().post(new EventBusInfo("REFRESHMAP"));
                    break;
                }
                case R.id.map_wait_delivery:
                    // waitOrder must be non-null here. State 2 opens OrderDetailActivity with a
                    // trailing 0, and state 3 with 3. Any other state does nothing.
                    if (presenter.waitOrder.state == 2) {
                        ((MainActivity)mActivity).StartActivity(OrderDetailActivity.class, presenter.waitOrder,0);
                    } else if (presenter.waitOrder.state == 3) {
                        ((MainActivity)mActivity).StartActivity(OrderDetailActivity.class, presenter.waitOrder,3);
                    }
                    break;
            }
        }
    }

    /**
     * These callbacks cast mActivity to MainActivity, so a different host throws
     * ClassCastException.
     */
    @Override public void showProgress(int visibility) {
        ((MainActivity) mActivity).hasProgress(null, visibility);
    }

    @Override public void changeToList() {
        ((MainActivity) mActivity).changeFooterState(1);
    }

    @Override
    public void showUserLayout(){
        ((MainActivity) mActivity).showUserView();
    }

    @Override public void showWaitDeliveryNote(int visibility){
        mapWaitDelivery.setVisibility(visibility);
    }

    /**
     * reset nulls both injected fields, so the map is released here first. The presenter is
     * released and nulled here, so no presenter call may follow this point.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        mapPickMap.onDestroy();
        ButterKnife.reset(this);
        presenter.onDestroy();
        presenter=null;
    }

    /**
     * Returns true to mark this fragment as taking EventBus events.
     */
    @Override public boolean hasEventBus() {
        return true;
    }

    /**
     * greenrobot EventBus finds this method by its name and calls it on the main thread; all
     * handling is in the presenter.
     */
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        presenter.handleEventBus(eventBusInfo);
    }

    @Override public MapView getMapView() {
        return mapPickMap;
    }

    @Override public void startActivity(Class<?> cls, Object... data) {
        ((MainActivity) mActivity).StartActivity(cls, data);
    }

    /**
     * Supplies the host activity as the presenter's Context.
     */
    @Override public Context getContext() {
        return mActivity;
    }
}
