/*
 * A title bar built on RelativeLayout. It holds a centered title text that fills the bar, a
 * right-aligned LinearLayout holding at most one right view, and optional left and center views. A
 * single click listener set through addTitleClickListener is attached to right views added after
 * it is set, and it also receives back-icon clicks. Without that listener, the back icon finishes
 * the hosting AppCompatActivity. Left and center views are added directly to the bar. Right views
 * always go through rightLayout so they can be swapped.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.UIUtil;

public class AmayaTitleLayout extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Applied to a right view only at the moment addRightView adds it; setting it later does not
	 * reach a right view that is already shown.
	 */
	private View.OnClickListener clickListener;
	private View rightView;
	private View centerView;
	private View leftView;
	private LinearLayout rightLayout;
	
	private TextView titleView;


	public AmayaTitleLayout(Context context) {
		super(context);
		init(context);
	}


	public AmayaTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public AmayaTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AmayaTitleLayout(Context context, AttributeSet attrs, int defStyleAttr,
              int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}


	/**
	 * The title is added before rightLayout, so rightLayout lies above the full-size title in
	 * drawing and touch order.
	 */
	private void init(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		addTextView(context);
		addRightLayout(context);
	}

	private void addRightLayout(Context context){
		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// rightLayout spans the full height and is pinned to the right edge, growing leftward as
		// wide as its content.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(rightLayout,lp);
	}
	
	private void addTextView(Context context) {
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The fixed id lets addCenterView align against the title.
		titleView.setId(R.id.base_title_id);
		titleView.setGravity(Gravity.CENTER);
		// The bar's default background color is set here as part of title setup.
		setBackgroundColor(getResources().getColor(R.color.amaya_toolbar_bg));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(titleView, lp);
	}

	/**
	 * Each call adds another view without removing the previous center view. addLeft chooses
	 * whether the view aligns to the title's left or right edge, on top of being centered.
	 */
	public void addCenterView(View view, boolean addLeft){
		this.centerView = view;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lp.addRule(addLeft ? ALIGN_LEFT : ALIGN_RIGHT,titleView.getId());
		addView(view,lp);
	}
	
	/**
	 * The previous left view is not removed here; showBackIcon removes it first before calling
	 * this.
	 */
	public void addLeftView(View view) {
		this.leftView = view;
		if(view instanceof TextView){
			((TextView) view).setGravity(Gravity.CENTER);
			// Text views get centered text and 12dp horizontal padding so they fill the bar height
			// as a tap target.
			view.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		addView(leftView,lp);
	}

	public void addRightView(View view, LinearLayout.LayoutParams lp) {
		// Passing the view that is already shown does nothing. Passing null removes the current
		// right view. Any other view replaces all of rightLayout's children.
		if (rightView != view) {
			if (view == null) {
				if (rightView != null) {
					rightLayout.removeView(rightView);
				}
				rightView = null;
			} else {
				// removeAllViews clears every child of rightLayout, not only the tracked
				// rightView.
				rightLayout.removeAllViews();
				if(view instanceof TextView){
					((TextView) view).setGravity(Gravity.CENTER);
					view.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
				}
				rightLayout.addView(view, lp);
				rightView = view;
				// The click listener is attached only if addTitleClickListener was called before
				// this.
				if (clickListener != null) {
					rightView.setOnClickListener(clickListener);
				}
			}
		}

	}
	
	public void addRightView(View view) {
		if (rightView != view) {
			if (view == null) {
				if (rightView != null) {
					rightLayout.removeView(rightView);
				}
				rightView = null;
			} else {
				// Each replacement is logged at error level with the new and old view.
				Log.e("amaya", "addRightView()...view=" + view + "--rightView="+rightView);
				rightLayout.removeAllViews();
				if(view instanceof TextView){
					((TextView) view).setGravity(Gravity.CENTER);
					view.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
				}
				// The right view gets wrap-content width and full height.
				rightLayout.addView(view,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
				rightView = view;
				if (clickListener != null) {
					rightView.setOnClickListener(clickListener);
				}
			}
		}
			
	}

	public void setTitle(int title) {
		titleView.setText(title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Any existing left view is removed first, so repeated calls leave one back icon.
	 */
	public void showBackIcon() {
		if (leftView != null) {
			removeView(leftView);
		}

		ImageView icon = new ImageView(getContext());
		icon.setId(R.id.base_back_icon_id);
		int padding_r = UIUtil.dip2px(25);
		icon.setPadding(0, 0, padding_r, 0);
		icon.setImageResource(R.drawable.ic_back);
		LayoutParams lp = new LayoutParams(padding_r,
				padding_r);
		lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		lp.leftMargin = UIUtil.dip2px(5);
		addLeftView(icon);
		// Clicks go to onClick, which forwards them to clickListener or finishes the activity.
		icon.setOnClickListener(this);
	}

	public void showRightVisible(boolean show){
		// This hides or shows the whole right area, keeping the right view attached.
		if(rightLayout != null){
			rightLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void addTitleClickListener(View.OnClickListener l) {
		// This replaces any earlier listener.
		clickListener = l;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			// The listener receives the clicked view, so it can tell the back icon
			// (base_back_icon_id) from a right view.
			clickListener.onClick(view);
		} else if (getContext() instanceof AppCompatActivity) {
			((AppCompatActivity) getContext()).finish();
		}
	}

	public void hideBackIcon() {
		// The icon is looked up by its id, so this does nothing if showBackIcon was never called.
		View icon = findViewById(R.id.base_back_icon_id);
		if (icon != null) {
			AnimUtil.hideView(icon, 1, false, null);
		}
	}

	public void setBgColor(int color){
		// color is a color resource id, resolved before being applied.
		this.setBackgroundColor(getResources().getColor(color));
	}
	
	public void setBgResource(int resource){
		this.setBackgroundResource(resource);
	}
}
