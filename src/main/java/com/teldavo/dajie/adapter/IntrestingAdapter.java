/*
 * Shows each interest string as a fixed-size, centred, white TextView created in code, and leaves
 * its content to UIUtil.setTagInterest.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;

public class IntrestingAdapter extends AmayaAdapter<String>{
	private Context context;
	private AbsListView.LayoutParams lp;
	private final int sp13;
	
	/**
	 * Every cell shares the same LayoutParams built from width and height; the text size is read
	 * in pixels from text_size_13, so setTextSize uses COMPLEX_UNIT_PX.
	 */
	public IntrestingAdapter(Context context,int width, int height){
		this.context = context;
		lp = new AbsListView.LayoutParams(width, height);
		sp13 = context.getResources().getDimensionPixelSize(R.dimen.text_size_13);
		AmayaLog.e("amaya", "IntrestingAdapter()....width="+width+"--height="+height);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = null;
		if(convertView==null){
			view = new TextView(context);
			view.setClickable(false);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.WHITE);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp13);
			
			view.setLayoutParams(lp);
		}
		else{
			view = (TextView)convertView;
		}
		// Called for new and recycled cells alike, because a recycled cell still shows the
		// previous item.
		UIUtil.setTagInterest(getItem(position), view);
		return view;
	}

}
