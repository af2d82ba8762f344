/*
 * Binds Winning items into rows inflated from item_mywallet. Each row's views are found by id only
 * when the row is first created, then kept in a ViewHolder stored as the view's tag. Of the views
 * it looks up, only the name text is filled, from the item's user name.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.Winning;

public class MyWalletAdapter extends AmayaAdapter<Winning> {

	private LayoutInflater inflater;

	public MyWalletAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mywallet, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_mywallet_text_name);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.item_mywallet_text_address);
			viewHolder.numberView = (TextView) convertView
					.findViewById(R.id.item_mywallet_text_number);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.item_mywallet_text_timeover);

			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.item_mywallet_img);
			convertView.setTag(viewHolder);
		} else {
			// A row passed back for reuse already carries the holder set when it was created, so
			// no findViewById call is repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Winning winning = getItem(position);
		viewHolder.nameView.setText(winning.getUserName());
		return convertView;
	}

	/**
	 * Holds the views found in one row so later binds of that row skip the id lookups.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView addressView;
		TextView numberView;
		TextView timeView;

		ImageView imgView;
	}

}
