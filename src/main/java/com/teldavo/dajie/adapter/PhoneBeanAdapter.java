/*
 * Lists contact entries as rows with an optional avatar, a name, an optional user name and a
 * status button, and handles taps on that button itself. getView stores the row position in the
 * button's tag, and onClick reads it back to find the item. For status 0, a tap opens an SMS
 * compose screen to the contact's number with a prefilled invitation text. The adapter is both the
 * data source and the single click listener for every status button.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.PhoneBean;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

public class PhoneBeanAdapter extends AmayaAdapter<PhoneBean> implements
		View.OnClickListener {
	/**
	 * A format with one %1$s slot, filled by the contact name. It is used only when the entry also
	 * has a user name.
	 */
	private final String nameFormat;
	private LayoutInflater inflater;
	private DisplayImageOptions dio;
	private final int colorNomal;

	public PhoneBeanAdapter(Context context, List<PhoneBean> dataSource) {
		super(dataSource);
		inflater = LayoutInflater.from(context);
		colorNomal = context.getResources().getColor(
				R.color.invit_friend_normal);
		dio = UIUtil.getCicleDIO(30, R.drawable.default_avator);
		nameFormat = "通讯录好友:%1$s";
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_phone, null);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.item_phone_img);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_phone_name);
			viewHolder.userNameView = (TextView) convertView
					.findViewById(R.id.item_phone_username);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.item_phone_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PhoneBean bean = getItem(position);
		// With no image path the avatar view is hidden entirely rather than showing a default
		// picture.
		if (TextUtils.isEmpty(bean.getImgPath())) {
			viewHolder.imgView.setVisibility(View.GONE);
		} else {
			viewHolder.imgView.setVisibility(View.VISIBLE);
			XApplication.getImageLoader().displayImage(bean.getImgPath(),
					viewHolder.imgView, dio);
		}
		// Without a user name, the plain name is shown and the second line is hidden. With one,
		// the name goes through nameFormat and the user-name line is shown.
		if (TextUtils.isEmpty(bean.getUserName())) {
			viewHolder.nameView.setText(bean.getName());
			viewHolder.userNameView.setVisibility(View.GONE);
		} else {
			viewHolder.nameView.setText(String.format(nameFormat, bean.getName()));
			viewHolder.userNameView.setText(bean.getUserName());
			viewHolder.userNameView.setVisibility(View.VISIBLE);
		}
		// state_friend is the text for any status not matched below, and such entries keep
		// whatever background and text color the row already had. Statuses 1 and 3 produce the
		// same text, background and color.
		int resId = R.string.state_friend;
		switch (bean.getStatus()) {
		case 0:
			resId = R.string.state_invite;
			viewHolder.statusView
					.setBackgroundResource(R.drawable.invite_friend_state_add);
			viewHolder.statusView.setTextColor(Color.WHITE);
			break;
		case 1:
			resId = R.string.state_invite_friend;
			viewHolder.statusView.setBackgroundResource(R.drawable.transparent);
			viewHolder.statusView.setTextColor(colorNomal);
			break;
		case 3:
			resId = R.string.state_invite_friend;
			viewHolder.statusView.setTextColor(colorNomal);
			viewHolder.statusView.setBackgroundResource(R.drawable.transparent);
			break;
		case 4:
			resId = R.string.state_black;
			viewHolder.statusView
					.setBackgroundResource(R.drawable.invite_friend_state_invite);
			viewHolder.statusView.setTextColor(colorNomal);
			break;
		default:
			break;
		}

		viewHolder.statusView.setText(resId);
		// The position tag is rewritten on every bind, so a reused button reports the item it now
		// shows, not the one it was first created for.
		viewHolder.statusView.setTag(position);
		viewHolder.statusView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		PhoneBean phoneBean = getItem(pos);
		// Only status 0 acts on a tap; for example, a status 1 entry's button does nothing.
		// ACTION_VIEW with an smsto: URI opens a messaging app addressed to the number. The
		// sms_body extra prefills the send_sms string formatted with
		// XApplication.user.getTeldavoId().
		if (0 == phoneBean.getStatus()) {
			Uri smsToUri = Uri.parse("smsto:" + phoneBean.getNumber());
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			sendIntent.putExtra("sms_body",
					v.getContext().getString(R.string.send_sms, XApplication.user.getTeldavoId()));
			UIUtil.startActivity(v.getContext(),sendIntent);
		}

	}

	static class ViewHolder {
		TextView nameView;
		ImageView imgView;
		TextView userNameView;

		TextView statusView;
	}
}
