/*
 * Lists Winning entries showing the winner's name, number, formatted creation time and avatar.
 * Rows are built from item_prize_user and their views cached in a ViewHolder tag. An entry without
 * a user name is given a placeholder name the first time it is bound.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Winning;
import com.teldavo.dajie.util.TimeUtil;
import com.teldavo.dajie.view.PolygonImageView;

import java.util.List;

public class PrizeUserAdapter extends AmayaAdapter<Winning> {

	private LayoutInflater inflater;

	public PrizeUserAdapter(Context context, List<Winning> resultList) {
		super(resultList);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_prize_user, null);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.item_prize_user_time);
			viewHolder.codeView = (TextView) convertView
					.findViewById(R.id.item_prize_user_code);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_prize_user_name);
			viewHolder.imgView = (PolygonImageView) convertView
					.findViewById(R.id.item_prize_user_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Winning prizeUser = getItem(position);
		// setUserName writes the placeholder into the item itself, so it stays in the list and
		// later binds see a non-empty name. The suffix is the position at that first bind; for
		// example, row 2 gets a name ending in 2. The entry keeps that name if the list is later
		// reordered.
		if (TextUtils.isEmpty(prizeUser.getUserName())) {
			prizeUser.setUserName("未知用户" + position);
		}
		viewHolder.nameView.setText(prizeUser.getUserName());
		viewHolder.codeView.setText(prizeUser.getNumber());
		viewHolder.timeView.setText(TimeUtil.parseTime(prizeUser
				.getCreateTime()));
		// Without an avatar path, the loader task for this view is cancelled, so a load started
		// for the row's previous item cannot replace the default avatar afterward.
		if (TextUtils.isEmpty(prizeUser.getUserImagePath())) {
			XApplication.getImageLoader().cancelDisplayTask(viewHolder.imgView);
			viewHolder.imgView.setImageResource(R.drawable.default_avator);
		} else {
			XApplication.getImageLoader().displayImage(
					prizeUser.getUserImagePath(), viewHolder.imgView);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView timeView;
		TextView codeView;

		PolygonImageView imgView;
	}

}
