/*
 * Supplies pages to a ViewPager, one per photo bean, each inflated from the item_image layout.
 * Each page shows the bean's full image in a zoomable touch view. When the bean has a thumbnail
 * path, the thumbnail and a progress bar are shown over the page until the full image finishes
 * loading. All loads go through the application's shared image loader with one set of options
 * built in the constructor. The adapter is also the full-image loading listener, and it hides the
 * thumbnail and progress bar when the loaded URI still matches the view's tag.
 */
package com.teldavo.dajie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.IPhotoBean;
import com.teldavo.dajie.util.UIUtil;

import java.util.ArrayList;
import java.util.Collection;

public class AmayaImagePagerAdapter extends PagerAdapter implements ImageLoadingListener{

	private Context context;
	/**
	 * Backs getCount, getItem and page creation; the constructor replaces this initial list with a
	 * fresh one.
	 */
	private ArrayList<IPhotoBean> mImageList = new ArrayList<IPhotoBean>();
	private final LayoutInflater inflater;
	private final DisplayImageOptions dio;

	public AmayaImagePagerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mImageList = new ArrayList<IPhotoBean>();

		// These decoding options go into dio and so apply to every thumbnail and full-image load
		// made by this adapter.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = UIUtil.amayaWidth;
		options.inSampleSize = 200;
		// The options cache in memory and on disk, respect EXIF orientation, and show a
		// transparent drawable while loading and on failure.
		dio = new DisplayImageOptions.Builder()
				.decodingOptions(options)
				.considerExifParams(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).build();
	}

	/**
	 * Passing clear as true replaces the contents and false appends; beans must not be null, since
	 * ArrayList.addAll throws on a null collection.
	 */
	public void addAll(boolean clear, Collection<? extends IPhotoBean> beans) {
		if (clear) {
			mImageList.clear();
		}
		mImageList.addAll(beans);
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
		// The page is inflated without a parent and attached to the container later. The same view
		// is returned as the page key that isViewFromObject compares.
		View view = inflater.inflate(R.layout.item_image, null);

		AmayaTouchImageView touchImageView = (AmayaTouchImageView) view.findViewById(R.id.item_pic_touchimg);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_pic_image);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_pic_loading);
		IPhotoBean bean = mImageList.get(position);

		// With no thumbnail, the thumbnail view and progress bar are hidden at once, so only the
		// touch view shows the full image as it loads.
		if(TextUtils.isEmpty(bean.getThumbPath())){
			// 没有缩略图
			hideLoadingView(progressBar,imageView);
			showImagePath(touchImageView, position, bean.getImagePath());
		}else{
			showLoadingView(progressBar,imageView);
			showThumbPath(view, position, bean.getThumbPath());
			// The full image is requested in both branches with this adapter as listener, so
			// onLoadingComplete can later hide the thumbnail layer.
			showImagePath(touchImageView, position, bean.getImagePath());
		}

		imageView.setTag(position);
		progressBar.setTag(position);
		container.addView(view);
		return view;
	}

	/**
	 * 显示加载提示
	 * @param progressBar
	 * @param imageView
	 */
	private void showLoadingView(ProgressBar progressBar,ImageView imageView){
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
	}
	/**
	 * 加载完成，隐藏提示
	 * @param progressBar
	 * @param imageView
	 */
	private void hideLoadingView(View progressBar,View imageView){
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}

	private void showThumbPath(View view, int position, String imagePath) {
		if (imagePath.startsWith("http")) {
			XApplication.getImageLoader().displayImage(imagePath,
					((ImageView) view.findViewById(R.id.item_pic_image)), dio);
		} else {
			XApplication.getImageLoader().displayImage("file://" + imagePath,
					((ImageView) view.findViewById(R.id.item_pic_image)), dio);
		}
	}

	private void showImagePath(ImageView touchImageView,int position,String imagePath){
		if(imagePath.startsWith("http")){
			touchImageView.setTag(imagePath);
			XApplication.getImageLoader().displayImage(imagePath, touchImageView, dio,this);
		}else{
			touchImageView.setTag("file://" + imagePath);
			XApplication.getImageLoader().displayImage("file://" + imagePath,
					touchImageView, dio,this);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public IPhotoBean getItem(int pos) {
		return mImageList.get(pos);
	}

	public void remove(int position) {
		mImageList.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create every page after
		// notifyDataSetChanged, so removed or replaced beans never leave stale pages.
		return POSITION_NONE;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Object tag = view.getTag();
		// The views are hidden only when the loaded view's tag equals the loaded URI, so a result
		// for a different URI is ignored.
		if(tag!=null && tag.toString().equals(imageUri)){
			// This relies on the item_image layout: the touch view's parent is a FrameLayout with
			// the thumbnail at child index 1 and the progress bar at index 2. Reordering that
			// layout breaks this lookup.
			FrameLayout ll = (FrameLayout)view.getParent();
			View img = ll.getChildAt(1);
			View progress = ll.getChildAt(2);
			hideLoadingView(progress, img);
		}	
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
