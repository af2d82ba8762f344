/*
 * Shows a text countdown: one padded TextView renders a format string with the remaining count,
 * and a Handler repaints it every delayMills until the count reaches zero, then shows a finished
 * text. The CountingView styleable supplies the start count, interval and both strings; each
 * constructor reads them before building the view, because initView formats the first label and
 * schedules the first tick.
 */
package com.teldavo.dajie.view.cpb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.UIUtil;

public class CountDownView extends LinearLayout {

    private String countStr;
    private TextView tickView;
    private String textFinishedStr;
    private int tickCountDefault;
    private int delayMillsDefault;
    private int tickCount;
    private int delayMills;

    /**
     * At zero it shows the finished text and reloads the default count without rescheduling, so a
     * new run needs startTick. Otherwise it shows the current count, decrements and schedules the
     * next tick. Example with a count of 2: the label reads 2 at build, then 2 and 1 on the ticks,
     * then the finished text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (tickCount == 0) {
                tickView.setText(textFinishedStr);
                tickCount = tickCountDefault;
            } else {
                updateTick(tickCount--);
                startTick();
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        initAttributes(context, null);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        tickView = new TextView(context);
        int d5 = UIUtil.dip2px(5);
        tickView.setPadding(d5, d5, d5, d5);
        addView(tickView);
        updateTick(tickCount);
        startTick();
    }

    /**
     * Reads the styleable by index: 1 is the tick count (default 60), 0 the interval in ms (1000),
     * 2 and 3 string resources for the count format and finished text. The null branch uses the
     * same defaults.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.CountingView);
        if (attr == null) {
            tickCountDefault = 60;
            tickCount = 60;
            delayMillsDefault = 1000;
            delayMills = 1000;
            countStr = getResources().getString(R.string.count_down_str);
            textFinishedStr = getResources().getString(R.string.count_down_finished_str);
            return;
        }
        tickCountDefault = attr.getInteger(1, 60);
        delayMillsDefault = attr.getInteger(0, 1000);
        tickCount = tickCountDefault;
        delayMills = delayMillsDefault;

        int countStrId = attr.getResourceId(2, R.string.count_down_str);
        countStr = getResources().getString(countStrId);
        int finishedStrId = attr.getResourceId(3, R.string.count_down_finished_str);
        textFinishedStr = getResources().getString(finishedStrId);
    }

    private void updateTick(int tickCount) {
        // countStr is a format pattern that receives the count as its one integer argument.
        tickView.setText(String.format(countStr, tickCount));
    }

    /**
     * Dropping any pending tick first makes repeated calls restart the interval rather than double
     * the ticks; the count itself is not reset.
     */
    public void startTick() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, delayMills);
    }

    /**
     * Clears every pending message and drops the handler; the null check makes a second call do
     * nothing.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
