/*
 * Fills item_polygon_header cells with Picture images, sizing every image view as a square one
 * quarter of the screen width after a small inset. One LayoutParams instance and one set of
 * display options are built in the constructor and shared by all cells. Loads show loading_icon
 * while pending, on failure and for an empty URI.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.util.UIUtil;

public class PolygonHeaderAdapter extends AmayaAdapter<Picture> {
	LayoutInflater inflater;
	private final RelativeLayout.LayoutParams imgLP;
	private DisplayImageOptions dio;

	public PolygonHeaderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// For example, with UIUtil.amayaWidth 1080 and dip2px(9) returning 27, each side is (1080
		// - 27) / 4 = 263 pixels after integer division.
		int width = (UIUtil.amayaWidth - UIUtil.dip2px(9)) / 4;
		imgLP = new RelativeLayout.LayoutParams(width, width);
		dio = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.loading_icon)
				.showImageOnLoading(R.drawable.loading_icon).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_polygon_header, null);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.item_polygon_header_gridview_img);
			// The same params object is set on every cell, so all cells share one size.
			viewHolder.imgView.setLayoutParams(imgLP);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		XApplication.getImageLoader().displayImage(getItem(position).getImagePath(),
				viewHolder.imgView, dio);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgView;
	}

}
