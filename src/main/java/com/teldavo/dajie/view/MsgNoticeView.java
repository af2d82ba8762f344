/*
 * Builds a settings row with a weighted 16sp label and a 50x30dp switch, and passes switch changes
 * to a ToggleChangeListener along with this row's id. init creates both children and turns the
 * switch on. Only the two-argument XML constructor applies initAttrs to set the label. setToggleOn
 * and isToggleOn pass straight through to the switch, so callers restore saved state after
 * construction.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;

public class MsgNoticeView extends LinearLayout implements ToggleButton.OnToggleChanged{

    TextView textView;
    ToggleButton toggleButton;
	/**
	 * Stays null until setToggleChangeListener is called. While it is null, onToggle drops events.
	 */
	private ToggleChangeListener toggleChangeListener;
	private final String TAG = getClass().getSimpleName();

	public MsgNoticeView(Context context) {
        super(context);
        init(context);
    }

    public MsgNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs, R.attr.MsgNoticeView);
    }

    public MsgNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MsgNoticeView, defStyle, 0);
        try {
            // index into R.styleable.MsgNoticeView
            int descId = typedArray.getResourceId(0, R.string.tiltle_coupon_detail);

            textView.setText(descId);
        } finally {
            typedArray.recycle();
        }
    }

    private void init(Context context) {
	    int dp10 = UIUtil.dip2px(10);
	    setPadding(dp10, dp10, 0, dp10);

        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.text_color_33));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams textLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    textLP.weight = 1;
        addView(textView, textLP);

        toggleButton = new ToggleButton(context, null);
	    AmayaLog.i(TAG, "--getId.." + getId());
	    // Gives the switch this row's id. In the two-argument constructor, super(context, attrs)
	    // has already applied android:id from XML, while the other constructors still report
	    // View.NO_ID here.
	    toggleButton.setId(getId());
	    toggleButton.setOnToggleChanged(this);
	    // Any callback fired by this default state finds the listener still null, so nothing is
	    // passed on during construction.
	    toggleButton.setToggleOn();
        int dp50 = UIUtil.dip2px(50);
        int dp30 = UIUtil.dip2px(30);
        LayoutParams toggleLP = new LayoutParams(dp50, dp30);
        toggleLP.gravity = Gravity.RIGHT;
        toggleLP.rightMargin = 10;
        addView(toggleButton, toggleLP);
    }

    @Override
    public void onToggle(boolean on) {
	    if (toggleChangeListener != null) {
		    // Reports the row's id rather than the switch's, so one listener can serve several
		    // rows and tell them apart.
		    toggleChangeListener.onToggle(getId(), on);
	    }
    }

    public void setToggleChangeListener(ToggleChangeListener toggleChangeListener) {
        this.toggleChangeListener = toggleChangeListener;
    }

    public interface ToggleChangeListener {
	    void onToggle(int id, boolean on);
    }

    public boolean isToggleOn() {
        return toggleButton.isToggleOn();
    }

    /**
     * Maps the boolean onto the switch's separate on and off calls.
     */
    public void setToggleOn(boolean toggleOn) {
        if (toggleOn) {
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
    }
}
