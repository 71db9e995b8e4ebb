/*
 * Measures how long the user stays on the home screen without touching it, using a main-thread
 * Handler that fires a check message stayDurationMs after each restart. Switching fragments,
 * lifting a finger and gaining window focus restart the timer; touching down, losing focus and
 * release stop it. When the message fires, checkStay rearms the timer, and once the last touch is
 * at least one period old it first asks isStayAllowed. Subclasses use the three abstract hooks to
 * decide which page types are watched and whether checking runs at all.
 */
package com.lorvono;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.clean.CleanFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 类的用途：页面停留检测
 **/
public abstract class AbsHomeStayHandler {

    private static final String TAG = "AbsHomeStayHandler";
    /**
     * Holds this object only weakly, so a queued message does not keep the owner alive; release
     * clears its queue.
     */
    private StayHandler handler = new StayHandler(this);
    private HomeTabActivity homeActivity;

    protected static final int TYPE_CLEAN = 1;
    protected static final int TYPE_OTHER = 2;

    private int pageType = TYPE_CLEAN;
    private Fragment currentFragment;
    private long lastTouchTime;

    /**
     * 15 seconds; a constructor argument of zero or less keeps this default.
     */
    private static final long DEFAULT_STAY_MS = 15 * 1000;
    protected long stayDurationMs = DEFAULT_STAY_MS;

    public AbsHomeStayHandler() {
        this(DEFAULT_STAY_MS);
    }

    public AbsHomeStayHandler(long duration) {
        if (duration > 0) {
            stayDurationMs = duration;
        }
    }

    /**
     * Debug builds get StayHandlerImpl; other builds get an instance whose hooks all return false,
     * so startStayCheck returns before it posts any message.
     */
    public static AbsHomeStayHandler create() {
        if (CleanLogger.isDebugEnabled()) {
            return new StayHandlerImpl();
        } else {
            return new AbsHomeStayHandler() {
                @Override
                protected boolean isStayAllowed() {
                    return false;
                }
                @Override
                protected boolean isCheckEnabled() {
                    return false;
                }
                @Override
                protected boolean isTypeSupported(int type) {
                    return false;
                }
            };
        }
    }

    public void setFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Selecting the same fragment again leaves a running timer alone; a new fragment sets the
        // page type (TYPE_CLEAN only for CleanFragment) and restarts the timer.
        if (fragment == currentFragment) {
            return;
        }
        currentFragment = fragment;
        if (fragment instanceof CleanFragment) {
            pageType = TYPE_CLEAN;
        } else {
            pageType = TYPE_OTHER;
        }
        startStayCheck();
    }

    protected abstract boolean isTypeSupported(int type);

    protected abstract boolean isStayAllowed();
    protected abstract boolean isCheckEnabled();

    protected void cancelStayCheck() {
        if (handler != null) {
            Logger.d(TAG, "cancelStayCheck");
            if (handler.hasMessages(StayHandler.MSG_STAY_CHECK)) {
                handler.removeMessages(StayHandler.MSG_STAY_CHECK);
            }
        }
    }

    protected void startStayCheck() {
        // Cancelling first keeps at most one check message queued, so repeated starts do not stack
        // timers.
        cancelStayCheck();
        if (!isTypeSupported(pageType)) {
            return;
        }
        if (!isCheckEnabled()) {
            return;
        }
        if (handler != null) {
            Logger.d(TAG, "startStayCheck");
            handler.sendEmptyMessageDelayed(StayHandler.MSG_STAY_CHECK, stayDurationMs);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Every action, not just down and up, updates the touch time that checkStay measures
        // against.
        lastTouchTime = SystemClock.uptimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN");
                cancelStayCheck();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel falls through to the up case, so an interrupted gesture also restarts the
                // timer.
                Log.d(TAG, "ACTION_CANCEL");
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP");
                startStayCheck();
                break;
            default:
                break;
        }
    }

    protected HomeTabActivity getHomeTab() {
        // The first HomeTabActivity found is cached and returned until release clears it.
        if (homeActivity == null) {
            List<Activity> activities = AppContext.getInstance().getActivities();
            if (activities != null) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    // 按顺序从顶上找，到栈底
                    Activity activity = activities.get(i);
                    if (activity instanceof HomeTabActivity) {
                        homeActivity = (HomeTabActivity) activity;
                        break;
                    }
                }
            }
        }
        return homeActivity;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        homeActivity = null;
    }

    /** The check runs only while the home window has focus. */
    public void onWindowFocusChanged(boolean hasFocus) {
        setStayEnabled(hasFocus);
    }

    public void setStayEnabled(boolean enable) {
        if (enable) {
            startStayCheck();
        } else {
            cancelStayCheck();
        }
    }

    /**
     * 主线程 handler，弱引用持有外部对象
     */
    private static class StayHandler extends Handler {
        public static final int MSG_STAY_CHECK = 1;
        private WeakReference<AbsHomeStayHandler> ownerRef;

        public StayHandler(AbsHomeStayHandler owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STAY_CHECK:
                    if (ownerRef != null) {
                        AbsHomeStayHandler owner = ownerRef.get();
                        if (owner != null) {
                            owner.checkStay();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void checkStay() {
        long now = SystemClock.uptimeMillis();
        boolean lastTouchOvertime = now - lastTouchTime >= stayDurationMs;
        // Example: with 15000 ms and a last touch at uptime 10000, a check at 25000 gives 15000 >=
        // 15000, so isStayAllowed decides whether to rearm; a last touch at 20000 gives 5000,
        // which rearms without asking. When not allowed, nothing is posted and checking stops
        // until a touch, focus change or fragment change.
        boolean allow = lastTouchOvertime ? isStayAllowed() : true;
        if (allow) {
            startStayCheck();
        }
    }
}
