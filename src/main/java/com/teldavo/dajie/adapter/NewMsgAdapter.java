/*
 * Binds Notification items into item_notification rows. Each row shows the sender's avatar and
 * name, the item content, a formatted creation time, and either a thumbnail image or fresh text in
 * a shared slot. Row views are cached in a ViewHolder tag. Images load through the application's
 * shared image loader, and avatar loads use display options built once in the constructor.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Notification;
import com.teldavo.dajie.util.TimeUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AlignTextView;

public class NewMsgAdapter extends AmayaAdapter<Notification> {

	private LayoutInflater inflater;

	private DisplayImageOptions dio;

	private final int dp60;

	public NewMsgAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		dp60 = UIUtil.dip2px(60);
		// Built once here and reused by every avatar load instead of being rebuilt for each row.
		dio = UIUtil.getCicleDIO(30, R.drawable.default_avator);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_notification, null);
			viewHolder.imgUserView = (ImageView) convertView
					.findViewById(R.id.item_notif_msg_img);

			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.item_notif_msg_img2);

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_notif_msg_name);

			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.item_notif_msg_desc);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.item_notif_msg_time);
			viewHolder.contentView = (AlignTextView) convertView
					.findViewById(R.id.item_notif_msg_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Notification msg = getItem(position);
		// The thumbnail and the text body share one slot. An empty or null thumb path hides the
		// image and shows getFreshContent; otherwise the text is hidden. Both visibilities are set
		// every time because a reused row may still carry the other state.
		if (TextUtils.isEmpty(msg.getThumbPath())) {
			viewHolder.imgView.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setText(msg.getFreshContent());
		} else {
			viewHolder.contentView.setVisibility(View.GONE);
			viewHolder.imgView.setVisibility(View.VISIBLE);
			XApplication.getImageLoader().displayImage(msg.getThumbPath(),
					viewHolder.imgView);
		}
		// With no avatar path, cancelling the loader's pending task for this view stops an earlier
		// load from overwriting the default avatar. That load could have started when the row
		// showed a different item.
		if (TextUtils.isEmpty(msg.getUserView().getUserImagePath())) {
			XApplication.getImageLoader().cancelDisplayTask(viewHolder.imgUserView);
			viewHolder.imgUserView.setImageResource(R.drawable.default_avator);
		} else {
			XApplication.getImageLoader().displayImage(
					msg.getUserView().getUserImagePath(),
					viewHolder.imgUserView, dio);
		}
		viewHolder.nameView.setText(msg.getUserView().getName());
		viewHolder.descView.setText(msg.getContent());
		viewHolder.timeView.setText(TimeUtil.parseFreshTime(msg
				.getCreateTime()));
		return convertView;
	}

	static class ViewHolder {
		AlignTextView contentView;
		TextView descView;
		ImageView imgUserView;
		ImageView imgView;
		TextView nameView;
		TextView timeView;
	}

}
