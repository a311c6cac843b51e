/*
 * Implements pull-to-refresh and pull-to-load around a single content child using a small state
 * machine. A pull starts in onInterceptTouchEvent, or in onTouchEvent when no child took the
 * gesture. Finger movement is halved and applied as translationY through setOffset, which also
 * slides the 60dp header and footer so they stay attached to the content. Releasing past the
 * header's height moves to REFRESHING or LOADING and calls the listener; refreshFinish or
 * loadmoreFinish then shows a result text and closes after FINISH_DELAY. Only IDLE allows a new
 * pull, so a second pull cannot begin while a refresh or load is running.
 */
package com.dorrirel.library.view.widget.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view (a PullableListView). Pulling down at the top of the content and
 * letting go past the header's height calls onRefresh; pulling up at its end calls onLoadMore
 * (unless setPullLoadEnable(false)). The screen ends each with refreshFinish/loadmoreFinish.
 * The content is moved with translationY, the header and footer follow it.
 */
public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshView pullToRefreshLayout);

        void onLoadMore(PullToRefreshView pullToRefreshLayout);
    }

    /**
     * IDLE accepts a new pull, PULL_DOWN and PULL_UP follow the finger, and REFRESHING and LOADING
     * hold the bar open until the finish call.
     */
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    /** How long the result text stays before the header or footer closes, in ms. */
    private static final int FINISH_DELAY = 500;

    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * 60dp in pixels: the height of each bar and the pull distance (after halving) that triggers.
     * At density 2 that is 120 px, so the finger travels 240 px.
     */
    private final int mTriggerHeight;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private boolean mPullLoadEnable = true;
    private int mState = IDLE;
    private float mDownY;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Closing is posted so the result text stays visible first; startPull and finish remove it, so
     * a new pull is not snapped back.
     */
    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            setOffset(0);
        }
    };

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = newBar(Gravity.TOP);
        mFooter = newBar(Gravity.BOTTOM);
        // The bars are added in the constructor, before any XML child, so getContent skips them.
        // Here the content is still null, and only the bars are moved out of sight.
        setOffset(0);
    }

    private TextView newBar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF999999);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight, gravity));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void refreshFinish(boolean success) {
        finish(mHeader, success ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(boolean success) {
        finish(mFooter, success ? "加载成功" : "加载失败");
    }

    private void finish(TextView bar, String text) {
        // The state becomes IDLE at once, so a new pull may start during the 500 ms the result
        // shows.
        mState = IDLE;
        bar.setText(text);
        mHandler.removeCallbacks(mClose);
        mHandler.postDelayed(mClose, FINISH_DELAY);
    }

    /** The wrapped view: the first child that is not the header or the footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    /** Moves the content by offset px (positive: down, header shows; negative: up, footer). */
    private void setOffset(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        // At offset 0 the header sits a full bar height above the top and the footer a full bar
        // height below the bottom, both out of view.
        mHeader.setTranslationY(offset - mTriggerHeight);
        mFooter.setTranslationY(offset + mTriggerHeight);
    }

    /** Starts a pull when the finger moved far enough the right way and the content allows it. */
    private boolean startPull(float dy) {
        View content = getContent();
        if (mState != IDLE || content == null) {
            return false;
        }
        // A pull down only starts when the content cannot scroll further up (it is at its top) and
        // the finger passed the touch slop.
        if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
            mState = PULL_DOWN;
            mHandler.removeCallbacks(mClose);
            return true;
        }
        if (dy < -mTouchSlop && mPullLoadEnable && !content.canScrollVertically(1)) {
            mState = PULL_UP;
            mHandler.removeCallbacks(mClose);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - mDownY);
        }
        // While a pull is active, every event is taken from the child; in REFRESHING or LOADING
        // the child keeps its touches.
        return mState == PULL_DOWN || mState == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the rest of the gesture here when no child consumed
                // it.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) {
                    startPull(dy);
                }
                // Half the finger's way, so the pull feels heavy.
                if (mState == PULL_DOWN) {
                    // Example: dy=150 at density 1 gives an offset of 75, past the 60 px trigger,
                    // so the header switches to the release text. max(0, …) stops the content
                    // rising if the finger goes back above its start.
                    setOffset(Math.max(0, dy / 2));
                    mHeader.setText(dy / 2 >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (mState == PULL_UP) {
                    setOffset(Math.min(0, dy / 2));
                    mFooter.setText(-dy / 2 >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(dy / 2);
                return true;
        }
        return true;
    }

    private void release(float offset) {
        // The trigger is checked on the same halved offset the display used, and the bar is then
        // held open at exactly its own height.
        if (mState == PULL_DOWN && offset >= mTriggerHeight) {
            mState = REFRESHING;
            setOffset(mTriggerHeight);
            mHeader.setText("正在刷新...");
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mState == PULL_UP && -offset >= mTriggerHeight) {
            mState = LOADING;
            setOffset(-mTriggerHeight);
            mFooter.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else if (mState == PULL_DOWN || mState == PULL_UP) {
            mState = IDLE;
            setOffset(0);
        }
    }
}
