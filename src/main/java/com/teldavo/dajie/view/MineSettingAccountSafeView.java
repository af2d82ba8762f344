/*
 * Builds a horizontal settings row with a weighted title text, a weighted 16sp status text and an
 * optional 20dp arrow icon. init creates the three children first. Only the two-argument
 * constructor, the one used when inflating from XML, then calls initAttrs to fill both texts and
 * decide whether the icon stays visible. Rows built through the other constructors keep empty
 * texts and a visible icon.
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

public class MineSettingAccountSafeView extends LinearLayout{

    TextView bindTextView;
    ImageView iconView;
    TextView titleTextview;

    public MineSettingAccountSafeView(Context context) {
        super(context);
        init(context);
    }

    public MineSettingAccountSafeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs, R.attr.MineSettingAccountSafeView);
    }

    public MineSettingAccountSafeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MineSettingAccountSafeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Reads the title, status text and icon flag from XML attributes and theme defaults. Missing
     * values fall back to the app name, the bind string and a hidden icon. It must run after init
     * because it writes to the child views.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .MineSettingAccountSafeView, defStyle, 0);
        try {
            // indices into R.styleable.MineSettingAccountSafeView
            int descId = typedArray.getResourceId(1, R.string.app_name);
            int bindTextId = typedArray.getResourceId(0,
                    R.string.mine_account_safe_bind);

            boolean showIcon = typedArray.getBoolean(2, false);

            int iconId = typedArray.getResourceId(3,
                    R.drawable.account_safe_bind);

            titleTextview.setText(descId);
            bindTextView.setText(bindTextId);

            if (!showIcon) {
                iconView.setVisibility(GONE);
            }


        } finally {
            // Recycling in finally releases the TypedArray even if setText throws on a bad
            // resource id.
            typedArray.recycle();
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.mine_table_setting_selector);
        int dp10 = UIUtil.dip2px(10);
        setPadding(0, dp10, 0, dp10);

        titleTextview = new TextView(context);
        int dp20 = UIUtil.dip2px(20);

        // The title and status texts both use MATCH_PARENT width with weight 1, so they split the
        // leftover width equally.
        LayoutParams titleTextLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // These margins of 20 are raw pixels, unlike dp20, which is converted.
        titleTextLp.rightMargin = 20;
        titleTextLp.leftMargin = 20;
        titleTextLp.weight = 1;
        addView(titleTextview, titleTextLp);

        bindTextView = new TextView(context);
        bindTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams textLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        textLP.weight = 1;
        addView(bindTextView, textLP);

        iconView = new ImageView(context);
        LayoutParams iconLP = new LayoutParams(dp20, dp20);
        // The two weighted texts before the icon take up the free width, which pushes the icon to
        // the row's end.
        iconLP.gravity = Gravity.RIGHT;
        iconView.setImageResource(R.drawable.ic_back);
        // Rotating the back arrow by 180 degrees makes it point forward.
        iconView.setRotation(180);
        addView(iconView, iconLP);
    }
}
