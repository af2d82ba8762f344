/*
 * A horizontal, centered row made of a small indeterminate progress bar followed by a text label,
 * used to show either a loading state or a result message. The code-only constructor applies
 * defaults: the loading text, 15dp padding and 13sp black text. The XML constructor reads text,
 * size, padding and color from the AmayaTextView styleable by index. showResultText hides the bar
 * and shows text. startLoading and hideLoading toggle the bar, and isLoading reports whether the
 * bar is visible.
 */
package com.teldavo.dajie.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.UIUtil;

public class AmayaLoadingView extends LinearLayout {

	private TextView showText;

	private ProgressBar amayaBar;

	public AmayaLoadingView(Context context) {
		super(context);
		initView(context);
		// The int overload hides the bar with INVISIBLE, so isLoading is false until startLoading
		// is called.
		showResultText(R.string.loading);
		int padding = UIUtil.dip2px(15);
		setPadding(padding, padding, padding, padding);
		showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		showText.setTextColor(getResources().getColor(R.color.black));
	}

	public AmayaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// Attributes are read by position within the styleable: 0 text, 1 plain color, 2 color
		// state list, 3 size, 4 to 7 top, bottom, left and right padding.
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.AmayaTextView);
		// 对应的文字
		String text = t.getString(0);
		// The size is read as a plain integer and applied in sp; when absent it is 13sp.
		int textSize = t.getInt(3, 13);
		showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		// getDimension returns pixels, and the 8.0 fallback is used as 8 raw pixels, not 8dp.
		int paddingTop = (int) t.getDimension(4, 8.0F);
		int paddingBottom = (int) t.getDimension(5, 8.0F);
		int paddingLeft = (int) t.getDimension(6, 8.0F);
		int paddingRight = (int) t.getDimension(7, 8.0F);
		showText.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);

		// 文字颜色
		ColorStateList color = t.getColorStateList(2);
		// A color state list at index 2 takes priority; only without it is the plain color at
		// index 1 used, falling back to black.
		if (color != null) {
			showText.setTextColor(color);
		} else {
			int textColor = t.getColor(1, getResources().getColor(R.color.black));
			showText.setTextColor(textColor);
		}
		if (TextUtils.isEmpty(text)) {
			showResultText(R.string.loading);
		} else {
			showResultText(text);
		}

		// The TypedArray is recycled after the last read and must not be touched afterwards.
		t.recycle();
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		amayaBar = new ProgressBar(context);
		amayaBar.setIndeterminateDrawable(context.getResources().getDrawable(
				R.drawable.abs__progress_medium_holo));
		int width = UIUtil.dip2px(15);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				width);
		// The bar is added first, so it sits to the left of the text at a fixed 15dp square.
		addView(amayaBar, lp);

		showText = new TextView(context);
		addView(showText);
	}

	/**
	 * An empty or null string falls back to the amaya_loading_empty resource through the int
	 * overload, which leaves the bar INVISIBLE rather than GONE.
	 */
	public void showResultText(String text) {
		showText.setVisibility(View.VISIBLE);
		amayaBar.setVisibility(View.GONE);
		if (TextUtils.isEmpty(text)) {
			showResultText(R.string.amaya_loading_empty);
		} else {
			showText.setText(text);
		}
	}

	public void showResultText(int text) {
		showText.setVisibility(View.VISIBLE);
		amayaBar.setVisibility(View.INVISIBLE);
		showText.setText(text);
	}

	public boolean isLoading() {
		return amayaBar.getVisibility() == View.VISIBLE;
	}

	public void startLoading() {
		amayaBar.setVisibility(View.VISIBLE);
		// This resets the text to the loading string but does not change the text's visibility, so
		// text hidden by startLoading(true) stays hidden.
		showText.setText(R.string.loading);
	}

	public void startLoading(boolean hideText) {
		amayaBar.setVisibility(View.VISIBLE);
		if (hideText) {
			showText.setVisibility(View.GONE);
		}
	}

	/**
	 * When show is false, the text's visibility is left as it was.
	 */
	public void hideLoading(boolean show) {
		amayaBar.setVisibility(View.GONE);
		if (show) {
			showText.setVisibility(View.VISIBLE);
		}

	}

	public void hideLoading() {
		amayaBar.setVisibility(View.GONE);
	}

	public void setTextColor(int color) {
		// color is a color resource id, resolved here, not an ARGB value.
		showText.setTextColor(getResources().getColor(color));
	}

	public interface OnLoadingViewClick {
		void onLoadingViewClick(AmayaLoadingView loadingView);
	}
}
