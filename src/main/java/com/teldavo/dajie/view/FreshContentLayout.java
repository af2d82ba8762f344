/*
 * Shows a post's body as a text view above a NineGridlayout of pictures, and setData switches
 * between two looks. Without pictures, the text becomes a full-width square card on a background
 * image chosen from the post id and loaded asynchronously. With pictures, the text shrinks to a
 * gray caption and the grid shows the images. Tags and click listeners set on the layout are
 * passed on to both children, so a handler reads the same data whichever child is touched.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

public class FreshContentLayout extends LinearLayout {
	public FreshContentLayout(Context context) {
		super(context);
		init(context);
	}
	public FreshContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	 
	public FreshContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@TargetApi(21)
	public FreshContentLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	private final static int textPadding = UIUtil.dip2px(20);
 	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// dio is static and built once for all instances, with the loading image as its
		// placeholder.
		if(dio == null){
			dio = UIUtil.getDIO(R.drawable.loading_image);
		}
		content = new TextView(context);
		content.setId(R.id.id_content_text);
 		int padding10 = UIUtil.dip2px(10);
		content.setPadding(padding10, 0, padding10, padding10);
 		// The text view's keyed tag for the background value starts at 0 until setData(FreshBean)
 		// replaces it.
 		content.setTag(R.id.item_fresh_content_comments, 0);
		addView(content);
		gridView = new NineGridlayout(context);
		gridView.setId(R.id.id_content_grid);
		addView(gridView);
	}
	 
	private NineGridlayout gridView;
	private TextView content;

	private String contentText;
	/**
	 * The bean's background value is kept in contentBg and goes onto the text view before the
	 * layout is updated. Afterwards contentBg is written back to the bean.
	 */
	public void setData(FreshBean bean){	
		contentBg = bean.getContentBg();
		content.setTag(R.id.item_fresh_content_comments, bean.getContentBg());
		setData(bean.getId(),bean.getContent(),bean.getPictures());	
		bean.setContentBg(contentBg);
	}
	private int contentBg;
	/**
	 * id only chooses the background when there are no pictures, and in that case text must be
	 * non-null, because its width gets measured.
	 */
	public void setData(int id,String text,List<Picture> pictures){
		LayoutParams params = (LayoutParams) content.getLayoutParams();
		contentText = text;
		if(pictures == null){
			gridView.setVisibility(GONE);
			content.setVisibility(VISIBLE);
			content.setLineSpacing(UIUtil.dip2px(8), 1);
			// Width and height both become UIUtil.amayaWidth, which makes the text card a square.
			params.width = params.height = UIUtil.amayaWidth;
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			float len = content.getPaint().measureText(contentText);
			// Text wider than the screen width minus 20dp would wrap, so it is left-aligned, while
			// shorter text is centered. With amayaWidth 1080 at density 3, the limit is 1020 px.
			if(len > UIUtil.amayaWidth - textPadding){
				content.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}else{
				content.setGravity(Gravity.CENTER);
			}
			content.setTextColor(Color.WHITE);
			// The index wraps over the 8 backgrounds and needs a non-negative id: id 13 gives 13 %
			// 8 = 5, the sixth background.
			int index = id % emptyBds.length;
			displayBg(emptyBds[index]);
 		}else{
 			content.setLineSpacing(UIUtil.dip2px(4), 1);
			params.height = LayoutParams.WRAP_CONTENT;
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			content.setGravity(Gravity.LEFT|Gravity.TOP);
			content.setTextColor(getResources().getColor(R.color.gps_gray_normal));
			gridView.setVisibility(VISIBLE);
			gridView.setImagesData(pictures);
			content.setBackgroundResource(R.drawable.transparent);
			// A post with pictures but no text hides the text view, so no empty gap shows above
			// the grid.
			content.setVisibility(!TextUtils.isEmpty(contentText) ? VISIBLE:GONE);
		}
		
		content.setText(text);
 	}
	public static int[] emptyBds = {R.drawable.empty_text_bg_1,R.drawable.empty_text_bg_2,R.drawable.empty_text_bg_3,R.drawable.empty_text_bg_4,R.drawable.empty_text_bg_5,R.drawable.empty_text_bg_6,R.drawable.empty_text_bg_7,R.drawable.empty_text_bg_8};
 	public static DisplayImageOptions dio;
 	private void displayBg(int imgId){
 		XApplication.getImageLoader().loadImage("drawable://" + imgId, dio, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				content.setBackgroundResource(R.drawable.loading_image);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// If the view was rebound to a post with pictures before this load finished, the
				// grid is visible, so the late bitmap is skipped and the background stays
				// transparent.
				if(gridView.getVisibility() == VISIBLE){
					content.setBackgroundResource(R.drawable.transparent);
				}else{
					content.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
 	}
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		gridView.setTag(tag);
		content.setTag(tag);
	}
	@Override
	public void setTag(int key, Object tag) {
		// A keyed tag that reaches the text view under item_fresh_content_comments replaces the
		// background value set in setData(FreshBean).
		super.setTag(key, tag);
		gridView.setTag(key, tag);
		content.setTag(key,tag);
	}
	@Override
	public void setOnClickListener(OnClickListener l) {
		gridView.setOnClickListener(l);
		content.setOnClickListener(l);
	}
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		content.setOnLongClickListener(l);
		gridView.setOnLongClickListener(l);
	}
	
	public int getContentBg(){
		return contentBg;
	}

	 
}
