/*
 * Turns a circular progress button into a timer that steps its progress and label once per
 * delayMills, down toward zero or up toward getMaxProgress(). startTick seeds the count and posts
 * the first tick, and each Handler tick schedules the next until the bound is reached.
 */
package com.teldavo.dajie.view.cpb;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

public class CountDownButton extends CircularProgressButton {

    private boolean isTicking;
    private int startCount;
    public boolean countDown = true;
    public int delayMills = 1000;


    public CountDownButton(Context context) {
        super(context);
        init(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each tick reads countDown, so the direction can change mid-run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDown) {
                countDown();
            } else {
                countUp();
            }
        }
    };

    /**
     * Progress takes the value before the increment, the label the one after. Example: from 98
     * with max 100, progress 98 and label 99, then progress 99 and label 100, and ticking stops.
     */
    private void countUp() {
        setProgress(startCount++);
        setText(String.valueOf(startCount));
        if (startCount == getMaxProgress()) {
            isTicking = false;
            mHandler.removeMessages(0);
        } else {
            mHandler.sendEmptyMessageDelayed(0, delayMills);
        }
    }

    /**
     * Example from startTick(3): progress 3 and label 2, progress 2 and label 1, then the count
     * hits 0, progress is forced to 0 and the label shows 0.
     */
    private void countDown() {
        setProgress(startCount--);
        if (startCount <= 0) {
            setProgress(0);
            isTicking = false;
            mHandler.removeMessages(0);
        } else {
            mHandler.sendEmptyMessageDelayed(0, delayMills);
        }
        setText(String.valueOf(startCount));
    }

    private void init(Context context) {

    }

    public boolean isCountDown() {
        return countDown;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public int getDelayMills() {
        return delayMills;
    }

    public void setDelayMills(int delayMills) {
        this.delayMills = delayMills;
    }

    /**
     * The first tick is queued with no delay, so on the view's thread it runs after isTicking is
     * set.
     */
    public void startTick(int startCount) {
        setColorProgress(Color.TRANSPARENT);
        this.startCount = startCount;
        mHandler.sendEmptyMessage(0);
        isTicking = true;
        setTextColor(Color.RED);
    }

    public boolean isTicking() {
        return isTicking;
    }

}
