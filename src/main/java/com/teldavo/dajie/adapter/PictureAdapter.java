/*
 * Shows Picture items as equal square image cells. Cells are either bare ImageViews or, when built
 * with addColorRadius, PolygonImageViews from item_polygon_header with a corner radius. The cell
 * side is computed once from UIUtil.amayaWidth. Every image goes through the shared image loader
 * with one set of options that caches in memory and on disk. setShowThumbPath chooses whether each
 * cell loads the image path or the thumbnail path, and that choice is read on each bind.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.PolygonImageView;

public class PictureAdapter extends AmayaAdapter<Picture> implements
		ImageLoadingListener {
	private static final String TAG = PictureAdapter.class.getSimpleName();
	LayoutInflater inflater;
	private DisplayImageOptions dio;
	private final Context context;
	private final int width;
	private final ViewGroup.LayoutParams imgLP;
	/**
	 * Fixed at construction, it decides the view type of every position.
	 */
	private final boolean addColorRadius;
	// 是否展示缩略图
	private boolean showThumbPath;
	/**
	 * View type ids returned by getItemViewType. getView casts the image view to PolygonImageView
	 * only for TYPE_CORLOR.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_CORLOR = 1;

	public PictureAdapter(Context context) {
		this(context, false);
	}

	public PictureAdapter(Context context, boolean addColorRadius) {
		this.context = context;
		this.addColorRadius = addColorRadius;
		inflater = LayoutInflater.from(context);
		// Four cells per row after subtracting dip2px(60) from UIUtil.amayaWidth. For example,
		// with 1080 and 180 the side is (1080 - 180) / 4 = 225 pixels; integer division drops any
		// remainder.
		width = (UIUtil.amayaWidth - UIUtil.dip2px(60)) / 4;
		if (addColorRadius) {
			// RelativeLayout params are used for the image inside the inflated polygon layout, and
			// AbsListView params when the ImageView itself is the list cell.
			imgLP = new RelativeLayout.LayoutParams(width, width);
		} else {
			imgLP = new AbsListView.LayoutParams(width, width);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = options.outWidth = width;
		// Every load shows pic_bg while loading, on failure and for an empty URI. Images decode as
		// RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
		dio = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.pic_bg)
				.showImageForEmptyUri(R.drawable.pic_bg)
				.showImageOnLoading(R.drawable.pic_bg).decodingOptions(options)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the constructor flag, so every position of one adapter shares
		// it, and a reused view has the same structure as a new one.
		return addColorRadius ? TYPE_CORLOR : TYPE_NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (type == TYPE_CORLOR) {
				convertView = inflater.inflate(R.layout.item_polygon_header,
						null);
				viewHolder.imgView = (PolygonImageView) convertView
						.findViewById(R.id.item_polygon_header_gridview_img);
				viewHolder.imgView.setLayoutParams(imgLP);
			} else {
				// A bare cell is the ImageView itself, center-cropped to fill the square, and its
				// holder is tagged on that same view.
				viewHolder.imgView = new ImageView(context);
				viewHolder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView = viewHolder.imgView;
				viewHolder.imgView.setLayoutParams(new AbsListView.LayoutParams(
						width, width));
			}
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String path;
		Picture picture = getItem(position);
		if (showThumbPath) {
			path = picture.getThumbPath();
		} else {
			path = picture.getImagePath();
		}
		if (path.startsWith("http")) {
			XApplication.getImageLoader().displayImage(path, viewHolder.imgView,
					dio);
		} else if (path.startsWith("drawable://")) {
			XApplication.getImageLoader().displayImage(path, viewHolder.imgView,
					dio);
		} else {
			XApplication.getImageLoader().displayImage("file://" + path,
					viewHolder.imgView, dio);
		}
		if (type == TYPE_CORLOR) {
			((PolygonImageView) viewHolder.imgView).setCornerRadius(15);
		}
		return convertView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	static class ViewHolder {
		ImageView imgView;
	}

	/**
	 * No refresh follows here, so rows already on screen keep their previous image until they are
	 * bound again or the caller notifies the adapter.
	 */
	public void setShowThumbPath(boolean showThumbPath) {
		this.showThumbPath = showThumbPath;
	}

}
