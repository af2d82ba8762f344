/*
 * Shows string options as square text cells and tracks which ones the user has selected, either
 * one at a time or several up to a limit. setSelectIndex updates the selection and refreshes the
 * list. getView reads the selection back to pick focused or normal styling, and places each cell
 * within its row by column count. setNumColumns needs a nonzero count before the first bind, since
 * positions are taken modulo it.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;

import java.util.ArrayList;

public class UserInfoSettingAdapter extends AmayaAdapter<String> {
	private Context context;
	private LinearLayout.LayoutParams lp;
	private SparseArray<Integer> selectTags;
	/**
	 * Selected position in single-select mode; -1 means nothing is selected.
	 */
	private int clickPos = -1;
	/**
	 * Selected positions in multi-select mode, in tap order. getPositions returns this same list.
	 */
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	private int numColumns;
	/**
	 * A value of 1 means single-select through clickPos; any other value means a capped
	 * multi-select through positions.
	 */
	private int MAX_SELECT_NUMBER;

	public UserInfoSettingAdapter(Context context, int itemWidth,
			int MAX_SELECT_NUMBER) {
		this.context = context;
		selectTags = new SparseArray<Integer>(3);
		lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		this.MAX_SELECT_NUMBER = MAX_SELECT_NUMBER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		TextView textView;
		// Cells are built in code as a LinearLayout wrapping one TextView. A reused cell is read
		// back by that shape, with child 0 as the text.
		if (convertView == null) {
			ll = new LinearLayout(context);
			textView = new TextView(context);
			textView.setTextSize(20);
			textView.setPadding(10, 10, 10, 10);
			textView.setGravity(Gravity.CENTER);
			convertView = ll;
			ll.addView(textView);
		} else {
			ll = (LinearLayout) convertView;
			textView = (TextView) ll.getChildAt(0);
		}
		// Params are applied on every bind so that a width changed through setItemWidth also
		// reaches reused cells.
		textView.setLayoutParams(lp);
		updateColumn(position, ll);
		textView.setText(getItem(position));
		if (MAX_SELECT_NUMBER == 1) {
			if (clickPos == position) {
				textView.setBackgroundResource(R.drawable.user_info_setting_bg_focus);
				textView.setTextColor(XApplication.getContext().getResources()
						.getColor(R.color.white));
			} else {
				textView.setBackgroundResource(R.drawable.user_info_setting_bg_normal);
				textView.setTextColor(XApplication.getContext().getResources()
						.getColor(R.color.gray_setting_normal));
			}
		} else {
			if (positions.contains(position)) {
				textView.setBackgroundResource(R.drawable.user_info_setting_bg_focus);
				textView.setTextColor(XApplication.getContext().getResources()
						.getColor(R.color.white));
			} else {
				textView.setBackgroundResource(R.drawable.user_info_setting_bg_normal);
				textView.setTextColor(XApplication.getContext().getResources()
						.getColor(R.color.gray_setting_normal));
			}
		}
		return convertView;
	}
	

	private void updateColumn(int position, LinearLayout ll) {
		// With two columns, even positions lean right and odd ones left. Otherwise column 0 leans
		// right, column 1 is centered and the rest lean left. For example, with 3 columns,
		// position 5 gives 5 % 3 = 2, so it leans left.
		if (numColumns == 2) {
			if (position % numColumns == 0) {
				ll.setGravity(Gravity.RIGHT);
			} else {
				ll.setGravity(Gravity.LEFT);
			}
		} else {
			if (position % numColumns == 0) {
				ll.setGravity(Gravity.RIGHT);
			} else if (position % numColumns == 1) {
				ll.setGravity(Gravity.CENTER);
			} else {
				ll.setGravity(Gravity.LEFT);
			}
		}
	}

	public void setSelectIndex(int position) {
		if (MAX_SELECT_NUMBER == 1) {
			this.clickPos = position;
		} else {// 多选
			if (positions.contains(position)) {
				// The cast makes remove drop the matching value rather than the element at that
				// index. For example, with [1, 4, 6], tapping 4 leaves [1, 6], while remove on an
				// int 4 would target index 4.
				positions.remove((Integer) position);
			} else {
				// At the limit, further new taps are ignored; with a limit of 3 and [1, 4, 6],
				// tapping 2 changes nothing.
				if (positions.size() < MAX_SELECT_NUMBER) {
					positions.add(position);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public void setItemWidth(int itemWidth) {
		this.lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
	}

	/**
	 * Changing the limit does not clear clickPos or positions.
	 */
	public void setMAX_SELECT_NUMBER(int mAX_SELECT_NUMBER) {
		MAX_SELECT_NUMBER = mAX_SELECT_NUMBER;
	}

	public ArrayList<Integer> getPositions() {
		return positions;
	}

}
