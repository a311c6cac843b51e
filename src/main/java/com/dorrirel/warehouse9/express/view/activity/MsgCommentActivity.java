/*
 * Shows a two-tab screen: tab 0 lists delivery comments filtered by star level, with counts per
 * level, and tab 1 lists paged system messages that can be opened or deleted. onCreate reads the
 * unread-dot flag, then initView builds both pages, and each page wires its pull-to-refresh
 * listener and sends its first request at once. Both lists use the same paging pattern: a page
 * number field set to 1 for refresh or incremented for load-more, and a callback that clears the
 * adapter only on page 1. EventBus events named COMMENT and MESSAGE reload the matching list from
 * page 1 and put a dot on the other tab.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.glide.GlideUtils;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.library.view.widget.SearchTipsView;
import com.dorrirel.library.view.widget.TabPagerView;
import com.dorrirel.library.view.widget.pulltorefresh.PullToRefreshView;
import com.dorrirel.library.view.widget.pulltorefresh.PullableListView;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.Constants;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CommentData;
import com.dorrirel.warehouse9.express.bean.CommentStat;
import com.dorrirel.warehouse9.express.bean.MemMessage;
import com.dorrirel.warehouse9.express.bean.MessagePageMsg;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;
import com.dorrirel.warehouse9.express.view.widget.SWDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心的评价和消息界面
 */

public class MsgCommentActivity extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * Filled by ButterKnife.inject in onCreate, which must run before initView because initView
     * uses this view.
     */
    @InjectView(R.id.message_tab_view)
    TabPagerView messageTabView;
    private LinearLayout commentNoDataLayout, messageNoDataLayout;//没有内容时显示的布局
    private PullToRefreshView cmtPulltorefresh, msgPulltorefresh;//局部刷新
    private CommentAdapter commentAdapter;
    private MessageAdapter messageAdapter;
    private TextView evaluationAll, evaluationAllNum, evaluationGood, evaluationGoodNum, evaluationMed, evaluationMedNum,
            evaluationPoor, evaluationPoorNum, evaluationPic, evaluationPicNum;
    /**
     * This field also records which filter's labels are highlighted, and changeCommentColor is the
     * only place that changes it.
     */
    private int currentCmtLevel;//0为全部，1为好评，2中评,3差评,4有图
    /**
     * All five filters share pageNo, so every filter switch resets it to 1 before loading.
     */
    private int pageNo = 1;//评价页码
    private int msgPageNo = 1;//消息页码
    private boolean hasTopPoint;//红点在Intent中取
    /**
     * Holds the last selected page, 0 or 1, so onEventMainThread can decide which tab gets a dot.
     */
    private int tabPosition;//viewPager滑动位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_tabpager);
        ButterKnife.inject(this);
        setTitle(R.string.evaluation_message);
        // The menu button opens the default popup, anchored to the tapped view.
        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick(v)) {
                    MenuPopup popup = MenuPopup.getDefaultMenu(MsgCommentActivity.this);
                    popup.show(v);
                }
            }
        });
        // Saved state is used when present, otherwise the launching Intent; both read key p0 and
        // default to false.
        if (savedInstanceState != null) {
            hasTopPoint = savedInstanceState.getBoolean("p0", false);
        } else {
            hasTopPoint = getIntent().getBooleanExtra("p0", false);
        }
        // initView must come after ButterKnife.inject and the flag read, because it uses both.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back.
        outState.putBoolean("p0", hasTopPoint);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // Titles and pages are added in the same order, so index 0 is comments and index 1 is
        // messages throughout this class.
        messageTabView.addTabTitles("评价", "消息");
        List<View> pagerViews = new ArrayList<>();
        // Each initPagerView call inflates its page and also starts that page's first network
        // request.
        for (int i = 0; i < 2; i++) {
            pagerViews.add(initPagerView(i));
        }
        messageTabView.addPagerViews(pagerViews);
        // Only the message tab, index 1, can start with a dot, and the flag read in onCreate
        // decides it.
        if (hasTopPoint) messageTabView.showPoint(1);
        else messageTabView.hidePoint(1);
        messageTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabPosition = position;
                // Selecting a tab clears that tab's own dot and posts an EventBusInfo carrying
                // this class's name; both branches post the same event.
                if (position == 1) {
                    messageTabView.hidePoint(1);
                    EventBus.getDefault().post(new EventBusInfo(MsgCommentActivity.class.getName()));
                } else if (position == 0) {
                    messageTabView.hidePoint(0);
                    EventBus.getDefault().post(new EventBusInfo(MsgCommentActivity.class.getName()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //0为评价页，1为消息页
    private View initPagerView(int position) {
        // Any index other than 0 or 1 returns null; initView only asks for 0 and 1.
        View view = null;
        switch (position) {
            case 0:
                view = initCommentView();
                break;
            case 1:
                view = initMessageView();
                break;
        }
        return view;
    }

    //评价界面
    private View initCommentView() {
        // The filter rows and the no-data icon and text are locals; only their listeners and the
        // label TextViews are kept after this method.
        LinearLayout evaluationAllLayout, evaluationGoodLayout, evaluationMedLayout, evaluationPoorLayout, evaluationPicLayout;
        ImageView noDataIcon;
        TextView noDataText;
        View view = getLayoutInflater().inflate(R.layout.layout_comment, null);
        evaluationAll = (TextView) view.findViewById(R.id.evaluation_all);
        evaluationAllNum = (TextView) view.findViewById(R.id.evaluation_all_num);
        evaluationGood = (TextView) view.findViewById(R.id.evaluation_good);
        evaluationGoodNum = (TextView) view.findViewById(R.id.evaluation_good_num);
        evaluationMed = (TextView) view.findViewById(R.id.evaluation_med);
        evaluationMedNum = (TextView) view.findViewById(R.id.evaluation_med_num);
        evaluationPoor = (TextView) view.findViewById(R.id.evaluation_poor);
        evaluationPoorNum = (TextView) view.findViewById(R.id.evaluation_poor_num);
        evaluationPic = (TextView) view.findViewById(R.id.evaluation_pic);
        evaluationPicNum = (TextView) view.findViewById(R.id.evaluation_pic_num);
        evaluationAllLayout = (LinearLayout) view.findViewById(R.id.evaluation_all_layout);
        evaluationGoodLayout = (LinearLayout) view.findViewById(R.id.evaluation_good_layout);
        evaluationMedLayout = (LinearLayout) view.findViewById(R.id.evaluation_med_layout);
        evaluationPoorLayout = (LinearLayout) view.findViewById(R.id.evaluation_poor_layout);
        evaluationPicLayout = (LinearLayout) view.findViewById(R.id.evaluation_pic_layout);
        commentNoDataLayout = (LinearLayout) view.findViewById(R.id.data_no_layout);
        noDataIcon = (ImageView) view.findViewById(R.id.data_no_icon);
        noDataText = (TextView) view.findViewById(R.id.data_no_text);
        noDataIcon.setImageResource(R.drawable.icon_no_comment);
        noDataText.setText(R.string.comment_no);
        // All five rows share this activity's onClick, which tells them apart by view id.
        evaluationAllLayout.setOnClickListener(this);
        evaluationGoodLayout.setOnClickListener(this);
        evaluationMedLayout.setOnClickListener(this);
        evaluationPicLayout.setOnClickListener(this);
        evaluationPoorLayout.setOnClickListener(this);
        cmtPulltorefresh = (PullToRefreshView) view.findViewById(R.id.evaluation_pulltorefresh);
        PullableListView commentList = (PullableListView) view.findViewById(R.id.evaluation_listview);
        // The adapter must exist before the first initCommentData call below, because its callback
        // writes into it.
        commentAdapter=new CommentAdapter(mActivity);
        commentList.setAdapter(commentAdapter);
        //请求数据
        APIManager.getSelfOrderDeliveryCommentStat(mActivity, new OKHttpCallBack<List<CommentStat>>() {
            @Override
            public void onSuccess(List<CommentStat> commentStats, String response) {
                // Only levels 1, 2 and 3 set a label and add to the total; other levels are
                // skipped. Example: levels 1, 2 and 3 with 5, 2 and 1 comments give an All count
                // of 8.
                int allNum = 0;
                for (CommentStat commentStat : commentStats) {
                    if (commentStat.level == 1) {
                        evaluationGoodNum.setText(String.valueOf(commentStat.num));
                        allNum += commentStat.num;
                    } else if (commentStat.level == 2) {
                        evaluationMedNum.setText(String.valueOf(commentStat.num));
                        allNum += commentStat.num;
                    } else if (commentStat.level == 3) {
                        evaluationPoorNum.setText(String.valueOf(commentStat.num));
                        allNum += commentStat.num;
                    }
                }
                evaluationAllNum.setText(String.valueOf(allNum));
            }
        });
        cmtPulltorefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView pullToRefreshLayout) {
                // Refresh restarts at page 1 so the callback clears the old rows, and it keeps the
                // current filter.
                pageNo = 1;
                initCommentData(currentCmtLevel);
            }

            @Override
            public void onLoadMore(PullToRefreshView pullToRefreshLayout) {
                // Load-more asks for the next page; the callback appends because pageNo is no
                // longer 1.
                pageNo++;
                initCommentData(currentCmtLevel);

            }
        });
        // currentCmtLevel is still 0 here, so the first load uses the All filter.
        initCommentData(currentCmtLevel);
        // With currentCmtLevel at 0 the color step leaves the labels unchanged, so this becomes a
        // second page-1 request for level 0.
        getCommentPage(0);
        return view;
    }

    private void initCommentData(int cmtLevel) {
        // The progress indicator stays visible until one of the callbacks hides it.
        hasProgress(View.VISIBLE);
        // The level picks the filter, pageNo the page and Constants.PAGESIZE the number of rows
        // per page.
        APIManager.pageSelfOrderDeliveryComment(mActivity, cmtLevel, pageNo, Constants.PAGESIZE, new OKHttpCallBack<Page<CommentData>>() {
            @Override
            public void onSuccess(Page<CommentData> commentDataPage, String response) {
                hasProgress(View.GONE);
                // pageNo is read when the response arrives, not when the request was sent. Page 1
                // clears the list and ends the refresh gesture; later pages end the load-more
                // gesture.
                if (pageNo == 1) {
                    commentAdapter.clearDatas();//清空数据
                    cmtPulltorefresh.refreshFinish(true);
                } else {
                    cmtPulltorefresh.loadmoreFinish(true);
                }
                // A null page or an empty result shows the no-data layout only on page 1; an empty
                // later page leaves the rows already loaded.
                if (commentDataPage != null) {
                    List<CommentData> commentDatas = commentDataPage.result;
                    if (commentDatas != null && commentDatas.size() > 0) {
                        setVisibility(View.GONE, commentNoDataLayout);
                        //是否有下一页
                        cmtPulltorefresh.setPullLoadEnable(commentDataPage.currentPageNo >= commentDataPage.lastPageNo ? false : true);
                        commentAdapter.addDatas(commentDatas);
                    } else {
                        if (pageNo == 1) {
                            setVisibility(View.VISIBLE, commentNoDataLayout);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        setVisibility(View.VISIBLE, commentNoDataLayout);
                    }
                }
                // The list is redrawn on every success, so a cleared list with no new rows also
                // shows as empty.
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hasProgress(View.GONE);
                // Every failure shows the no-data layout and toasts the message, on page 1 or any
                // later page.
                setVisibility(View.VISIBLE, commentNoDataLayout);
                ToastUtils.show(mActivity, strMsg);
                // The finish call still matches refresh or load-more, so the pull gesture is
                // closed on failure too.
                if (pageNo == 1) {
                    cmtPulltorefresh.refreshFinish(false);
                } else {
                    cmtPulltorefresh.loadmoreFinish(false);
                }
            }
        });
    }

    private void getCommentPage(int cmtLevel) {
        // The color step comes first: changeCommentColor compares with currentCmtLevel and then
        // stores the new level, which later refresh and load-more calls reuse. Callers set pageNo
        // to 1 before calling this.
        changeCommentColor(cmtLevel);
        initCommentData(cmtLevel);
    }

    //消息界面
    private View initMessageView() {
        TextView noDataText;
        ImageView noDataIcon;
        View view = getLayoutInflater().inflate(R.layout.layout_message_list, null);
        // This page follows the comment page's pattern, with msgPageNo and msgPulltorefresh in
        // place of pageNo and cmtPulltorefresh.
        msgPulltorefresh = (PullToRefreshView) view.findViewById(R.id.message_pulltorefresh);
        PullableListView messageList = (PullableListView) view.findViewById(R.id.message_list);
        messageList.setDivider(null);//不显示分隔线
        messageNoDataLayout = (LinearLayout) view.findViewById(R.id.data_no_layout);
        noDataText = (TextView) view.findViewById(R.id.data_no_text);
        noDataIcon = (ImageView) view.findViewById(R.id.data_no_icon);
        noDataIcon.setImageResource(R.drawable.icon_no_comment);
        noDataText.setText(R.string.message_no);
        //设置适配器
        messageAdapter=new MessageAdapter(mActivity);
        messageList.setAdapter(messageAdapter);
        msgPulltorefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView pullToRefreshLayout) {
                // Going back to page 1 makes initMessageData's callback clear the list.
                msgPageNo = 1;
                initMessageData();
            }

            @Override
            public void onLoadMore(PullToRefreshView pullToRefreshLayout) {
                msgPageNo++;
                initMessageData();
            }
        });
        //点击ListView，查看具体类型
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap fetches the full message by the row's msgId before anything opens; the
                // row's own fields are not used for the detail screen.
                hasProgress(View.VISIBLE);
                APIManager.getMemMessage(mActivity, messageAdapter.getItem(position).msgId, new OKHttpCallBack<MemMessage>() {
                    @Override
                    public void onSuccess(MemMessage memMessage, String response) {
                        hasProgress(View.GONE);
                        if (memMessage != null) {
                            // msgType 1 opens the title and content as text. Any other type opens
                            // msgContent in the web screen, with an extra true argument.
                            if (memMessage.msgType == 1) {
                                //文本类型,显示文本内容
                                StartActivity(CommonTextActivity.class, memMessage.msgTitle, memMessage.msgContent);
                            } else {
                                //H5类型,显示具体连接
                                StartActivity(CommonWebActivity.class, memMessage.msgTitle, memMessage.msgContent, true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(View.GONE);
                        ToastUtils.show(mActivity, strMsg);
                    }
                });
            }
        });
        //长按释放，删除此消息
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            //长按点击，删除确认框
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a message dialog with cancel and confirm labels; its handler deletes the
                // message of the long-pressed row.
                new SWDialog.Builder(mActivity, SWDialog.MESSAGE).setTitle(R.string.delete)
                        .setMessageText(getString(R.string.hint_delete))
                        .setText(R.id.dialog_button_cancel, getString(R.string.cancel))
                        .setText(R.id.dialog_button_ok, getString(R.string.confirm))
                        .setButtomVisibility().setOnClickListener(new SWDialog.OnClickListener() {
                    @Override
                    public void onClick(SWDialog.Builder builder, View view, int buttonPosition, Object param) {
                        // A click that passes isCanClick sends the delete for the msgId of the row
                        // at the captured position.
                        if (isCanClick(view)) {
                            hasProgress(View.VISIBLE);
                            APIManager.deleteMemMessage(mActivity, messageAdapter.getItem(position).msgId, new OKHttpCallBack<Abs>() {
                                @Override
                                public void onSuccess(Abs abs, String response) {
                                    hasProgress(View.GONE);
                                    // On success the list reloads from page 1 so the deleted row
                                    // is gone. If the server refuses, its message is shown
                                    // instead.
                                    if (abs.isSuccess()) {
                                        msgPageNo = 1;
                                        hasProgress(View.VISIBLE);
                                        initMessageData();//只要删除完成，刷新数据
                                    } else ToastUtils.show(mActivity, abs.getMsg());
                                }

                                @Override
                                public void onFailure(String strMsg) {
                                    super.onFailure(strMsg);
                                    hasProgress(View.GONE);
                                    ToastUtils.show(mActivity, strMsg);
                                }
                            });
                        }
                    }
                }).show();
                // Returning true consumes the long press, so the item click that fetches the
                // message does not also fire.
                return true;
            }
        });
        // The first page loads as soon as the view is built, even though this tab may not be
        // showing yet.
        initMessageData();//加载分页数据
        return view;
    }

    private void initMessageData() {
        hasProgress(View.VISIBLE);
        // Paging and the no-data rules are the same as in initCommentData, using msgPageNo and the
        // message views instead.
        APIManager.getMessagePageMsg(mActivity, 1, msgPageNo, new OKHttpCallBack<MessagePageMsg>() {
            @Override
            public void onSuccess(MessagePageMsg messagePageMsg, String response) {
                hasProgress(View.GONE);
                if (msgPageNo == 1) {
                    messageAdapter.clearDatas();//清除之前的数据
                    msgPulltorefresh.refreshFinish(true);
                } else {
                    msgPulltorefresh.loadmoreFinish(true);
                }
                if (messagePageMsg != null) {
                    List<MemMessage> memMessages = messagePageMsg.memMessages;
                    if (memMessages != null && memMessages.size() > 0) {
                        setVisibility(View.GONE, messageNoDataLayout);
                        //是否有下一页
                        msgPulltorefresh.setPullLoadEnable(messagePageMsg.pageNo >= messagePageMsg.totalPageNo ? false : true);
                        messageAdapter.addDatas(memMessages);
                    } else {
                        if (msgPageNo == 1) {
                            setVisibility(View.VISIBLE, messageNoDataLayout);
                        }
                    }
                } else {
                    if (msgPageNo == 1) {
                        setVisibility(View.VISIBLE, messageNoDataLayout);
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hasProgress(View.GONE);
                setVisibility(View.VISIBLE, messageNoDataLayout);
                ToastUtils.show(mActivity, strMsg);
                if (msgPageNo == 1) {
                    msgPulltorefresh.refreshFinish(false);
                } else {
                    msgPulltorefresh.loadmoreFinish(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // isCanClick gates all five filter rows. Each one resets pageNo to 1 before loading, so
        // the list is replaced rather than appended to.
        if (isCanClick(v)) {
            switch (v.getId()) {
                case R.id.evaluation_all_layout:
                    pageNo = 1;
                    getCommentPage(0);
                    break;
                case R.id.evaluation_good_layout:
                    pageNo = 1;
                    getCommentPage(1);
                    break;
                case R.id.evaluation_med_layout:
                    pageNo = 1;
                    getCommentPage(2);
                    break;
                case R.id.evaluation_poor_layout:
                    pageNo = 1;
                    getCommentPage(3);
                    break;
                case R.id.evaluation_pic_layout:
                    pageNo = 1;
                    getCommentPage(4);
                    break;
            }
        }
    }

    //改变字体颜色
    private void changeCommentColor(int cmtLevel) {
        // Nothing happens when the level is unchanged. Otherwise the new level's label and count
        // turn to the theme color, the old level's return to the dark color, and the level is
        // stored. For example, going from 0 to 2 lights up Medium, dims All and sets
        // currentCmtLevel to 2.
        if (currentCmtLevel != cmtLevel) {
            switch (cmtLevel) {
                case 0:
                    evaluationAll.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    evaluationAllNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    break;
                case 1:
                    evaluationGood.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    evaluationGoodNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    break;
                case 2:
                    evaluationMed.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    evaluationMedNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    break;
                case 3:
                    evaluationPoor.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    evaluationPoorNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    break;
                case 4:
                    evaluationPic.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    evaluationPicNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_theme));
                    break;
            }
            switch (currentCmtLevel) {
                case 0:
                    evaluationAll.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    evaluationAllNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    break;
                case 1:
                    evaluationGood.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    evaluationGoodNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    break;
                case 2:
                    evaluationMed.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    evaluationMedNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    break;
                case 3:
                    evaluationPoor.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    evaluationPoorNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    break;
                case 4:
                    evaluationPic.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    evaluationPicNum.setTextColor(ContextCompat.getColor(mActivity, R.color.common_black_light));
                    break;
            }
            // Stored last, because the second switch needs the previous level.
            currentCmtLevel = cmtLevel;
        }
    }

    @Override
    public boolean hasSwipeFinish() {
        return false;
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // COMMENT reloads page 1 of the current filter, and if the message tab is showing, the
        // comment tab gets a dot. MESSAGE does the same for the message list and the message tab.
        if (eventBusInfo.equals("COMMENT")) {
            pageNo = 1;
            initCommentData(currentCmtLevel);
            if (tabPosition == 1) messageTabView.showPoint(0);
        } else if (eventBusInfo.equals("MESSAGE")) {
            msgPageNo = 1;
            initMessageData();
            if (tabPosition == 0) messageTabView.showPoint(1);
        }
    }

    //评价信息数据适配器
    class CommentAdapter extends AdapterViewAdapter<CommentData> {

        CommentAdapter(Context context) {
            super(context, R.layout.item_evaluation_list);
        }

        @Override
        protected void setItemData(ViewHolderHelper viewHolderHelper, int position, CommentData model) {
            //用户头像
            ImageView imageView = (ImageView) viewHolderHelper.getView(R.id.comment_image);
            // Rows are reused, so each branch below sets its view both ways: it loads or resets
            // the avatar, fills or clears the tags, and shows or hides the text.
            SearchTipsView tipsView = (SearchTipsView) viewHolderHelper.getView(R.id.evaluation_impression_tag);
            // A null or empty avatar path falls back to the default avatar, so a reused row does
            // not keep the previous user's picture.
            if (!TextUtils.isEmpty(model.avatarPath)) {
                GlideUtils.getCircleImageToUrl(mActivity, model.avatarPath, imageView, R.drawable.login_useravatar);
            } else imageView.setImageResource(R.drawable.login_useravatar);
            //用户昵称
            viewHolderHelper.setText(R.id.comment_name, model.commentMemName);
            //评价时间
            @SuppressLint("SimpleDateFormat")
            String time = new SimpleDateFormat("yyyy.MM.dd").format(new Date(model.commentTime));
            // commentTime is used as milliseconds for Date and formatted as year.month.day in the
            // device's default locale and time zone.
            viewHolderHelper.setText(R.id.comment_time, time);
            //印象标签数据
            if (model.commentTagNames.size() > 0) {
                // The tag names are copied into an array for initViews. Each created TextView is
                // then found by its integer index tag and given the rounded background and 4, 4,
                // 4, 2 dp padding.
                String[] strings = new String[model.commentTagNames.size()];
                for (int i = 0; i < model.commentTagNames.size(); i++) {
                    strings[i] = model.commentTagNames.get(i);
                }
                tipsView.initViews(strings, 1);
                for (int i = 0; i < model.commentTagNames.size(); i++) {
                    TextView textView = (TextView) tipsView.findViewWithTag(i);
                    textView.setBackgroundResource(R.drawable.msg_round_rect_skin);
                    textView.setPadding(ScreenUtils.dp2px(4), ScreenUtils.dp2px(4), ScreenUtils.dp2px(4), ScreenUtils.dp2px(2));
                }
            } else tipsView.removeAllViews();//复用的行不留上一条的标签
            //评价文本信息
            if (model.commentDesc == null || model.commentDesc.equals(""))
                viewHolderHelper.setVisibility(R.id.comment_text, View.GONE);
            else viewHolderHelper.setVisibility(R.id.comment_text, View.VISIBLE).setText(R.id.comment_text, model.commentDesc);
            //评星
            RatingBar ratingBar = (RatingBar) viewHolderHelper.getView(R.id.comment_star);
            // commentStar is passed straight to the rating bar as the number of stars.
            ratingBar.setRating(model.commentStar);
        }
    }

    //消息数据适配器
    class MessageAdapter extends AdapterViewAdapter<MemMessage> {

        MessageAdapter(Context context) {
            super(context, R.layout.item_message);
        }

        @Override
        protected void setItemData(ViewHolderHelper viewHolderHelper, int position, MemMessage model) {
            viewHolderHelper.setText(R.id.message_title, model.msgTitle);
            // Slashes in the server's time string become dots, matching the year.month.day style
            // of the comment dates.
            viewHolderHelper.setText(R.id.message_time, model.createTimeStr.replace("/", "."));
            // The type label is the same fixed system-message text for every row, whatever the
            // msgType.
            viewHolderHelper.setText(R.id.message_type, "系统消息");
            viewHolderHelper.setText(R.id.message_data, model.msgContent);
        }
    }
}
