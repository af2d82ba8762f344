package com.teldavo.dajie.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.CouponAdapter;
import com.teldavo.dajie.bean.Coupon;

/**
 * TextView counting down to a coupon's end time, refreshed every 100 ms with a tenths digit.
 */
public class CountingView extends TextView {

	private static final String TAG = CountingView.class.getSimpleName();
	private int tenths = 10;

	/**
	 * Hex colour without '#'; updateText inserts it after '#' in the font tag.
	 */
	private String COLOR_ING = "27d94e";
	private String COLOR_OVER = "878787";
	private String color = COLOR_ING;

	private static final int TICK_WHAT = 2;
	private int endTime;
	private Coupon coupon;
	private Integer position;
	public ICountingListener listener;

	public interface ICountingListener{
		void countingFinished(CouponAdapter.ViewHolder holder, int position, Coupon c);
	}
	/**
	 * Create a new CountingView
	 * 
	 * @param context
	 */
	public CountingView(Context context) {
		super(context);
		init();
	}

	/**
	 * Create a new CountingView
	 * 
	 * @param context
	 * @param attrs
	 */
	public CountingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Create a new CountingView
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CountingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

	public void setEndTime(int position, Coupon coupon,ICountingListener listener) {
		this.listener = listener;
		// Whole seconds left, truncated. For example, 90,500 ms left gives 90. A coupon already
		// past its end gives 0 or less and shows the finished state at once.
		this.endTime = (int) ((coupon.getEndTime() - System.currentTimeMillis()) / 1000);
		this.position = position;
		this.coupon = coupon;
		onChronometerTick();
	}


	/**
	 * Updates the text and schedules the next tick in 100 ms; shows the
	 * finished state and notifies the listener once the time is up.
	 */
	public void onChronometerTick() {
		// Drops any pending tick so repeated setEndTime calls never run two tick chains.
		mHandler.removeMessages(TICK_WHAT);

		if (endTime > 0) {
			updateText();

			mHandler.sendEmptyMessageDelayed(TICK_WHAT, 100);
		} else {
			setTextColor(getResources().getColor(R.color.item_coupon_count_over));
			setText(R.string.item_coupon_state_over);
			if(listener!=null && position != null){
				// The view's tag must be a CouponAdapter.ViewHolder or null, or this cast throws.
				listener.countingFinished((CouponAdapter.ViewHolder) getTag(), position, coupon);
			}
		}
	}

	/**
	 * Cancels ticking and shows the finished state without notifying the listener.
	 */
	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
		coupon = null;
		setTextColor(getResources().getColor(R.color.item_coupon_count_over));
		setText(R.string.item_coupon_state_over);
	}

	private void updateText() {
		String parseTime = getCountTime(endTime);
		setText(Html.fromHtml(String.format("还剩<font color='#%1$s'>%2$s</font>", color, parseTime)));
	}

	/**
	 * No-arg Handler binds to the Looper of the thread that builds the view, so ticks run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			onChronometerTick();
		}
	};

	/**
	 * Cancels ticking but leaves the current text as it is.
	 */
	public void reset(){
		mHandler.removeMessages(TICK_WHAT);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private String getCountTime(int time) {
		// tenths counts down from 9 to 0. Each wrap takes one second off endTime, so 10
		// ticks of 100 ms make one second. It is not reset by setEndTime, so a new coupon
		// continues the old tenths digit.
		tenths--;
		if (tenths < 0) {
			tenths = 9;
			endTime--;
		}
		String text;
		if (time < 60) {
			text = String.format("0天%1$s:%2$s", checkNumber(time),
					checkNumber(tenths));
		} else if (time < 60 * 60) {
			int min = time / 60;
			int sec = time % 60;
			text = String.format("0天%1$s:%2$s:%3$s", checkNumber(min),
					checkNumber(sec),checkNumber(tenths));
		} else {
			// For example, 90,061 s gives hours=25, so the output is day 1, hour 1, minute 1, second
			// 1. Exactly 24 whole hours is not over 24 and still shows as 0天24.
			int hours = time / 3600;
			int rest = time - hours * 3600;
			int min = rest / 60;
			int sec = rest % 60;
			if (hours > 24) {
				int day = hours / 24;
				int hour = hours % 24;
				text = String.format(
						"%1$d天%2$s:%3$s:%4$s:%5$s", day,
						checkNumber(hour), checkNumber(min),
						checkNumber(sec), checkNumber(tenths));
			} else
				text = String
						.format("0天%1$s:%2$s:%3$s:%4$s",
								checkNumber(hours),
								checkNumber(min), checkNumber(sec), checkNumber(tenths));
		}
		return text;
	}

	private String checkNumber(int num) {
		// Pads to two digits, so 7 becomes "07" and the tenths digit shows as "00" to "09".
		return num < 10 ? String.format("0%1$d", num) : Integer.toString(num);
	}
}
