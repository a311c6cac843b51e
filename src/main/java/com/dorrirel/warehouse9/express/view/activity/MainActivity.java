/*
 * Main screen for a delivery worker: a map page and a list page are stacked in one container, and
 * a left drawer shows the user's avatar, name, verification label, an on/off duty toggle and a
 * six-row menu. pageIndex picks the visible page and survives restarts through the saved bundle or
 * launch intent. creditDetail, hasNews and isAuthen decide whether the red dot mainPoint and the
 * menu-row dots show, and EventBus events from other screens change them. Network calls for credit
 * detail, work state and logout run only while SharedUtils holds UserIsLogin as true.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorrirel.library.App;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.glide.GlideUtils;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.Log;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.library.view.widget.ToggleButton;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.presenter.UpdatePresenter;
import com.dorrirel.warehouse9.express.view.BaseView;
import com.dorrirel.warehouse9.express.view.fragment.ListFragment;
import com.dorrirel.warehouse9.express.view.fragment.MapFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BaseView so presenters such as UpdatePresenter can show or hide the loading overlay
 * and end the app through this activity.
 */
public class MainActivity extends AbsActivity implements AdapterView.OnItemClickListener, BaseView {
    @InjectView(R.id.main_content)
    FrameLayout mainContent;
    @InjectView(R.id.main_user)
    ImageView mainUser;
    @InjectView(R.id.main_point)
    View mainPoint;
    @InjectView(R.id.main_switch)
    ImageView mainSwitch;
    @InjectView(R.id.main_all)
    RelativeLayout mainAll;
    @InjectView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @InjectView(R.id.user_photo)
    ImageView userPhoto;
    @InjectView(R.id.user_authen_state)
    TextView userAuthenState;
    @InjectView(R.id.user_mobile)
    TextView userMobile;
    @InjectView(R.id.user_isWorking)
    ToggleButton userIsWorking;
    @InjectView(R.id.menu_list)
    ListView menuList;
    @InjectView(R.id.menu_all)
    LinearLayout menuAll;
    /**
     * Index 0 is the MapFragment and index 1 the ListFragment. pageIndex, selectIndex and the
     * casts in onClick all depend on this order.
     */
    public List<Fragment> fragmentList;
    /**
     * Stays null until a logged-in user's menu is built in initData; setPoint checks for that.
     */
    public MenuAdapter menuAdapter;

    private LinearLayout loadingLayout;
    private ImageView loading;
    private FragmentManager fragmentManager;
    /**
     * 0 means the map page and 1 the list page. It is stored under key "p0" in both the launch
     * intent and the saved bundle.
     */
    private int pageIndex = 0;
    /**
     * Stays -1 until changeFooterState first runs, so that first call has no previously shown page
     * to hide.
     */
    private int selectIndex = -1;
    /**
     * Duty state last confirmed by the server: 0 is off duty and any other value on duty.
     * setWorking holds the value being requested.
     */
    private int isWorking;
    private int setWorking;
    private boolean isAuthen = false;
    /**
     * Set when a message, comment or tip-fee event arrives and cleared once messages are viewed.
     * It keeps mainPoint visible even for a verified user.
     */
    private boolean hasNews = false;
    /**
     * Time of the last back press that only showed the exit warning, in epoch milliseconds.
     */
    private long clickTime;
    private boolean isCheckUpdate;
    private CreditDetail creditDetail;
    private ArrayList<Integer> menuIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication.exitOtherActivity(this);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // A saved bundle takes priority over the launch intent, so a recreated activity keeps the
        // page it showed and the update flag rather than the launch values.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("p0", 0);
            isCheckUpdate = savedInstanceState.getBoolean("p1", false);
        } else {
            pageIndex = getIntent().getIntExtra("p0", 0);
            isCheckUpdate = getIntent().getBooleanExtra("p1", false);
        }

        // From KitKat on, the header is pushed down by the status bar height. The drawer menu is
        // pushed down by that height plus 36 dp converted to pixels, so it starts below the
        // header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
            mainAll.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            menuLayoutParams.topMargin = ScreenUtils.getStatusBarHeight() + ScreenUtils.dp2px(36);
            menuAll.setLayoutParams(menuLayoutParams);
        }
        // initView must run before the menu listener is set because it builds the fragments and,
        // for a logged-in user, the menu adapter.
        initView();
        menuList.setOnItemClickListener(this);
        //检查更新
        if (isCheckUpdate) {
            // An update check runs only when the launch intent or saved bundle set the "p1" flag.
            UpdatePresenter updatePresenter = new UpdatePresenter(this);
            updatePresenter.getNewVersion();
        }
    }

    /**
     * Cancels notification ids 0 up to NOTIFYID minus one. With NOTIFYID 3 it cancels 0, 1 and 2;
     * with 0 or no stored value it cancels nothing. A failure on one id is logged and the loop
     * goes on.
     */
    private void cancelNotify() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int noyifyId = SharedUtils.getInt("NOTIFYID", 0);
        for (int i = 0; i < noyifyId; i++) {
            try {
                mNotificationManager.cancel(i);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match those read in onCreate, so a recreated activity reopens the same page.
        outState.putInt("p0", pageIndex);
        outState.putBoolean("p1", isCheckUpdate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //被回收以后的状态
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            myApplication.restoreService();
        }
        finish();
        StartActivity(MainActivity.class, 0);
    }

    private void initView() {
        setTint(android.R.color.transparent);

        // Only state changes are handled. Slide, open and close callbacks are left empty.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                switch (newState) {
                    // STATE_SETTLING is reached whenever the drawer animates open
                    // or shut. Credit detail is refetched only after a first fetch has set
                    // creditDetail, only while it is not verified (state 1), and only while logged
                    // in.
                    case DrawerLayout.STATE_SETTLING:
                        if (creditDetail != null)
                            if (creditDetail.creditState != 1 && SharedUtils.getBoolean("UserIsLogin", false)) {
                                getAuthenDetail();
                            }
                        break;
                }

            }
        });

        // The empty click listener makes the overlay clickable, so taps while it is shown are
        // consumed instead of reaching the views beneath.
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loading = (ImageView) findViewById(R.id.loading);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //fragment
        fragmentList = new ArrayList<>();
        //MapFragment
        fragmentList.add(MapFragment.newInstance());
        //ListFragment
        fragmentList.add(ListFragment.newInstance());

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both pages are added once and hidden. Switching later only toggles visibility, so each
        // fragment keeps its state.
        fragmentTransaction.add(R.id.main_content, fragmentList.get(0), "map")
                .add(R.id.main_content, fragmentList.get(1), "list")
                .hide(fragmentList.get(0)).hide(fragmentList.get(1))
                .commit();

        // With selectIndex still -1, this call only shows the page given by pageIndex.
        changeFooterState(pageIndex); //fragment显示

        initSmallPhoto();

        //toggleButton初始化
        initTopData();

    }

    /**
     * Resets the news and verification flags, then fetches profile, credit detail and duty state
     * only for a logged-in user. The menu is rebuilt and the wallet dot cleared in both cases;
     * without a menu adapter the clear does nothing.
     */
    private void initTopData() {
        hasNews = false;
        isAuthen = false;

        Boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
        if (isLogin) {
            initUserData();
            getAuthenDetail();
            initWorkState();
        }
        initData();
        setPoint(false, 1);
    }

    @Override
    public boolean hasSwipeFinish() {
        return false;
    }

    @OnClick({R.id.main_logo, R.id.main_user_layout, R.id.main_switch, R.id.user_photo_layout, R.id.user_isWorking})
    public void onClick(View v) {
        // The click is handled only when isCanClick accepts the view; otherwise it is ignored.
        if (isCanClick(v)) {
            Boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
            switch (v.getId()) {
                case R.id.main_logo:
                case R.id.main_user_layout:
                    // The logo and the user area both toggle the left drawer.
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                    break;
                case R.id.main_switch:
                    // Logged in, the button flips pages. Going to the list fetches order data.
                    // Going back to the map refreshes grab-order data through the map fragment's
                    // presenter. Logged out, it opens the login screen.
                    if (isLogin) {
                        if (pageIndex == 0) {
                            //列表
                            changeFooterState(1);
                            ((ListFragment) fragmentList.get(1)).getOrderData();
                        } else {
                            //地图
                            changeFooterState(0);
                            ((MapFragment) fragmentList.get(0)).presenter.refreshGrabOrderData();
                        }
                    } else {
                        StartActivity(UserLoginActivity.class);
                    }
                    break;
                case R.id.user_photo_layout:
                    StartActivity(AccountActivity.class);
                    break;
                case R.id.user_isWorking:
                    setWorkingState(userIsWorking);
                    break;
            }
        }
    }

    /**
     * 设置配送员的工作状态（上／下班）
     *
     * @param button 上／下班按钮
     */
    public void setWorkingState(final View button) {
        // Requests the opposite of the confirmed state, e.g. isWorking 0 asks for 1. The button
        // stays unclickable until the server answers. isWorking and the toggle change only on
        // success, and on failure only a toast is shown.
        if (isWorking == 0) {
            //上班
            setWorking = 1;
        } else {
            //下班
            setWorking = 0;
        }
        button.setClickable(false);
        APIManager.doSetWorkState(mActivity, setWorking, new OKHttpCallBack<Abs>() {
            @Override
            public void onSuccess(Abs abs, String response) {
                if (abs.isSuccess()) {
                    setWorkState(setWorking);
                    isWorking = setWorking;
                    button.setClickable(true);
                } else {
                    button.setClickable(true);
                    ToastUtils.show(mActivity, abs.getMsg());
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                button.setClickable(true);
                ToastUtils.show(mActivity, strMsg);
            }
        });
    }

    public void showUserView() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Hides the page at pageIndex and shows the one at position. The commit is allowed after state
     * is saved, which event handlers rely on. For position 1 from the map: the map is hidden, the
     * list shown, the icon offers the map, and pageIndex becomes 1. Any position other than 0 sets
     * pageIndex to 1.
     */
    public void changeFooterState(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (selectIndex >= 0) {
            fragmentTransaction.hide(fragmentList.get(pageIndex));
        }
        fragmentTransaction.show(fragmentList.get(position)).commitAllowingStateLoss();
        selectIndex = position;
        //让fragment去掉焦点,输入框不再显示
        mainContent.setFocusable(true);
        mainContent.setFocusableInTouchMode(true);
        mainContent.requestFocus();

        if (selectIndex == 0) {
            mainSwitch.setImageResource(R.drawable.icon_list_main);
            pageIndex = 0;
        } else {
            mainSwitch.setImageResource(R.drawable.icon_map_main);
            pageIndex = 1;
        }

    }

    /**
     * A null view controls the full-screen loading overlay and starts or stops its frame
     * animation. A non-null view changes only when its visibility differs. If it is an ImageView,
     * it gets the loading drawable through Glide first.
     */
    public void hasProgress(View view, int visibility) {
        if (view == null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
            if (visibility == View.VISIBLE) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
            loadingLayout.setVisibility(visibility);

        } else if (view.getVisibility() != visibility) {
            if (view instanceof ImageView) {
                Glide.with(this).load(R.drawable.loading).into((ImageView) view);
            }
            view.setVisibility(visibility);
        }
    }

    @Override
    public void Back() {
        // Two presses less than 1000 ms apart leave the app. For example, presses at t and t+800
        // open the home screen, cancel notifications and exit. A second press at t+1500 only shows
        // the warning again and restarts the window.
        long now = System.currentTimeMillis();
        if (now - clickTime < 1000) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            cancelNotify();
            myApplication.exit();
        } else {
            clickTime = now;
            ToastUtils.show(mContext, getResources().getString(R.string.warning_exit));
        }
    }


    @Override
    public boolean hasEventBus() {
        // Returns true so the base activity delivers events to onEventMainThread.
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // The map and list events switch the page, then close the drawer after a 500 ms delay on
        // the main thread.
        if (eventBusInfo.equals("MAPFRAGMENT")) {//地图
            myApplication.exitOtherActivity(this);
            changeFooterState(0);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }, 500);
        } else if (eventBusInfo.equals("LISTFRAGMENT")) {//列表
            myApplication.exitOtherActivity(this);
            changeFooterState(1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }, 500);
        } else if (eventBusInfo.getTitle().equals(MQTTService.class.getName())) {//message
            // An MQTT message event acts only while the app is in the background.
            if (App.isAppInBackground()) {
                myApplication.exitOtherActivity(this);
            }
        } else if (eventBusInfo.getTitle().equals("GRABORDERSUCCESS")) {

        } else if (eventBusInfo.equals(MsgCommentActivity.class.getName())) {
            // Messages were viewed, so the news flag is cleared. mainPoint is hidden only for a
            // verified user, because an unverified state keeps it visible.
            hasNews = false;
            if (isAuthen) {
                mainPoint.setVisibility(View.GONE);
            }
            setPoint(false, 3);
        } else if (eventBusInfo.equals("FINISHDELIVERY")) {
            // A finished delivery turns on the wallet row's dot.
            setPoint(true, 1);
        } else if (eventBusInfo.equals("USERPHOTO")) {
            //小头像
            initSmallPhoto();
        } else if (eventBusInfo.equals(DepositActivity.class.getName())) {

        } else if (eventBusInfo.equals(MemDetail.class.getName())) {
            // Refreshes the drawer name and avatar from the local database after profile details
            // change, only while logged in.
            if (SharedUtils.getBoolean("UserIsLogin", false)) {
                initUserData();
            }
        } else if (eventBusInfo.equals(PayDepositActivity.class.getName())) {

        } else if (eventBusInfo.equals(ExaminationActivity.class.getName())) {
            getAuthenDetail();
        } else if (eventBusInfo.equals(WalletActivity.class.getName())) {
            setPoint(false, 1);
        } else if (eventBusInfo.equals("TIPFEEMSG")) {
            // A tip-fee message marks news and lights both the message dot and the wallet dot.
            hasNews = true;
            mainPoint.setVisibility(View.VISIBLE);
            setPoint(true, 3);
            setPoint(true, 1);
        } else if (eventBusInfo.equals(AuthenActivity.class.getName())) {
            getAuthenDetail();
        } else if (eventBusInfo.equals("COMMENT")) {
            hasNews = true;
            mainPoint.setVisibility(View.VISIBLE);
            setPoint(true, 3);
        } else if (eventBusInfo.equals("SHOWUSER")) {
            showUserView();
        } else if (eventBusInfo.equals("MESSAGE")) {
            // Besides marking news, a new message triggers a credit refetch unless verification is
            // already known.
            hasNews = true;
            mainPoint.setVisibility(View.VISIBLE);
            setPoint(true, 3);
            if (creditDetail == null || creditDetail.creditState != 1) {
                getAuthenDetail();
            }
        } else if (eventBusInfo.equals("UserIsLogin")) {
            // A login event reloads the avatar and all drawer data. A logout event only closes the
            // drawer.
            if (SharedUtils.getBoolean("UserIsLogin", false)) {
                initSmallPhoto();
                initTopData();
            } else {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        } else if (eventBusInfo.equals("LOGINEXCEPTION")) {
            // Logout is two calls in sequence: invokeLogout, then logout. Only after logout
            // succeeds is the login flag cleared, the map page selected and the login screen
            // opened. The overlay is shown only when there is a network connection, and is hidden
            // when either call fails or answers without success.
            if (SharedUtils.getBoolean("UserIsLogin", false)) {
                if (NetUtils.isConnected()) {
                    hasProgress(null, View.VISIBLE);
                }
                APIManager.invokeLogout(mActivity, new OKHttpCallBack<Abs>() {
                    @Override
                    public void onSuccess(Abs abs, String response) {
                        if (!abs.isSuccess()) {
                            hasProgress(null, View.GONE);
                            ToastUtils.show(mActivity, abs.getMsg());
                            return;
                        }
                        APIManager.logout(mActivity, new OKHttpCallBack<Abs>() {
                            @Override
                            public void onSuccess(Abs abs, String response) {
                                if (abs.isSuccess()) {
                                    SharedUtils.put("UserIsLogin", false);
                                    hasProgress(null, View.GONE);
                                    EventBus.getDefault().post(new EventBusInfo("MAPFRAGMENT"));
                                    StartActivity(UserLoginActivity.class, true);
                                } else {
                                    hasProgress(null, View.GONE);
                                    ToastUtils.show(mActivity, abs.getMsg());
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
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(null, View.GONE);
                        ToastUtils.show(mActivity, strMsg);
                    }
                });
            }
        } else if (eventBusInfo.equals(UpdatePresenter.class.getName())) {
            // Sent by UpdatePresenter: notifications are cleared and this screen finishes.
            cancelNotify();
            finish();
        }
    }

    public void initData() {
        // Builds the menu only when logged in. The six names and six icons pair up by index, and
        // that order fixes the positions handled in onItemClick and MenuAdapter.
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            menuAdapter = new MenuAdapter(mActivity, R.layout.item_menu);
            List<String> menuNames = new ArrayList<>();
            menuNames.add(mActivity.getResources().getString(R.string.picked_order));
            menuNames.add(mActivity.getResources().getString(R.string.my_wallet));
            menuNames.add(mActivity.getResources().getString(R.string.account_safe));
            menuNames.add(mActivity.getResources().getString(R.string.message_judge));
            menuNames.add(mActivity.getResources().getString(R.string.my_study));
            menuNames.add(mActivity.getResources().getString(R.string.more_setting));

            menuIcons = new ArrayList<Integer>();
            menuIcons.add(R.drawable.user_orderform);
            menuIcons.add(R.drawable.user_wallet);
            menuIcons.add(R.drawable.user_account);
            menuIcons.add(R.drawable.user_info);
            menuIcons.add(R.drawable.user_learn);
            menuIcons.add(R.drawable.user_set);

            menuAdapter.setDatas(menuNames, menuIcons);
            menuList.setAdapter(menuAdapter);
        }
    }

    /**
     * 初始化用户登录后的数据
     */
    public void initUserData() {
        // Reads the cached profile by the stored open id. The name line shows the nickname, or the
        // mobile number when the nickname is empty. A database error is only printed, leaving the
        // views unchanged.
        String openId = SharedUtils.getString("UserOpenId", null);
        try {
            MemDetail memData = DBUtils.getInstance().findById(MemDetail.class, openId);
            if (memData != null) {
                GlideUtils.getCircleImageToUrl(mActivity, memData.avatarImage, userPhoto, R.drawable.user_avatar);
                userMobile.setText(TextUtils.isEmpty(memData.nickName) ? memData.mobile : memData.nickName);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void getAuthenDetail() {
        // A null result becomes a placeholder with credit and exam state -1 and bond 0. Credit
        // state, exam state and bond amount are cached in SharedUtils. mainPoint shows while not
        // verified; once verified it hides unless hasNews. A failure only shows a toast and keeps
        // the previous creditDetail.
        APIManager.getCreditDetail(mActivity, new OKHttpCallBack<CreditDetail>() {
            @Override
            public void onSuccess(CreditDetail result, String response) {
                if (result != null) {
                    creditDetail = result;
                } else {
                    creditDetail = new CreditDetail();
                    creditDetail.creditState = -1;
                    creditDetail.bondAmount = 0.0;
                    creditDetail.simState = -1;
                }
                SharedUtils.put("CREDITSTATE", creditDetail.creditState);
                SharedUtils.put("SIMSTATE", creditDetail.simState);
                SharedUtils.put("BONDAMOUNT", creditDetail.bondAmount);
                initAuthenState();
                if (creditDetail.creditState != 1) {
                    mainPoint.setVisibility(View.VISIBLE);
                } else {
                    if (!hasNews) {
                        mainPoint.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                ToastUtils.show(mActivity, strMsg);
            }
        });
    }

    /**
     * State 1 shows a green label and marks the user verified. 0 shows a label that
     * setAuthenStateTrue turns blue. 2 and any other value, or no detail, show a red label and
     * leave isAuthen false.
     */
    private void initAuthenState() {
        if (creditDetail != null) {
            if (creditDetail.creditState == 1) {
                setAuthenStateTrue("已认证");
                isAuthen = true;
                setPoint(false, 3);
                if (!hasNews) {
                    mainPoint.setVisibility(View.GONE);
                } else {
                    mainPoint.setVisibility(View.VISIBLE);
                }
            } else if (creditDetail.creditState == 2) {
                setAuthenStateFalse("认证失败", R.color.common_rad);
                isAuthen = false;
            } else if (creditDetail.creditState == 0) {
                setAuthenStateTrue("认证中");
                isAuthen = false;
            } else {//未认证 -1
                setAuthenStateFalse("未认证", R.color.common_rad);
                isAuthen = false;
            }
        } else {
            setAuthenStateFalse("未认证", R.color.common_rad);
            isAuthen = false;
        }

        // The message dot ends up following hasNews in every branch, including after the clear in
        // the verified branch.
        if (hasNews) {
            setPoint(true, 3);
        } else {
            setPoint(false, 3);
        }
    }

    /**
     * 获取配送员的工作状态（上／下班）
     */
    public void initWorkState() {
        //获取上班状态
        APIManager.getWorkState(mActivity, new OKHttpCallBack<Integer>() {
            @Override
            public void onSuccess(Integer responseObj, String response) {
                isWorking = responseObj;
                setWorkState(isWorking);
            }
        });
        setWorkState(isWorking);
    }

    /**
     * Position 3 sets the message dot and 1 the wallet dot; other positions just redraw. The names
     * are rebuilt and handed back with the existing icon list, so setDatas notifies the list to
     * redraw.
     */
    public void setPoint(Boolean isPoint, int position) {
        // the menu adapter only exists once a logged-in user's menu was built
        if (menuAdapter == null) {
            return;
        }
        if (position == 3) {
            menuAdapter.isMessagePoint = isPoint;
        } else if (position == 1) {
            menuAdapter.isWalletPoint = isPoint;
        }
        List<String> menuNames = new ArrayList<>();
        menuNames.add(mActivity.getResources().getString(R.string.picked_order));
        menuNames.add(mActivity.getResources().getString(R.string.my_wallet));
        menuNames.add(mActivity.getResources().getString(R.string.account_safe));
        menuNames.add(mActivity.getResources().getString(R.string.message_judge));
        menuNames.add(mActivity.getResources().getString(R.string.my_study));
        menuNames.add(mActivity.getResources().getString(R.string.more_setting));
        menuAdapter.clearDatas();
        menuAdapter.setDatas(menuNames, menuIcons);
    }


    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void showProgress() {
        hasProgress(null, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        hasProgress(null, View.GONE);
    }

    @Override
    public void exitActivity() {
        // Clears notifications and exits the application, then kills this process.
        cancelNotify();
        getMyApplication().exit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setAuthenStateFalse(String authenState, int color) {
        userAuthenState.setTextColor(getResources().getColor(color));
        userAuthenState.setText(authenState);
    }

    /**
     * Labels are green unless the text is the in-progress label, which is recolored blue after the
     * green is set.
     */
    public void setAuthenStateTrue(String authenState) {
        userAuthenState.setText(authenState);
        userAuthenState.setTextColor(getResources().getColor(R.color.authen_green));
        if (authenState.equals("认证中")) {
            userAuthenState.setTextColor(getResources().getColor(R.color.order_state_blue));
        }
    }

    /**
     * 设置上下班按钮
     *
     * @param isWorking
     */
    public void setWorkState(int isWorking) {
        // 0 switches the toggle off; any other value switches it on.
        if (isWorking == 0) {
            userIsWorking.setToggleOff();
        } else {
            userIsWorking.setToggleOn();
        }
    }

    public void initSmallPhoto() {
        // Sets the header avatar from the cached profile only when logged in, with a default image
        // while loading or on failure.
        Boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
        if (isLogin) {
            String openId = SharedUtils.getString("UserOpenId", null);
            try {
                MemDetail memData = DBUtils.getInstance().findById(MemDetail.class, openId);
                if (memData != null)
                    GlideUtils.getCircleImageToUrl(mActivity, memData.avatarImage, mainUser, R.drawable.icon_login_user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the menu order built in initData, and a click is handled only when
        // isCanClick accepts it.
        if (isCanClick(view)) {
            switch (position) {
                case 0:
                    //已抢订单
                    EventBus.getDefault().post(new EventBusInfo("PICKEDORDER"));
                    changeFooterState(1);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    break;
                case 1:
                    //我的钱包
                    StartActivity(WalletActivity.class);
                    break;
                case 2:
                    //账户与安全
                    StartActivity(SafeActivity.class);
                    break;
                case 3:
                    //消息与评价
                    StartActivity(MsgCommentActivity.class, hasNews);
                    if (hasNews) {
                        //红点
                    } else {
                        if (isAuthen) {
                            mainPoint.setVisibility(View.GONE);
                        }
                        setPoint(false, 3);
                    }
                    break;
                case 4:
                    // The exam needs a credit detail whose state is not -1. Exam state 1 means it
                    // is already passed and only a toast shows; otherwise the exam opens. A
                    // missing or -1 detail shows a toast and opens the account and security
                    // screen.
                    if (creditDetail != null && creditDetail.creditState != -1) {
                        //是否完成考试
                        if (creditDetail.simState == 1) { //完成
                            ToastUtils.show(mActivity, "您已经通过考试，不用再进行考试了");
                        } else {
                            StartActivity(ExaminationActivity.class);
                        }
                    } else {
                        ToastUtils.show(mActivity, "您尚未通过认证，请确认认证状态");
                        StartActivity(SafeActivity.class);
                    }
                    break;
                case 5:
                    StartActivity(SettingActivity.class);
                    break;
            }
        }
    }

    /**
     * Inner class, so the account row can read the activity's creditDetail when drawing its dot.
     */
    class MenuAdapter extends AdapterViewAdapter<String> {

        private boolean isMessagePoint = false;
        private boolean isWalletPoint = false;
        private List<Integer> menuIcons;

        MenuAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * Texts and icons are both indexed by row position, so the two lists must be the same
         * length.
         */
        public void setDatas(List<String> menuTexts, List<Integer> menuICons) {
            mDatas = menuTexts;
            this.menuIcons = menuICons;
            notifyDataSetChanged();
        }

        @Override
        protected void setItemData(ViewHolderHelper viewHolderHelper, int position, String model) {
            viewHolderHelper.setImageResource(R.id.menu_icon, menuIcons.get(position));
            viewHolderHelper.setText(R.id.menu_text, model);
            // The account row always shows its extra icon and shows its dot unless creditDetail
            // reports state 1.
            if (position == 2) {
                viewHolderHelper.setVisibility(R.id.user_menu_add, View.VISIBLE);
                if (creditDetail != null) {
                    if (creditDetail.creditState == 1) {
                        viewHolderHelper.setVisibility(R.id.user_menu_point, View.GONE);
                    } else {
                        viewHolderHelper.setVisibility(R.id.user_menu_point, View.VISIBLE);
                    }
                } else {
                    viewHolderHelper.setVisibility(R.id.user_menu_point, View.VISIBLE);
                }
            } else if (position == 3) {
                if (isMessagePoint) {
                    viewHolderHelper.setVisibility(R.id.user_menu_point, View.VISIBLE);
                } else {
                    viewHolderHelper.setVisibility(R.id.user_menu_point, View.GONE);
                }
            } else if (position == 1) {
                if (isWalletPoint) {
                    viewHolderHelper.setVisibility(R.id.user_menu_point, View.VISIBLE);
                } else {
                    viewHolderHelper.setVisibility(R.id.user_menu_point, View.GONE);
                }
            }
            View divider = viewHolderHelper.getView(R.id.item_menu_divider);
            // Divider opacity grows with position: 0.4 at row 0 up to 0.9 at row 5.
            divider.setAlpha(0.4f + 0.1f * position);
        }
    }
}
