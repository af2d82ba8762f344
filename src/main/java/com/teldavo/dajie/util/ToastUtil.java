/*
 * Shows short styled text messages through one Toast held in a static field, built from the
 * application context and anchored at the bottom, 48dp up, by the static block. Each show call
 * builds a fresh padded white 12sp TextView on the toast background drawable. It swaps that view
 * into the shared Toast, sets the duration and shows it, so every message reuses the same Toast
 * object.
 */
package com.teldavo.dajie.util;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;

/**
 * ToastUtil
 * 
 */
public class ToastUtil {

	/**
	 * One instance is shared by all callers and both show overloads, so each call replaces the
	 * view and duration of the previous message.
	 */
	private static Toast toast = new Toast(XApplication.getContext());

	static {
		toast.setGravity(Gravity.BOTTOM, 0, UIUtil.dip2px(48));
	}

	public static void show(int resId, boolean isShort) {
		TextView view = new TextView(XApplication.getContext());
		int padding = UIUtil.dip2px(10);
		view.setPadding(padding, padding, padding, padding);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setBackgroundResource(R.drawable.toast_bg);
		toast.setView(view);
		// Passing true gives LENGTH_SHORT and false gives LENGTH_LONG.
		toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		view.setText(resId);
		toast.show();
	}

	public static void show(String text, boolean isShort) {
		TextView view = new TextView(XApplication.getContext());
		int padding = UIUtil.dip2px(10);
		view.setPadding(padding, padding, padding, padding);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setTextColor(Color.WHITE);
		view.setBackgroundResource(R.drawable.toast_bg);
		toast.setView(view);
		toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		view.setText(text);
		toast.show();
	}

	public static void release() {
		toast = null;
	}
}
