package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.ScreenUtils;
import com.dorrirel.warehouse9.express.MyApplication;
import com.dorrirel.warehouse9.express.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * Base of every screen: keeps the screen in MyApplication's list, registers it on EventBus when
 * hasEventBus() says so, sends the back key to Back(), closes the screen on a swipe to the right,
 * tints the status bar and starts other screens with positional extras "p0", "p1", ...
 */
public abstract class AbsActivity extends FragmentActivity {
    protected AbsActivity mActivity;
    protected Context mContext;
    protected MyApplication myApplication;
    /**
     * Time (uptime ms) of the last click isCanClick let through; 0 before the first one.
     */
    private long lastClickTime;
    private View tintView;
    private GestureDetector swipeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        myApplication = (MyApplication) getApplication();
        myApplication.addActivity(this);
        // The theme makes the status bar translucent; a strip of the theme colour goes behind it.
        setTint(R.color.common_theme);
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // A swipe to the right over a quarter of the screen, mostly horizontal.
                if (dx > ScreenUtils.getScreenWidth() / 4 && dy < dx / 2) {
                    Back();
                    return true;
                }
                return false;
            }
        });
        if (hasEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (hasEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        myApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hasSwipeFinish()) {
            swipeDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    /**
     * What the back key, the action bar's back arrow and a swipe to the right do.
     */
    public void Back() {
        finish();
    }

    public MyApplication getMyApplication() {
        return myApplication;
    }

    public void StartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Starts cls with data[n] as extra "p" + n. Integer, Boolean, Double, String and the beans are
     * all Serializable, so getIntExtra, getBooleanExtra, getDoubleExtra, getStringExtra and
     * getSerializableExtra read them back. A null value is left out (the reader gets its default)
     * and the others keep their index.
     */
    public void StartActivity(Class<?> cls, Object... data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] instanceof Serializable) {
                    intent.putExtra("p" + i, (Serializable) data[i]);
                } else if (data[i] instanceof Parcelable) {
                    intent.putExtra("p" + i, (Parcelable) data[i]);
                }
            }
        }
        startActivity(intent);
    }

    /**
     * Drops a click that comes less than 300 ms after the last one let through on this screen.
     */
    public boolean isCanClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < 300) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Colours the strip behind the translucent status bar (API 19 and up).
     */
    public void setTint(int colorResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (tintView == null) {
            tintView = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(), Gravity.TOP);
            ((ViewGroup) getWindow().getDecorView()).addView(tintView, params);
        }
        tintView.setBackgroundColor(ContextCompat.getColor(this, colorResId));
    }

    /**
     * True registers the screen on EventBus from onCreate to onDestroy.
     */
    public boolean hasEventBus() {
        return false;
    }

    /**
     * Events on the main thread, for screens whose hasEventBus() is true.
     */
    public void onEventMainThread(EventBusInfo eventBusInfo) {
    }

    /**
     * False keeps the screen open on a swipe to the right.
     */
    public boolean hasSwipeFinish() {
        return true;
    }

    /**
     * Only the WeChat reply screen says true; nothing here binds a service on it.
     */
    public boolean hasBindServer() {
        return false;
    }
}
