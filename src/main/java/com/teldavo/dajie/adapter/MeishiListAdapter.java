/*
 * Lists Seller entries as item_meishi_list rows with a cropped 110 x 81 dp image and the name,
 * type, address, category and distance texts. Both constructors go through init, which prepares
 * the inflater, the image size and the loader options. getView creates a holder when it inflates a
 * row and reuses it from the view tag after that. Images load from the seller's first image path,
 * and loading_image stands in whenever no picture is loaded.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

public class MeishiListAdapter extends AmayaAdapter<Seller>{
	private LayoutInflater inflater;
	private int imgWidth;
	private int imgHeight;
	private DisplayImageOptions dio;
	
	/**
	 * Leaves the item list to AmayaAdapter's no-argument constructor.
	 */
	public MeishiListAdapter(Context context) {
		init(context);
	}

	/**
	 * <p>Description:构造函数</p>
	 *
	 * @param sellerLists
	 * @param context
	 */
	public MeishiListAdapter(Context context,
			List<Seller> sellerLists) {
		super(sellerLists);
		init(context);
		
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// Converted once, so every inflated row gets the same pixel size, e.g. 330 x 243 px at 3x
		// density.
		imgWidth = UIUtil.dip2px(110);
		imgHeight = UIUtil.dip2px(81);
		// loading_image shows while loading, for an empty URI and on failure; RGB_565 uses two
		// bytes per pixel instead of four.
		dio = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.loading_image)
							.showImageForEmptyUri(R.drawable.loading_image)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.showImageOnFail(R.drawable.loading_image)
							.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_meishi_list, null);
			holder.imageView = (RoundedImageView) convertView.findViewById(R.id.item_meishi_list_img);
			// Changes the width and height of the inflated image's existing LayoutParams in place,
			// so the layout must supply them; this runs once per inflated row.
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			lp.width = imgWidth;
			lp.height = imgHeight;
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.nameView = (TextView)convertView.findViewById(R.id.item_meishi_list_name);
			holder.descView = (TextView)convertView.findViewById(R.id.item_meishi_list_desc);
			holder.addressView = (TextView)convertView.findViewById(R.id.item_meishi_list_address);
			holder.tagView = (TextView)convertView.findViewById(R.id.item_meishi_list_tag);	
			holder.distanceView = (TextView)convertView.findViewById(R.id.item_meishi_list_dist);	
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Seller seller = getItem(position);
		// An empty first image path cancels any load still bound to this recycled image before the
		// placeholder is set, so the previous seller's picture cannot arrive later.
		if(TextUtils.isEmpty(seller.getFirstImagePath())){
			XApplication.getImageLoader().cancelDisplayTask(holder.imageView);
			holder.imageView.setImageResource(R.drawable.loading_image);
		}
		else{
			XApplication.getImageLoader().displayImage(seller.getFirstImagePath(), holder.imageView,dio);		
		}
		holder.nameView.setText(seller.getName());
		holder.descView.setText(seller.getSellerTypeName());
		holder.addressView.setText(seller.getAddress());
		holder.tagView.setText(seller.getCategory());
		holder.distanceView.setText(seller.getDistance());
		return convertView;
	}

	/**
	 * Holds the child views found once per row; it is kept as the row's tag.
	 */
	class ViewHolder {
		 private RoundedImageView imageView;//商家图片
		 private TextView nameView;//商家名称
		 private TextView descView;//商家类型
		 private TextView addressView;//商家地址
		 private TextView tagView;
		 private TextView distanceView;
		 	
	}

	
}
