/*
 * Builds square, star-shaped user avatars as PolygonImageView cells created in code, each a tenth
 * of the screen width after a 50 dp margin.
 */
package com.teldavo.dajie.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.PolygonImageView;
import com.teldavo.dajie.view.shapes.StarPolygonShape;

/**
 * 头像列表
 */
public class HeaderImgAdapter extends AmayaAdapter<UserView>{
	
	private AbsListView.LayoutParams imgLP;
	private final int dp10;
	
	public HeaderImgAdapter(){
		// With amayaWidth 1080 and 50 dp at 3x density (150 px), each cell is (1080 - 150) / 10 =
		// 93 px square.
		int width = (UIUtil.amayaWidth  - UIUtil.dip2px(50))/ 10;
		
		dp10 = UIUtil.dip2px(10);
		imgLP = new AbsListView.LayoutParams(width, width);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		PolygonImageView view = null;
		// Shape, shadow, border and size are set only when a cell is created; recycled cells keep
		// them and get only a new image.
		if(convertView==null){
			view = new PolygonImageView(XApplication.getContext());
			view.setHasShadow(false);
			view.setBorder(false);
			view.setCornerRadius(UIUtil.dip2px(5));
			view.setVertices(0);
			StarPolygonShape shape = new StarPolygonShape(0.8f, true);
			view.setPolygonShape(shape);
			view.setLayoutParams(imgLP);
		}
		else{
			view = (PolygonImageView)convertView;
		}
		UserView bean = getItem(position);
		// An empty path shows cat03 after cancelling any load still bound to this recycled cell,
		// so that load cannot replace it later.
		if(TextUtils.isEmpty(bean.getUserImagePath())){
			XApplication.getImageLoader().cancelDisplayTask(view);
			view.setImageResource(R.drawable.cat03);
		}
		else{
			XApplication.getImageLoader().displayImage(bean.getUserImagePath(), view);		
		}
		return view;
	}
	

}
