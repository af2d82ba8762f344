/*
 * Builds a coupon summary card in code: a square image at the left, then to its right the current
 * price with the struck-through original price beside it, a description, and a line with the total
 * count and winner count. Every constructor runs initView, which creates the children and chains
 * them with RelativeLayout rules that refer to sibling ids. updateData then fills the children
 * from a Coupon, or resets them to placeholders when it is given null.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.util.UIUtil;

public class CouponDetailInfoView extends RelativeLayout implements ICouponDetail{


	public CouponDetailInfoView(Context context) {
		super(context);
		initView(context);
	}

	public CouponDetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CouponDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	@TargetApi(21)
	public CouponDetailInfoView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	private ImageView imgView;
	private TextView priceNew;
	private TextView priceOld;
	private TextView descView;
	private TextView numTotal;
	private void initView(Context context) {
		int padding10 = UIUtil.dip2px(10);
		setPadding(padding10,padding10, padding10, padding10);
		imgView = new ImageView(context);
		// The image side is a quarter of UIUtil.amayaWidth, so a width of 1080 gives a 270 by 270
		// px square.
		int w = UIUtil.amayaWidth / 4;
		LayoutParams lp = new LayoutParams(w, w);
		lp.addRule(ALIGN_PARENT_LEFT,TRUE);
		int id = R.id.coupon_detail_info_img;
		imgView.setId(id);
		addView(imgView, lp);
		
		priceNew = new TextView(context);
		priceNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		priceNew.setTextColor(context.getResources().getColor(R.color.coupon_price_new));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The new price sits to the right of the image, with its top aligned to the image's top.
		lp.addRule(RIGHT_OF, id);
		lp.addRule(ALIGN_TOP, id);
		priceNew.setId(R.id.coupon_detail_info_price_new);
		
		lp.leftMargin = padding10;
		addView(priceNew, lp);
		
		priceOld = new TextView(context);
		priceOld.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		priceOld.setTextColor(context.getResources().getColor(R.color.gray_light));
		// setFlags sets the paint's flags to exactly strike-through plus anti-aliasing, so the old
		// price is drawn crossed out.
		priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	    priceOld.getPaint().setAntiAlias(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Bottom alignment lines the smaller 16sp old price up with the lower edge of the 20sp new
		// price.
		lp.addRule(ALIGN_BOTTOM,priceNew.getId());
		lp.addRule(RIGHT_OF,priceNew.getId());
		priceOld.setId(R.id.coupon_detail_info_price_old);
		

		lp.leftMargin = padding10;
		addView(priceOld, lp);
		
		descView = new TextView(context);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		descView.setTextColor(context.getResources().getColor(R.color.black));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description and the count line both align left with the new price, which forms a
		// text column beside the image.
		lp.addRule(BELOW,priceNew.getId());
		lp.addRule(ALIGN_LEFT,priceNew.getId());
		descView.setId(R.id.coupon_detail_info_desc);

		
		lp.topMargin = padding10;
		addView(descView, lp);
		
		numTotal = new TextView(context);
		numTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		numTotal.setTextColor(context.getResources().getColor(R.color.gray_light));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW,descView.getId());
		lp.addRule(ALIGN_LEFT,priceNew.getId());
		numTotal.setId(R.id.coupon_detail_info_number_total);

		
		lp.topMargin = padding10;
		addView(numTotal, lp);
	}
	@Override
	public void updateData(Coupon data) {
		// A null coupon resets every child, so a reused view shows no stale data: the app icon, ￥0
		// for both prices and empty text.
		if(data == null){
			imgView.setImageResource(R.drawable.icon);
			priceNew.setText("￥0");
			priceOld.setText("￥0");
			descView.setText("");
			numTotal.setText("");
		}else{
			// A null or empty image path falls back to the app icon instead of handing the path to
			// the image loader.
			if(TextUtils.isEmpty(data.getCouponImagePath())){
				imgView.setImageResource(R.drawable.icon);
			}else{
				XApplication.getImageLoader().displayImage(data.getCouponImagePath(),imgView);
			}
			// %1$d needs an integer argument, and String.format throws if a getter returns another
			// type. A coupon price of 15 shows as ￥15.
			priceNew.setText(String.format("￥%1$d", data.getCouponPrice()));
			priceOld.setText(String.format("￥%1$d", data.getPrice()));
			descView.setText(data.getDescripe());
			// With number 10 and winNumber 3, this line reads 共10份  3人已中奖.
			numTotal.setText(String.format("共%1$d份  %2$d人已中奖", data.getNumber(),data.getWinNumber()));
		}
	}

}
