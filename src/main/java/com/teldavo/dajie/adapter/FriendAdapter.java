/*
 * Shows each UserView as a polygon-framed avatar loaded from its image path, with the name beside
 * it. friend_item is inflated once per row, and its holder is reused from the view tag after that.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.FriendActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.view.PolygonImageView;

public class FriendAdapter extends AmayaAdapter<UserView> implements View.OnClickListener{
	private LayoutInflater inflater;
	
	/**
	 * Keeps only the inflater; the item list comes from AmayaAdapter's no-argument constructor.
	 */
	public FriendAdapter (Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friend_item, null);
			holder.imageView = (PolygonImageView) convertView.findViewById(R.id.imgitem);
			holder.textView = (TextView) convertView.findViewById(R.id.titleitem);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		UserView userView = getItem(position);
		// The image and the name are set again on each call, because a recycled row still shows
		// the previous user.
		XApplication.getImageLoader().displayImage(userView.getUserImagePath(), holder.imageView);
		holder.textView.setText(userView.getName());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		UserView userView = getItem(position);
		FriendActivity activity = (FriendActivity)v.getContext();
	}

	
	/**
	 * Holds the two child views found once when the row is inflated.
	 */
	static class ViewHolder {
	PolygonImageView imageView;
	TextView textView;
	}
}
