package com.teldavo.dajie.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.util.UIUtil;

import java.util.ArrayList;
import java.util.Collection;

public class AmayaPhotoPagerAdapter extends PagerAdapter{

	private Context context;
	/**
	 * The constructor replaces this initial list with a fresh one.
	 */
	private ArrayList<String> mImageList = new ArrayList<String>();
	private final DisplayImageOptions dio;

	public AmayaPhotoPagerAdapter(Context context) {
		this.context = context;
		mImageList = new ArrayList<String>();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = UIUtil.amayaWidth;
		options.inSampleSize = 200;
		// Unlike AmayaImagePagerAdapter, these options set no caching or EXIF handling, only
		// decoding options and transparent loading and failure placeholders.
		dio = new DisplayImageOptions.Builder()
				.decodingOptions(options)
				.showImageOnLoading(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).build();
	}

	public void addAll(boolean clear, Collection<? extends String> paths) {
		if (clear) {
			mImageList.clear();
		}
		mImageList.addAll(paths);
		this.notifyDataSetChanged();
	}

	public void clear() {
		mImageList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AmayaTouchImageView iv = new AmayaTouchImageView(context);
		String path = mImageList.get(position);
		// The tag holds the page position; nothing in this adapter reads it back.
		iv.setTag(position);
		// A null path in the list would throw here, since startsWith is called on it.
		if(path.startsWith("http")){
			XApplication.getImageLoader().displayImage(path,iv,dio);
		}else{
			XApplication.getImageLoader().displayImage("file://" + path,iv,dio);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public String getItem(int pos){
		return mImageList.get(pos);
	}
	
	public void remove(int position) {
		mImageList.remove(position);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager re-create every page after notifyDataSetChanged, so a
		// removal shifts the following pages correctly.
		return POSITION_NONE;
	}
}
