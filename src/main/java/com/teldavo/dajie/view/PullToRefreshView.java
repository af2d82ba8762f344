package com.teldavo.dajie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.UIUtil;

/**
 * Vertical layout holding a refresh header it adds itself, followed by the content child from XML
 * (a ListView, GridView or ScrollView). Dragging down while the content is at its top pulls the
 * header out; letting go once it is fully out starts a refresh and calls the
 * OnHeaderRefreshListener. onHeaderRefreshComplete() hides the header again.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int STATE_IDLE = 0;
    /** Header partly out: letting go hides it. */
    private static final int STATE_PULL = 1;
    /** Header fully out: letting go refreshes. */
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private LinearLayout headerView;
    private ProgressBar headerBar;
    private TextView headerText;
    private int headerHeight;
    private int touchSlop;
    private float downY;
    private boolean dragging;
    private int state = STATE_IDLE;
    private OnHeaderRefreshListener onHeaderRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = UIUtil.dip2px(50);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerBar = new ProgressBar(context);
        headerBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.abs__progress_medium_holo));
        int barSize = UIUtil.dip2px(20);
        headerView.addView(headerBar, new LayoutParams(barSize, barSize));
        headerText = new TextView(context);
        headerText.setPadding(UIUtil.dip2px(10), 0, 0, 0);
        headerView.addView(headerText);
        // Height 0 keeps it hidden; the XML child is added after it.
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    /**
     * Shows the header in its refreshing state and calls the listener, as a pull would.
     */
    public void headerRefreshing() {
        state = STATE_REFRESHING;
        dragging = false;
        headerBar.setVisibility(View.VISIBLE);
        headerText.setText(R.string.loading);
        setHeaderHeight(headerHeight);
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        state = STATE_IDLE;
        setHeaderHeight(0);
    }

    /**
     * The content child is at its top when it cannot scroll further up, or when it is not shown
     * (an empty list is GONE), so a pull still refreshes.
     */
    private boolean isContentAtTop() {
        if (getChildCount() < 2) {
            return true;
        }
        View content = getChildAt(1);
        return content.getVisibility() != View.VISIBLE || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && isContentAtTop()) {
                    dragging = true;
                    // The pull is the header's: a scrolling parent must not take it over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch (e.g. the list is empty and hidden): follow it.
                downY = ev.getY();
                dragging = isContentAtTop();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // Half the finger travel, at most twice the header height.
                int height = (int) Math.max(0, Math.min((ev.getY() - downY) / 2, headerHeight * 2));
                if (height >= headerHeight) {
                    setPullState(STATE_RELEASE, R.string.ptr_release_to_refresh);
                } else {
                    setPullState(STATE_PULL, R.string.ptr_pull_to_refresh);
                }
                setHeaderHeight(height);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    headerRefreshing();
                } else {
                    onHeaderRefreshComplete();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setPullState(int newState, int textRes) {
        if (state != newState) {
            state = newState;
            headerBar.setVisibility(View.GONE);
            headerText.setText(textRes);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            headerView.setLayoutParams(lp);
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
