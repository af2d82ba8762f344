/*
 * Lays out a vertical list of FreshCommentView rows: the first row is a header showing the comment
 * count, and each later row shows one Evaluate. setData rebuilds all rows. setTag and
 * setOnClickListener pass a tag or listener only to rows that exist when they are called, so they
 * must follow setData to reach the new rows.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

public class FreshCommentInfoLayout extends LinearLayout {
	
	public FreshCommentInfoLayout(Context context) {
		super(context);
		init(context);
	}
	
	public FreshCommentInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	public FreshCommentInfoLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	@TargetApi(21)
	public FreshCommentInfoLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private void init(Context context){
		setOrientation(LinearLayout.VERTICAL);
	}
	
	private final static String TAG = FreshCommentInfoLayout.class.getSimpleName();
	
	/**
	 * Children are dropped first, so the add branch builds one header plus one row per comment; 3
	 * comments give 4 rows. comments must not be null.
	 */
	public void setData(int id,List<Evaluate> comments,int  evaluateNum){
		removeAllViews();
		int childNum = getChildCount();
		if(childNum > comments.size() + 1){
			int overRemoveNum = childNum - comments.size() - 1;
			for (int i = 0; i < overRemoveNum; i++) {
				removeViewAt(overRemoveNum);
			}
		}else if(childNum < comments.size() + 1){
			int addNum = comments.size() + 1 -childNum;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = UIUtil.dip2px(2);
			lp.rightMargin=UIUtil.dip2px(10);
			FreshCommentView commentView;
			for (int i = 0; i < addNum; i++) {
				commentView = new FreshCommentView(getContext(),false);
				// The argument is a color resource id, and setTextColor also centers the name
				// vertically.
				commentView.setTextColor(R.color.black);
				addView(commentView,lp);
			}
		}
		FreshCommentView cView = (FreshCommentView) getChildAt(0);
		// The header row shows the count with updateParams(0), and rows 1 to n take type 1 with
		// the comment at index i - 1.
		cView.setInfo(evaluateNum);
		cView.updateParams(0);
		for (int i = 1; i < comments.size() + 1; i++) {
			cView = (FreshCommentView) getChildAt(i);
			cView.updateData(comments.get(i - 1),true);
			cView.updateParams(1);
		}
	}

	

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		int childNum = this.getChildCount();
		// Each row passes the tag on to its image and name, not to itself.
		for (int i = 0; i < childNum; i++) {
			FreshCommentView view = ((FreshCommentView)this.getChildAt(i));
			view.setTag(tag);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		FreshCommentView viewchild ;
		int num = getChildCount();
		for (int i = 0; i < num; i++) {
			viewchild = (FreshCommentView)getChildAt(i);
			// Child 1 of a row is its name text, so only the header's count text gets the
			// listener, while comment rows get it on both image and name.
			if(i == 0){
				viewchild.getChildAt(1).setOnClickListener(l);
			}else{
				viewchild.setClickListener(l);
			}
		}
	}

}
