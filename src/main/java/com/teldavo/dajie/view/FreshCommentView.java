/*
 * Shows one comment row as an avatar image beside a name text, plus a content text below the name
 * when the row is built in fresh mode. Data arrives through the updateData overloads, which take
 * either raw strings or an Evaluate. setInfo and updateParams restyle a row as a count header or
 * as an ordinary comment line. The avatar size comes from a styleable attribute or a 25dp default.
 * The image loader options in the static dio are built once, by the first instance, and shared by
 * all later ones.
 */
package com.teldavo.dajie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.util.UIUtil;

public class FreshCommentView extends RelativeLayout {
	
	private final static String TAG = FreshCommentView.class.getSimpleName();
	public FreshCommentView(Context context) {
		super(context);
		init(context);
	}
	
	public FreshCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context,attrs);
		init(context);
	}
	
	public FreshCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		init(context);
	}
	public FreshCommentView(Context context,boolean isFresh) {
		super(context);
		init(context,isFresh);
	}
	 /**
	  * Field initializers run before the constructor body, so initAttrs can override this 25dp
	  * default when attributes are given.
	  */
	 private int width = UIUtil.dip2px(25);
	 private void initAttrs(Context context, AttributeSet attrs) {
	       TypedArray  a = context.obtainStyledAttributes(attrs, R.styleable.AmayaGrid);
	        // Reads attribute index 8 of the AmayaGrid styleable as a pixel size, or 50 px when it
	        // is absent.
	        width = a.getDimensionPixelOffset(8,50);

	        a.recycle();
	    }
	 private ImageView imgView;
	 private TextView nameView;
	 private TextView contentView;
	 private void init(Context context,boolean isFresh){
		 setGravity(Gravity.CENTER_VERTICAL);
		 imgView = generateImageView(context);
		 imgView.setId(R.id.id_comment_img);
		 // dio is static, so its size comes from whichever instance is built first, and later
		 // instances with another width reuse it.
		 if(dio == null){
			 dio = UIUtil.getCicleDIO(width, R.drawable.default_avator);
		 }
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
		 lp.leftMargin = lp.rightMargin = UIUtil.dip2px(10);
		 lp.topMargin = 10;
		 this.addView(imgView,lp);
		 nameView = new TextView(context);
		 nameView.setBackgroundResource(R.drawable.item_comment_selector);
		 lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		 
		 lp.leftMargin = UIUtil.dip2px(7);
		 lp.topMargin = 10;
		 nameView.setId(R.id.id_comment_name);
		 nameView.setPadding(0, 5, 5, 5);
		 lp.addRule(RIGHT_OF,R.id.id_comment_img);
		 this.addView(nameView,lp);
		 // Rows built with isFresh false get no contentView, and that field stays null.
		 if(isFresh){
			 contentView = new TextView(context);
			 lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 lp.addRule(BELOW,R.id.id_comment_name);
			 lp.addRule(ALIGN_LEFT,R.id.id_comment_name);
			 lp.topMargin = 10;
			 this.addView(contentView,lp);
		 }
		
	 }
	 private void init(Context context){
		 init(context,true);
	 }
	 
	public void setTextColor(int id){
		updateNameGravity();
		nameView.setTextColor(getResources().getColor(id));
	}
	private void updateNameGravity() {
		((LayoutParams) nameView.getLayoutParams()).addRule(CENTER_VERTICAL,TRUE);
	}

	private ImageView generateImageView(Context context) {
	 	ImageView img = new ImageView(context);
	 	img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return img;
	}
	public static DisplayImageOptions dio;
	public void updateData(String imgUrl,String userName,String content){
		updateData(imgUrl, userName,"ec584d",content);
	}
	
	public void updateData(String imgUrl,String userName,String color,String content){
		// An empty color switches to a compact one-line form, "@name: content", and hides the
		// avatar and content text. The three-argument overload always passes a color, so it takes
		// the other branch.
		if(TextUtils.isEmpty(color)){
			nameView.setText(String.format("@%1$s: %2$s", userName,content));
		 	nameView.setPadding(10, 20, 0, 0);
		 	nameView.setTextColor(getResources().getColor(R.color.comment_color));
		 	if(contentView != null){
		 		contentView.setVisibility(View.GONE);
		 	}
		 	updateNameGravity();
		 	nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UIUtil.px2sp(24));
		 	imgView.setVisibility(View.GONE);
		}else{
		 	updateImg(imgUrl);
			// The color is a hex string without '#' that goes into an HTML font tag; for example,
			// ec584d becomes <font color='#ec584d'>.
			nameView.setText(Html.fromHtml(String.format("<font color='#%1$s'>%2$s </font>",color, userName)));
			if(contentView != null){
				contentView.setTextColor(getResources().getColor(R.color.text_color_55));
				contentView.setText(content);
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void updateData(Evaluate evaluate,boolean isFresh){
		// A blank user name is replaced on the bean itself, so the caller's Evaluate keeps the
		// default name afterwards.
		if(TextUtils.isEmpty(evaluate.getUserName())){
			evaluate.setUserName("未命名");
		}
		// Fresh mode puts the name and the content into the single name view, capped at two lines
		// with a trailing ellipsis.
		if(isFresh){
			nameView.setText(evaluate.getUserName()+": " + evaluate.getContent());
			nameView.setMaxLines(2);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
		}
		// The user id is stored under the R.id.id_comment_img key, apart from the plain tag that
		// setTag sets.
		imgView.setTag(R.id.id_comment_img, evaluate.getUserId());
		updateImg(evaluate.getUserImage());
	}
	private void updateImg(String imgPath){
		// Cancelling first stops a pending load for an earlier URL from later replacing the
		// default avatar on a reused row.
		if(TextUtils.isEmpty(imgPath)){
			XApplication.getImageLoader().cancelDisplayTask(imgView);
			imgView.setImageResource(R.drawable.default_avator);	
		}else{
			XApplication.getImageLoader().displayImage(imgPath, imgView,dio);
		}
	}
	/**
	 * This needs a row built in fresh mode, because contentView's text size is set without a null
	 * check.
	 */
	public void updateData(Evaluate evaluate){
		if(TextUtils.isEmpty(evaluate.getUserName())){
			evaluate.setUserName("未命名");
		}
		updateData(evaluate.getUserImage(), evaluate.getUserName(),evaluate.getContent());
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}
	public void setInfo(int commentNumber) {
		imgView.setImageResource(R.drawable.icon_comment_light);
		LayoutParams lp = (LayoutParams) imgView.getLayoutParams();
		lp.height = lp.width = UIUtil.dip2px(20);
		nameView.setText(getResources().getString(R.string.fresh_comment_number_info,commentNumber));
	}
	
	public void updateParams(int viewType) {
		LayoutParams imgLP = (LayoutParams) imgView.getLayoutParams();
		// Type 0 is the header row, with narrow margins and orange text. Types 1 and 2 indent the
		// avatar by 26dp and use gray or black text, and any other value changes nothing.
		switch (viewType) {
		case 0: //首个子项
			imgLP.leftMargin = imgLP.rightMargin = UIUtil.dip2px(5);
 			nameView.setTextColor(Color.parseColor("#ff5745"));
			break;
		case 1:
			imgLP.leftMargin = UIUtil.dip2px(26);
			nameView.setTextColor(Color.parseColor("#555555"));
			break;
		case 2:
			imgLP.leftMargin = UIUtil.dip2px(26);
			nameView.setTextColor(Color.BLACK);
			break;
		}
	}
	@Override
	public void setTag(Object tag) {
		// The tag goes to the image and name only, so the row's own tag stays as it was, and a
		// click handler on either child can read it.
		imgView.setTag(tag);
		nameView.setTag(tag);
	} 
	
	public void setClickListener(OnClickListener l) {
		imgView.setOnClickListener(l);
		nameView.setOnClickListener(l);
	}
	
	public ImageView getImgView() {
		return imgView;
	}

 

	
}
