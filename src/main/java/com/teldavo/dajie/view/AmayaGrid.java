package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.util.UIUtil;

/**
 * 标题标准格子
 * 
 * 
 */
public class AmayaGrid extends RelativeLayout {
	@SuppressWarnings("unused")
	private static final String TAG = AmayaGrid.class.getSimpleName();

	// 图片相对位置
	private static final int LEFT_TOP = 1;
	private static final int TOP = 2;
	private static final int RIGHT_TOP = 3;
	private static final int RIGHT = 4;
	private static final int RIGHT_BOOTOM = 5;
	private static final int BOOTOM = 6;
	private static final int LEFT_BOOTOM = 7;
	private static final int LEFT = 8;

	private TextView textCNView;
	private TextView textENView;
	private ImageView imageView;
	private LinearLayout titleLayout;

	/**
	 * With no attributes, only init runs, so the texts stay empty and the image has no drawable or
	 * placement rules.
	 */
	public AmayaGrid(Context context) {
		super(context);
		init(context);
	}

	public AmayaGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// init must run first, because initAttr configures the views and layout params that init
		// creates.
		initAttr(context, attrs);
	}

	public AmayaGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initAttr(context, attrs);
	}

	@TargetApi(value = 21)
	public AmayaGrid(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
		initAttr(context, attrs);
	}

	private void initAttr(Context context, AttributeSet attrs) {
		// Attributes are read by position 0 to 12, so these indices must match the order in the
		// declared styleable.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AmayaGrid);
		int textCN = mTypedArray.getResourceId(
				0, R.string.app_name);
		int textEN = mTypedArray.getResourceId(
				1, R.string.app_name);
		int textCNsize = mTypedArray
				.getDimensionPixelSize(2, 15);
		int textENSize = mTypedArray
				.getDimensionPixelSize(3, 10);
		// Colours are read as resource ids, defaulting to white, and resolved on 265 and 266.
		int textCNColor = mTypedArray.getResourceId(
				4, R.color.white);
		int textENColor = mTypedArray
				.getResourceId(5, R.color.white);
		textCNView.setText(textCN);
		textENView.setText(textEN);
		textCNView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textCNsize);
		textENView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textENSize);
		textCNView.setTextColor(getResources().getColor(textCNColor));
		textENView.setTextColor(getResources().getColor(textENColor));
		mTypedArray.getDimensionPixelSize(
				6, 0);
		mTypedArray.getDimensionPixelSize(
				7, 0);
		// The cast holds because init added titleLayout to this RelativeLayout, which gives it
		// RelativeLayout params.
		RelativeLayout.LayoutParams titleLP = (LayoutParams) titleLayout
				.getLayoutParams();
		titleLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The default 30 matches no case, so an unset position code falls to default and leaves
		// the image without placement rules.
		int oritation = mTypedArray.getInteger(
				12, 30);
		int imgWidth = mTypedArray
				.getDimensionPixelSize(8, 30);
		int imgHeight = mTypedArray
				.getDimensionPixelSize(9, 30);

		// This flag only changes the TOP, RIGHT, BOOTOM and LEFT cases; the corner codes ignore
		// it.
		boolean relativeText = mTypedArray.getBoolean(
				11, false);
		int resId = mTypedArray.getResourceId(10,
				R.drawable.icon);

		RelativeLayout.LayoutParams lp = (LayoutParams) imageView
				.getLayoutParams();
		lp.width = imgWidth;
		lp.height = imgHeight;
		// ABOVE, BELOW, LEFT_OF and RIGHT_OF refer to a sibling by id, which is why init gives
		// titleLayout R.id.amaya_grid_title.
		int id = titleLayout.getId();// 文字信息块的ID
		switch (oritation) {
		// For example, code 1 pins the image to the top-left corner of the tile.
		case LEFT_TOP:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case TOP:
			if (relativeText) {
				lp.addRule(RelativeLayout.ABOVE, id);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			}
			break;
		case RIGHT_TOP:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case RIGHT:
			if (relativeText) {
				lp.addRule(RelativeLayout.RIGHT_OF, id);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			}
			break;
		// Only the bottom-right corner adds 5dp margins on the right and bottom.
		case RIGHT_BOOTOM:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.rightMargin = UIUtil.dip2px(5);
			lp.bottomMargin = UIUtil.dip2px(5);
			break;
		case BOOTOM:
			if (relativeText) {
				lp.addRule(RelativeLayout.BELOW, id);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			} else {
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
			break;
		case LEFT_BOOTOM:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case LEFT:
			if (relativeText) {
				lp.addRule(RelativeLayout.LEFT_OF, id);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			}
			break;
		default:
			break;
		}
		// resId defaults to R.drawable.icon, so an unset image attribute still shows that
		// drawable.
		XApplication.getImageLoader().displayImage("drawable://" + resId, imageView);
	}

	private void init(Context context) {
		// This padding is in raw pixels, unlike the dip2px values used elsewhere.
		setPadding(5, 5, 5, 5);
		titleLayout = new LinearLayout(context);
		titleLayout.setId(R.id.amaya_grid_title);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setGravity(Gravity.CENTER);
		textCNView = new TextView(context);
		textENView = new TextView(context);
		textCNView.setGravity(Gravity.CENTER);
		textENView.setGravity(Gravity.CENTER);
		// Top padding on the first text and bottom padding on the second give the block 10px of
		// space above and below.
		textCNView.setPadding(0, 10, 0, 0);
		textENView.setPadding(0, 0, 0, 10);
		titleLayout.addView(textCNView);
		titleLayout.addView(textENView);
		// The image is added after the text block, so it draws over the text where their rules
		// make them overlap.
		addView(titleLayout);
		imageView = new ImageView(context);
		addView(imageView);
	}

	public void setText(String cnTxt, String enTxt) {
		textCNView.setText(cnTxt);
		textENView.setText(enTxt);
	}

	public String getTextCN() {
		// The returned text has leading and trailing whitespace removed.
		return textCNView.getText().toString().trim();
	}
	
}
