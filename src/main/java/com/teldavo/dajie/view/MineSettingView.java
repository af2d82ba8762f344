/*
 * Builds a horizontal settings row: a 20dp leading icon, an 18sp label that takes the remaining
 * width, and a 20dp trailing arrow. init creates the children. Only the two-argument XML
 * constructor then applies initAttrs, which sets the label and leading icon and can hide the
 * arrow. Rows created in code get neither label text nor a leading image.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.UIUtil;

public class MineSettingView extends LinearLayout{

    TextView textView;
    ImageView imgView;
    ImageView iconView;

    public MineSettingView(Context context) {
        super(context);
        init(context);
    }

    public MineSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs, R.attr.MineSettingView);
    }

    public MineSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MineSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Missing values default to the app name label, the loading icon and a shown arrow. It must
     * follow init because it writes to the child views.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MineSettingView,
                defStyle, 0);
        try {
            // indices into R.styleable.MineSettingView
            int descId = typedArray.getResourceId(0, R.string.app_name);
            int drawbleId = typedArray.getResourceId(1, R.drawable.loading_icon);
            boolean showIcon = typedArray.getBoolean(2, true);

            textView.setText(descId);
            imgView.setImageResource(drawbleId);

            if (!showIcon) {
                iconView.setVisibility(GONE);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if applying a resource throws.
            typedArray.recycle();
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.mine_table_setting_selector);
        int dp10 = UIUtil.dip2px(10);
        setPadding(0, dp10, 0, dp10);

        imgView = new ImageView(context);
        int dp20 = UIUtil.dip2px(20);
        LayoutParams imgLP = new LayoutParams(dp20, dp20);
        // These side margins are raw pixels, not dp.
        imgLP.rightMargin = 20;
        imgLP.leftMargin = 20;
        addView(imgView, imgLP);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams textLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
	    // Weight 1 lets the label absorb all width left over after the two fixed 20dp icons.
	    textLP.weight = 1;

        addView(textView, textLP);

        iconView = new ImageView(context);
        LayoutParams iconLP = new LayoutParams(dp20, dp20);
        iconLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // The 20-pixel right padding sits inside the 20dp square, so it shrinks the drawn arrow
        // rather than moving the view.
        iconView.setPadding(0, 0, 20, 0);
        iconView.setImageResource(R.drawable.go);
        addView(iconView, iconLP);
    }
}
